package net.dalledex.daf4j.jpa;

import java.util.Map;

import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.IExpression;
import net.dalledex.daf4j.OrderBase;
import net.dalledex.daf4j.Selectable;
import net.dalledex.daf4j.ds.ObjectResolver;
import net.dalledex.daf4j.ds.QueryParameterParser;

/**
 * top and limit act on the JPA query once it exists; ORDER BY is appended after the where's
 * deferred step; focus writes the SELECT head.
 */
public class JPQLQueryParameterParser implements QueryParameterParser<JPQLContext, String> {
	private ObjectResolver<JPQLContext, String> objectResolver;

	@Override
	public void top(JPQLContext jpqlContext, int count) throws Exception {
		jpqlContext.toDoAfterJPAQueryGeneration.add(context -> context.jpaQuery.setMaxResults(count));
	}

	@Override
	public void limit(JPQLContext jpqlContext, int offset, int size) throws Exception {
		jpqlContext.toDoAfterJPAQueryGeneration.add(context -> context.jpaQuery.setFirstResult(offset).setMaxResults(size));
	}

	/**
	 * The items are resolved now, so that their joins are registered before the where's step
	 * writes the JOIN part.
	 */
	@Override
	public void orderBy(JPQLContext jpqlContext, OrderBase[] orders) throws Exception {
		StringBuilder sb = new StringBuilder(" ORDER BY ");
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(objectResolver.resolve(jpqlContext, orders[i].selectable)).append(orders[i].ascending ? " ASC" : " DESC");
		}
		jpqlContext.toDoAfterJPQLGeneration.add(context -> context.generalJPQL.append(sb));
	}

	/**
	 * Nothing to do: the initiate steps set NoDistinctOrAlreadyDone, which the SELECT heads
	 * honour.
	 */
	@Override
	public void distinct(JPQLContext jpqlContext) throws Exception {
	}

	/**
	 * SELECT [DISTINCT ]item, ... in the fields' order. Non-aggregate items are grouped by where
	 * an aggregate is selected beside them.
	 */
	@Override
	public void focus(JPQLContext jpqlContext, Map<Selectable, String> fields) throws Exception {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (!jpqlContext.NoDistinctOrAlreadyDone) sb.append("DISTINCT ");
		boolean isFirst = true;
		boolean hasAggregate = false;
		for (Selectable field : fields.keySet()) {
			String item = objectResolver.resolve(jpqlContext, field);
			if (field instanceof IExpression && DataUtils.expressionIsAggregate((IExpression) field)) hasAggregate = true;
			else jpqlContext.selectNonAggregationAliases.add(item);
			if (isFirst) isFirst = false;
			else sb.append(", ");
			sb.append(item);
		}
		if (hasAggregate && !jpqlContext.selectNonAggregationAliases.isEmpty()) jpqlContext.RequireGroupBy = true;
		jpqlContext.frontQueries = sb;
	}

	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
		this.objectResolver = objectResolver;
	}
}
