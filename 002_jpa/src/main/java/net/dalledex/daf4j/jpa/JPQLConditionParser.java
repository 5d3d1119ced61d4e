/*
 * Turns each comparison kind into a JPQL predicate string: it resolves the operands through the
 * injected objectResolver and places the JPQL operator between them. Operands are resolved in the
 * order they appear in the text, so the reverse member forms still resolve the element first.
 * setObjectResolver has to be called before any method runs.
 */
package net.dalledex.daf4j.jpa;

import net.dalledex.daf4j.Parameter;
import net.dalledex.daf4j.ParameterAggregate;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;
import net.dalledex.daf4j.ds.ConditionParser;
import net.dalledex.daf4j.ds.ObjectResolver;

public class JPQLConditionParser implements ConditionParser<JPQLContext, String> {
	private ObjectResolver<JPQLContext, String> objectResolver;

	@Override
	public String gt(JPQLContext jpqlContext, ParameterComparable<?> l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " > " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String lt(JPQLContext jpqlContext, ParameterComparable<?> l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " < " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String eq(JPQLContext jpqlContext, Parameter l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " = " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String ge(JPQLContext jpqlContext, ParameterComparable<?> l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " >= " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String le(JPQLContext jpqlContext, ParameterComparable<?> l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " <= " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String ne(JPQLContext jpqlContext, Parameter l, Object r) throws Exception {
		return objectResolver.resolve(jpqlContext, l) + " <> " + objectResolver.resolve(jpqlContext, r);
	}

	@Override
	public String between(JPQLContext jpqlContext, ParameterComparable<?> param, Object begin, Object end) throws Exception {
		return objectResolver.resolve(jpqlContext, param) + " BETWEEN "
				+ objectResolver.resolve(jpqlContext, begin) + " AND " + objectResolver.resolve(jpqlContext, end);
	}

	@Override
	public String in(JPQLContext jpqlContext, Parameter param, PreResult<?> preResult) throws Exception {
		return objectResolver.resolve(jpqlContext, param) + " IN(" + objectResolver.resolve(jpqlContext, preResult) + ")";
	}

	@Override
	public String notIn(JPQLContext jpqlContext, Parameter param, PreResult<?> preResult) throws Exception {
		return objectResolver.resolve(jpqlContext, param) + " NOT IN(" + objectResolver.resolve(jpqlContext, preResult) + ")";
	}

	@Override
	public String like(JPQLContext jpqlContext, Parameter param, Object[] items) throws Exception {
		String result = objectResolver.resolve(jpqlContext, param) + " LIKE ";
		for (int i = 0; i < items.length; i++) {
			Object item = items[i];
			if (i > 0)
				result += "||";
			// The wildcards '%' and '_' are written as quoted literals, and any other item goes
			// through the resolver.
			if (item instanceof String && item.equals("%") || item.equals("_")) {
				result += ("'" + item.toString() + "'");
			} else {
				result += objectResolver.resolve(jpqlContext, item);
			}
		}
		return result;
	}

	@Override
	public String isNull(JPQLContext jpqlContext, Parameter param) throws Exception {
		return objectResolver.resolve(jpqlContext, param) + " IS NULL";
	}

	@Override
	public String isNotNull(JPQLContext jpqlContext, Parameter param) throws Exception {
		return objectResolver.resolve(jpqlContext, param) + " IS NOT NULL";
	}

	@Override
	public String member(JPQLContext jpqlContext, Parameter element, ParameterAggregate param) throws Exception {
		return objectResolver.resolve(jpqlContext, element) + " MEMBER " + objectResolver.resolve(jpqlContext, param);
	}

	@Override
	public String reverseMember(JPQLContext jpqlContext, ParameterAggregate param, Object element) throws Exception {
		return objectResolver.resolve(jpqlContext, element) + " MEMBER " + objectResolver.resolve(jpqlContext, param);
	}

	@Override
	public String notMember(JPQLContext jpqlContext, Parameter element, ParameterAggregate param) throws Exception {
		return objectResolver.resolve(jpqlContext, element) + " NOT MEMBER " + objectResolver.resolve(jpqlContext, param);
	}

	@Override
	public String reverseNotMember(JPQLContext jpqlContext, ParameterAggregate param, Object element) throws Exception {
		return objectResolver.resolve(jpqlContext, element) + " NOT MEMBER " + objectResolver.resolve(jpqlContext, param);
	}

	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
		this.objectResolver = objectResolver;
	}
}
