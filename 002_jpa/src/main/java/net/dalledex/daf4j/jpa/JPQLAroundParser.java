/*
 * Carries out list, projection, update and remove through JPA. An initiate method builds a
 * JPQLContext, the before/after hooks fill in its JPQL text, and an execute method creates the
 * query, binds each constantMap entry as a positional parameter and runs it. beforeParsingWhere
 * writes the FROM part, and afterParsingWhere queues a task that later adds JOIN, WHERE, GROUP BY
 * and HAVING. Each afterParsing method runs the queued tasks, and list and projection then put the
 * SELECT head from frontQueries in front. An aggregate where is parsed into havingClause before
 * the ordinary where, with its constants set aside in protectedConstantMap.
 */
package net.dalledex.daf4j.jpa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.IExpression;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterTypes;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;
import net.dalledex.daf4j.ds.AroundParser;
import net.dalledex.daf4j.ds.DSUtils;
import net.dalledex.daf4j.ds.ObjectResolver;
import net.dalledex.daf4j.ds.ParserPacket;
import net.dalledex.daf4j.util.ConstantMap;
import net.dalledex.daf4j.util.Location;

public class JPQLAroundParser implements AroundParser<JPQLContext, String, EntityManager> {
	/**
	 * Handed to every new JPQLContext as its alias prefix; the root entity's alias is then read
	 * back from aliasMap under a Location built from null.
	 */
	private static final String aliasPrefix = "var";

	/**
	 * Supplies the andOrParser, conditionResolver and expressionResolver that beforeParsingWhere
	 * uses to parse an aggregate where; it must be set before that path runs.
	 */
	private ParserPacket<JPQLContext, String, EntityManager> parserPacket;

	@Override
	public <En> En find(EntityManager manager, Class<En> aClass, Object primaryKey) throws Exception {
		return manager.find(aClass, primaryKey);
	}

	@Override
	public JPQLContext initiateList(EntityManager manager, Object root, Where where, QueryParameter queryParameter) throws Exception {
		JPQLContext context = new JPQLContext(manager, root, aliasPrefix);
		// DISTINCT is wanted only when the query parameters carry the distinct key, and a null
		// queryParameter counts as no DISTINCT.
		context.NoDistinctOrAlreadyDone =
				queryParameter == null || !queryParameter.parameters.containsKey(QueryParameterTypes.distinct);
		return context;
	}

	@Override
	public JPQLContext beforeParsingList(JPQLContext jpqlContext) throws Exception {
		// The same null-Location key gives the root alias used here, in the FROM clause and in
		// joins of one-step paths.
		String alias = jpqlContext.aliasMap.get(new Location(null));
		jpqlContext.frontQueries = new StringBuilder("SELECT ");
		if (!jpqlContext.NoDistinctOrAlreadyDone)
			jpqlContext.frontQueries.append("DISTINCT ");
		jpqlContext.frontQueries.append(alias);
		// The root alias is recorded as a non-aggregate selection, so a GROUP BY built for an
		// aggregate where lists it.
		jpqlContext.selectNonAggregationAliases.add(alias);
		return jpqlContext;
	}

