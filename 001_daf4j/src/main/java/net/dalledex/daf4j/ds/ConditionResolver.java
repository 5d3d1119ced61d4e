/*
 * Turns one Condition into a backend element by switching on its type. It reads the arguments by
 * position, casts the data and arguments to the types the matching ConditionParser method takes,
 * and returns that method's result unchanged.
 */
package net.dalledex.daf4j.ds;

import java.util.List;

import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ConditionTypes;
import net.dalledex.daf4j.Parameter;
import net.dalledex.daf4j.ParameterAggregate;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;

/**
 * resolve any <code>Condition</code> instances, by their type, through the condition parser
 * 
 */
public class ConditionResolver<Context, BasicElement> {
	/**
	 * Receives each call; ConditionResolver keeps no other state.
	 */
	private final ConditionParser<Context, BasicElement> conditionParser;

	public ConditionResolver(ConditionParser<Context, BasicElement> conditionParser) {
		this.conditionParser = conditionParser;
	}

	/**
	 * Example: a between condition with args [date0, date2500] calls between(context, data, date0,
	 * date2500).
	 */
	public BasicElement resolve(Context context, Condition condition) throws Exception {
		List<Object> args = condition.args;
		Parameter data = condition.data;
		switch (condition.type) {
		case gt:
			// The ordering operators need data that implements ParameterComparable; other
			// Parameters fail this cast.
			return conditionParser.gt(context, (ParameterComparable<?>) data, args.get(0));
		case lt:
			return conditionParser.lt(context, (ParameterComparable<?>) data, args.get(0));
		case eq:
			return conditionParser.eq(context, data, args.get(0));
		case ge:
			return conditionParser.ge(context, (ParameterComparable<?>) data, args.get(0));
		case le:
			return conditionParser.le(context, (ParameterComparable<?>) data, args.get(0));
		case ne:
			return conditionParser.ne(context, data, args.get(0));
		case between:
			// between reads two arguments, so a condition built with fewer fails in List.get.
			return conditionParser.between(context, (ParameterComparable<?>) data, args.get(0), args.get(1));
		case in:
			return conditionParser.in(context, data, (PreResult<?>) args.get(0));
		case notIn:
			return conditionParser.notIn(context, data, (PreResult<?>) args.get(0));
		case like:
			// The pieces arrive as a single Object[] argument, which is why callers pass the array
			// cast to Object, so that varargs does not spread it.
			return conditionParser.like(context, data, (Object[]) args.get(0));
		case isNull:
			// No arguments are read, so any that are supplied are ignored.
			return conditionParser.isNull(context, data);
		case isNotNull:
			return conditionParser.isNotNull(context, data);
		case member:
			return conditionParser.member(context, data, (ParameterAggregate) args.get(0));
		case reverseMember:
			// Here the data itself must be the collection, so it is cast to ParameterAggregate.
			return conditionParser.reverseMember(context, (ParameterAggregate) data, args.get(0));
		case notMember:
			return conditionParser.notMember(context, data, (ParameterAggregate) args.get(0));
		case reverseNotMember:
			return conditionParser.reverseNotMember(context, (ParameterAggregate) data, args.get(0));
		default:
			throw new IllegalArgumentException();
		}
	}
}
