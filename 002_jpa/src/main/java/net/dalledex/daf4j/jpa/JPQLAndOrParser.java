/*
 * Joins resolved condition and expression fragments into JPQL boolean text. The first and/or pair
 * resolve each Condition and then each ExpressionBoolean through the injected objectResolver, and
 * join the results with AND or OR. The second pair joins strings that are already built, wrapping
 * each one in parentheses. All four return null rather than empty text when nothing was joined,
 * and setObjectResolver has to be called before anything is resolved.
 */
package net.dalledex.daf4j.jpa;

import java.util.List;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.ExpressionBoolean;
import net.dalledex.daf4j.Or;
import net.dalledex.daf4j.ds.AndOrParser;
import net.dalledex.daf4j.ds.ObjectResolver;

public class JPQLAndOrParser implements AndOrParser<JPQLContext, String> {
	private ObjectResolver<JPQLContext, String> objectResolver;

	@Override
	public String and(JPQLContext jpqlContext, List<Condition> conditions, List<ExpressionBoolean> expressions) throws Exception {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (Condition condition : conditions) {
			// While the WHERE clause is being built, any condition or expression holding an
			// aggregate is skipped; JPQLAroundParser.beforeParsingWhere parses those into the
			// HAVING clause with GeneratingWhere false.
			if (jpqlContext.GeneratingWhere && DataUtils.getAggregate(condition) != null) {
				continue;
			}
			if (isFirst) isFirst = false;
			else sb.append(" AND ");
			sb.append(objectResolver.resolve(jpqlContext, condition));
		}
		for (ExpressionBoolean expression : expressions) {
			if (jpqlContext.GeneratingWhere && DataUtils.getAggregate(expression) != null) {
				continue;
			}
			if (isFirst) isFirst = false;
			else sb.append(" AND ");
			sb.append(objectResolver.resolve(jpqlContext, expression));
		}
		// isFirst keeps the separator off the first kept item, so three kept items give 'a AND b
		// AND c'; if every item was skipped, the empty text becomes null.
		String res = sb.toString().trim();
		if (res.length() == 0) return null;
		return res;
	}

	@Override
	public String or(JPQLContext jpqlContext, List<Condition> conditions, List<ExpressionBoolean> expressions) throws Exception {
		// Unlike and, nothing is filtered here: aggregate conditions and expressions are kept even
		// while the WHERE clause is built.
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (Condition condition : conditions) {
			if (isFirst) isFirst = false;
			else sb.append(" OR ");
			sb.append(objectResolver.resolve(jpqlContext, condition));
		}
		for (ExpressionBoolean expression : expressions) {
			if (isFirst) isFirst = false;
			else sb.append(" OR ");
			sb.append(objectResolver.resolve(jpqlContext, expression));
		}
		String res = sb.toString().trim();
		if (res.length() == 0) return null;
		return res;
	}

	@Override
	public String and(JPQLContext jpqlContext, List<String> list) throws Exception {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String part : list) {
			if (isFirst) isFirst = false;
			else sb.append(" AND ");
			// Parentheses keep each part's own grouping, e.g. ['x OR y', 'z'] gives '(x OR y) AND
			// (z)'.
			sb.append("(").append(part).append(")");
		}
		String res = sb.toString().trim();
		if (res.length() == 0) res = null;
		return res;
	}

	@Override
	public String or(JPQLContext jpqlContext, List<String> list) throws Exception {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String part : list) {
			if (isFirst) isFirst = false;
			else sb.append(" OR ");
			sb.append("(").append(part).append(")");
		}
		String res = sb.toString().trim();
		if (res.length() == 0) res = null;
		return res;
	}

	/**
	 * The before/after hooks hand back their input unchanged.
	 */
	@Override
	public JPQLContext beforeParsingAnd(JPQLContext jpqlContext, And and) throws Exception {
		return jpqlContext;
	}

	@Override
	public String afterParsingAnd(JPQLContext jpqlContext, String jpql) throws Exception {
		return jpql;
	}

	@Override
	public JPQLContext beforeParsingOr(JPQLContext jpqlContext, Or or) throws Exception {
		return jpqlContext;
	}

	@Override
	public String afterParsingOr(JPQLContext jpqlContext, String jpql) throws Exception {
		return jpql;
	}

	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
		this.objectResolver = objectResolver;
	}
}