	@Override
	public JPQLContext afterParsingList(JPQLContext jpqlContext) throws Exception {
		// The queued tasks run first and append the JOIN to HAVING tail after the FROM text from
		// beforeParsingWhere; only then is the SELECT head inserted at position 0.
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPQLGeneration) {
			todo.todo(jpqlContext);
		}
		jpqlContext.generalJPQL.insert(0, jpqlContext.frontQueries);
		return jpqlContext;
	}

	@Override
	public List<?> executeList(JPQLContext jpqlContext) throws Exception {
		// The query text is fixed here, the JPA-query tasks may then adjust jpaQuery, and each
		// constantMap key is used as the parameter position for its value.
		jpqlContext.jpaQuery = jpqlContext.manager.createQuery(jpqlContext.generalJPQL.toString());
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPAQueryGeneration) {
			todo.todo(jpqlContext);
		}
		for (Integer i : jpqlContext.constantMap.keySet()) {
			jpqlContext.jpaQuery.setParameter(i, jpqlContext.constantMap.get(i));
		}
		return jpqlContext.jpaQuery.getResultList();
	}

	@Override
	public JPQLContext initiateProjection(EntityManager manager, Object root, Where where, QueryParameterWithFocus queryParameterWithFocus) throws Exception {
		JPQLContext context = new JPQLContext(manager, root, aliasPrefix);
		// Unlike initiateList, queryParameterWithFocus is used without a null check, so it must
		// not be null; its focusMap supplies the result keys that executeProjection uses.
		context.NoDistinctOrAlreadyDone = !queryParameterWithFocus.parameters.containsKey(QueryParameterTypes.distinct);
		context.focusMap = queryParameterWithFocus.focusMap;
		return context;
	}

	@Override
	public JPQLContext beforeParsingProjection(JPQLContext jpqlContext) throws Exception {
		return jpqlContext;
	}

	@Override
	public JPQLContext afterParsingProjection(JPQLContext jpqlContext) throws Exception {
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPQLGeneration) {
			todo.todo(jpqlContext);
		}
		jpqlContext.generalJPQL.insert(0, jpqlContext.frontQueries);
		return jpqlContext;
	}

	@Override
	public List<Map<String, Object>> executeProjection(JPQLContext jpqlContext) throws Exception {
		// The build and bind steps are the same as in executeList; only the shaping of the rows
		// differs.
		jpqlContext.jpaQuery = jpqlContext.manager.createQuery(jpqlContext.generalJPQL.toString());
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPAQueryGeneration) {
			todo.todo(jpqlContext);
		}
		for (Integer i : jpqlContext.constantMap.keySet()) {
			jpqlContext.jpaQuery.setParameter(i, jpqlContext.constantMap.get(i));
		}
		List<?> resultList = jpqlContext.jpaQuery.getResultList();
		// The list is presized to the row count, and each row becomes one map whose keys keep the
		// focusMap order.
		List<Map<String, Object>> list = new ArrayList<>(resultList.size());
		for (Object res : resultList) {
			Map<String, Object> map = new LinkedHashMap<>();
			// Several selected items give an Object[] per row, matched to focusMap values by
			// position. A single item gives the bare value, keyed by the first alias. An empty
			// focusMap makes next() throw. A null single value is a value too.
			if (res instanceof Object[]) {
				int i = 0;
				for (String alias : jpqlContext.focusMap.values()) {
					map.put(alias, ((Object[]) res)[i]);
					i++;
				}
			} else {
				map.put(jpqlContext.focusMap.values().iterator().next(), res);
			}
			list.add(map);
		}
		for (Integer i : jpqlContext.constantMap.keySet()) {
			jpqlContext.jpaQuery.setParameter(i, jpqlContext.constantMap.get(i));
		}
		return list;
	}

	@Override
	public JPQLContext initiateUpdate(EntityManager manager, Object root, Where where, UpdateEntry[] updateEntries) throws Exception {
		// Update and remove contexts skip the distinct and focus setup that list and projection
		// do.
		return new JPQLContext(manager, root, aliasPrefix);
	}

	@Override
	public JPQLContext beforeParsingUpdate(JPQLContext jpqlContext) throws Exception {
		return jpqlContext;
	}

	@Override
	public JPQLContext afterParsingUpdate(JPQLContext jpqlContext) throws Exception {
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPQLGeneration) {
			todo.todo(jpqlContext);
		}
		return jpqlContext;
	}

	@Override
	public void executeUpdate(JPQLContext jpqlContext) throws Exception {
		// In this method the tasks run before createQuery, so they see the finished generalJPQL
		// text before it is sent as the update statement.
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPAQueryGeneration) {
			todo.todo(jpqlContext);
		}
		jpqlContext.jpaQuery = jpqlContext.manager.createQuery(jpqlContext.generalJPQL.toString());
		for (Integer i : jpqlContext.constantMap.keySet()) {
			jpqlContext.jpaQuery.setParameter(i, jpqlContext.constantMap.get(i));
		}
		jpqlContext.jpaQuery.executeUpdate();
	}

	@Override
	public JPQLContext initiateRemove(EntityManager manager, Object root, Where where) throws Exception {
		return new JPQLContext(manager, root, aliasPrefix);
	}

	@Override
	public JPQLContext beforeParsingRemove(JPQLContext jpqlContext) throws Exception {
		return jpqlContext;
	}

	@Override
	public JPQLContext afterParsingRemove(JPQLContext jpqlContext) throws Exception {
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPQLGeneration) {
			todo.todo(jpqlContext);
		}
		return jpqlContext;
	}

	@Override
	public void executeRemove(JPQLContext jpqlContext) throws Exception {
		for (JPQLToDo<JPQLContext> todo : jpqlContext.toDoAfterJPAQueryGeneration) {
			todo.todo(jpqlContext);
		}
		// The built text starts with the FROM part from beforeParsingWhere and has no SELECT head,
		// so prefixing 'DELETE ' gives e.g. 'DELETE  FROM Person p WHERE ...'.
		jpqlContext.jpaQuery = jpqlContext.manager.createQuery("DELETE " + jpqlContext.generalJPQL.toString());
		for (Integer i : jpqlContext.constantMap.keySet()) {
			jpqlContext.jpaQuery.setParameter(i, jpqlContext.constantMap.get(i));
		}
		jpqlContext.jpaQuery.executeUpdate();
	}

	@Override
	public void save(EntityManager manager, Object[] objects) throws Exception {
		for (Object object : objects) {
			// Each object is passed to persist in array order, and no flush or commit happens
			// here.
			manager.persist(object);
		}
	}

	@Override
	public JPQLContext beforeParsingWhere(JPQLContext jpqlContext, Where where) throws Exception {
		// The tail of every query starts here, e.g. ' FROM Person p', made from the entity's
		// simple class name and the root alias.
		jpqlContext.generalJPQL.append(" FROM ").append(jpqlContext.entityClass.getSimpleName())
				.append(" ").append(jpqlContext.aliasMap.get(new Location(null)));
		// an aggregate where is turned into the HAVING clause with its own constants
		if (null != where && ((where instanceof IExpression && DataUtils.expressionIsAggregate((IExpression) where))
				|| (where instanceof Condition && null != DataUtils.getAggregate(where)))) {
			// With GeneratingWhere false, aggregate conditions are kept, so the whole where
			// becomes havingClause. The constants gathered during that parse are set aside in
			// protectedConstantMap, and a fresh ConstantMap takes those of the WHERE parse that
			// follows.
			jpqlContext.GeneratingWhere = false;
			jpqlContext.havingClause = 
					DSUtils.parseWhere(jpqlContext, where, parserPacket.andOrParser, parserPacket.conditionResolver, parserPacket.expressionResolver);
			jpqlContext.RequireGroupBy = true;
			jpqlContext.protectedConstantMap = jpqlContext.constantMap;
			jpqlContext.constantMap = new ConstantMap();
		}
		// This is left true for the ordinary WHERE parse, so JPQLAndOrParser.and drops aggregate
		// parts from whereStr.
		jpqlContext.GeneratingWhere = true;
		return jpqlContext;
	}

	@Override
	public void afterParsingWhere(JPQLContext jpqlContext, Where where, final String whereStr) throws Exception {
		// The task reads toJoin, selectNonAggregationAliases and havingClause as they stand when
		// an afterParsing method runs it, not as they stood when the where was parsed.
		jpqlContext.toDoAfterJPQLGeneration.add(new JPQLToDo<JPQLContext>() {
			@Override
			public void todo(JPQLContext jpqlContext) throws Exception {
				// join
				StringBuilder sb = new StringBuilder();
				for (Location loc : jpqlContext.toJoin.keySet()) {
					sb.append(" JOIN ");
					// A one-step path is joined off the root alias, e.g. ' JOIN p.address a';
					// longer paths are written as loc.toString() alone.
					if (loc.getLocation().size() == 1) {
						sb.append(jpqlContext.aliasMap.get(new Location(null))).append(".");
					}
					sb.append(loc.toString()).append(" ").append(jpqlContext.toJoin.get(loc));
				}
				// where
				if (jpqlContext.protectedConstantMap == null) {// means where has no aggregates
					// append where
					if (whereStr != null && whereStr.trim().length() != 0) {
						sb.append(" WHERE ").append(whereStr);
					}
				} else {
					// For an aggregate where, no WHERE text is appended and the set-aside
					// constants replace the map, so execute binds the constants of havingClause.
					jpqlContext.constantMap = jpqlContext.protectedConstantMap;
					jpqlContext.protectedConstantMap = null;
				}
				// groupBy
				if (jpqlContext.RequireGroupBy && jpqlContext.selectNonAggregationAliases.size() != 0) {
					sb.append(" GROUP BY ");
					boolean isFirst = true;
					for (String s : jpqlContext.selectNonAggregationAliases) {
						if (isFirst) isFirst = false;
						else sb.append(", ");
						sb.append(s);
					}
				}
				// having
				if (jpqlContext.havingClause != null) {
					sb.append(" HAVING ").append(jpqlContext.havingClause);
				}
				jpqlContext.generalJPQL.append(sb.toString());
			}
		});
	}

	@Override
	public JPQLContext beforeParsingQueryParameter(JPQLContext jpqlContext, QueryParameter queryParameter) throws Exception {
		return jpqlContext;
	}

	@Override
	public void afterParsingQueryParameter(JPQLContext jpqlContext) throws Exception {
	}

	@Override
	public JPQLContext beforeParsingFocusPart(JPQLContext jpqlContext, QueryParameterWithFocus queryParameterWithFocus) throws Exception {
		return jpqlContext;
	}

	@Override
	public void afterParsingFocusPart(JPQLContext jpqlContext) throws Exception {
	}

	@Override
	public JPQLContext beforeParsingUpdateEntries(JPQLContext jpqlContext, UpdateEntry[] updateEntries) throws Exception {
		return jpqlContext;
	}

	/**
	 * Closes the EntityManager passed in, after which contexts built on it can no longer create
	 * queries.
	 */
	@Override
	public void destroy(EntityManager source) {
		source.close();
	}

	@Override
	public void afterParsingUpdateEntries(JPQLContext jpqlContext) throws Exception {
	}

	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
	}

	public void setParserPacket(ParserPacket<JPQLContext, String, EntityManager> parserPacket) {
		this.parserPacket = parserPacket;
	}
}
