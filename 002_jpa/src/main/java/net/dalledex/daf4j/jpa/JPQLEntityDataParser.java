package net.dalledex.daf4j.jpa;

import java.lang.reflect.Field;
import java.util.Collections;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.PreResult;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterTypes;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.ds.DSUtils;
import net.dalledex.daf4j.ds.EntityDataParser;
import net.dalledex.daf4j.ds.ParserPacket;
import net.dalledex.daf4j.types.XList;
import net.dalledex.daf4j.util.Location;

/**
 * Writes data as alias.field, entities as their alias, and every other value as a bound
 * positional parameter.
 */
public class JPQLEntityDataParser implements EntityDataParser<JPQLContext, String> {

	@Override
	public String parseData(JPQLContext jpqlContext, IData<?> data) throws Exception {
		return parseEntity(jpqlContext, ((Data<?>) data).entity) + "." + DataUtils.findFieldNameByIData(data);
	}

	@Override
	public String parseEntity(JPQLContext jpqlContext, Object entity) throws Exception {
		String alias = aliasOf(jpqlContext, entity);
		return alias != null ? alias : parsePlain(jpqlContext, entity);
	}

	/**
	 * The alias of the root; of an entity that a data field of the root holds, or that an XList
	 * field of the root was made with, joined once; else of an entity of an outer query; else null.
	 */
	private String aliasOf(JPQLContext jpqlContext, Object entity) throws Exception {
		if (entity == jpqlContext.root) return jpqlContext.aliasMap.get(new Location(null));
		for (Field field : jpqlContext.entityClass.getFields()) {
			Object value = field.get(jpqlContext.root);
			if (value instanceof XList ? ((XList<?>) value).element == entity
					: value instanceof IData && ((IData<?>) value).get() == entity) {
				Location location = new Location(Collections.singletonList(field.getName()));
				if (!jpqlContext.toJoin.containsKey(location)) {
					jpqlContext.toJoin.put(location, jpqlContext.newAlias(location));
				}
				return jpqlContext.toJoin.get(location);
			}
		}
		return jpqlContext.outer == null ? null : aliasOf(jpqlContext.outer, entity);
	}

	@Override
	public String parsePlain(JPQLContext jpqlContext, Object plainParameter) throws Exception {
		return "?" + jpqlContext.constantMap.add(plainParameter);
	}

	/**
	 * The sub-query binds its values in the outer constantMap, and its aliases extend the outer
	 * root's, so that it can name the outer query's entities.
	 */
	@Override
	public <DS> String parseQuery(JPQLContext jpqlContext, PreResult<?> query, ParserPacket<JPQLContext, String, DS> packet) throws Exception {
		JPQLContext sub = new JPQLContext(jpqlContext.manager, query.entity, jpqlContext.aliasMap.get(new Location(null)) + "_");
		sub.outer = jpqlContext;
		sub.constantMap = jpqlContext.constantMap;
		QueryParameter parameter = query.queryParameter;
		sub.NoDistinctOrAlreadyDone = parameter == null || !parameter.parameters.containsKey(QueryParameterTypes.distinct);
		if (parameter instanceof QueryParameterWithFocus) {
			sub.focusMap = ((QueryParameterWithFocus) parameter).focusMap;
			sub = DSUtils.projectionGenerationProcess(sub, query.where, (QueryParameterWithFocus) parameter, packet);
		} else {
			sub = DSUtils.listGenerationProcess(sub, query.where, parameter, packet);
		}
		return sub.generalJPQL.toString();
	}
}
