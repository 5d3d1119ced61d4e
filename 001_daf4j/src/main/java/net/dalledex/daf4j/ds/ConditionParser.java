/*
 * Declares one build method for each ConditionTypes value. ConditionResolver picks the method and
 * passes the condition's data and arguments in their expected positions. Every method returns the
 * backend's element for that test.
 */
package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.Parameter;
import net.dalledex.daf4j.ParameterAggregate;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;

/**
 * represents a parser for parsing Condition instances, one method for each ConditionTypes
 * 
 */
public interface ConditionParser<Context, BasicElement> extends AdvancedParser<Context, BasicElement> {
	/**
	 * l is the condition's data; r is the condition's first argument, passed as given.
	 */
	BasicElement gt(Context context, ParameterComparable<?> l, Object r) throws Exception;

	BasicElement lt(Context context, ParameterComparable<?> l, Object r) throws Exception;

	BasicElement eq(Context context, Parameter l, Object r) throws Exception;

	BasicElement ge(Context context, ParameterComparable<?> l, Object r) throws Exception;

	BasicElement le(Context context, ParameterComparable<?> l, Object r) throws Exception;

	BasicElement ne(Context context, Parameter l, Object r) throws Exception;

	/**
	 * begin and end are the condition's first and second arguments, in that order.
	 */
	BasicElement between(Context context, ParameterComparable<?> param, Object begin, Object end) throws Exception;

	/**
	 * preResult is a sub-query; with a QueryParameterWithFocus it selects its focus rather than
	 * its entity.
	 */
	BasicElement in(Context context, Parameter param, PreResult<?> preResult) throws Exception;

	BasicElement notIn(Context context, Parameter param, PreResult<?> preResult) throws Exception;

	/**
	 * PARAM LIKE pieces joined, "%" and "_" being wildcards
	 */
	BasicElement like(Context context, Parameter param, Object[] items) throws Exception;

	BasicElement isNull(Context context, Parameter param) throws Exception;

	BasicElement isNotNull(Context context, Parameter param) throws Exception;

	/**
	 * ELEMENT MEMBER OF PARAM
	 */
	BasicElement member(Context context, Parameter element, ParameterAggregate param) throws Exception;

	/**
	 * The reverse forms take the collection as the condition's data and the element as its
	 * argument, the opposite of member.
	 */
	BasicElement reverseMember(Context context, ParameterAggregate param, Object element) throws Exception;

	BasicElement notMember(Context context, Parameter element, ParameterAggregate param) throws Exception;

	BasicElement reverseNotMember(Context context, ParameterAggregate param, Object element) throws Exception;
}
