/*
 * Turns an IExpression into a BasicElement by reading its type and argument array and calling the
 * matching ExpressionParser method. Arguments are taken by position from expArgs and cast to the
 * types that the parser method expects. For concat, locate and count, the runtime types of the
 * arguments choose the overload. An expression type with no branch, or argument types that fit no
 * overload, raises IllegalArgumentException.
 */
package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.DataComparable;
import net.dalledex.daf4j.ExpressionTypes;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.IExpression;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;

/**
 * resolve any <code>IExpression</code> instances
 * 
 * 
 */
public class ExpressionResolver<Context, BasicElement> {
	/**
	 * Receives every call; this class adds only type dispatch and argument casts.
	 */
	private final ExpressionParser<Context, BasicElement> expressionParser;

	/**
	 * init resolver with expression parser
	 */
	public ExpressionResolver(ExpressionParser<Context, BasicElement> expressionParser) {
		this.expressionParser = expressionParser;
	}

	/**
	 * resolve <code>exp</code> into any <code>BasicElement</code> instances
	 */
	@SuppressWarnings("unchecked")
	public BasicElement resolve(Context context, IExpression exp) throws Exception {
		// Read once. Each branch assumes the array holds at least as many elements as it indexes,
		// so a shorter array throws ArrayIndexOutOfBoundsException.
		Object[] args = exp.expArgs();
		// Types are compared with ==, by reference. Example: type add with args [a, b] becomes
		// expressionParser.add(context, a, b), with both operands passed on as plain Objects.
		if (exp.expType() == ExpressionTypes.add) {
			return expressionParser.add(context, args[0], args[1]);
		}

		if (exp.expType() == ExpressionTypes.avg) {
			return expressionParser.avg(context, (DataComparable<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.concat) {
			// The IData casts are unchecked, so an IData of another value type is passed on as
			// IData<String>. Two String arguments, or any other pair, fall through to the
			// exception below.
			if (args[0] instanceof IData<?> && args[1] instanceof String) {
				return expressionParser.concat(context, (IData<String>) args[0], (String) args[1]);
			}
			if (args[0] instanceof IData<?> && args[1] instanceof IData<?>) {
				return expressionParser.concat(context, (IData<String>) args[0], (IData<String>) args[1]);
			}
			if (args[0] instanceof String && args[1] instanceof IData<?>) {
				return expressionParser.concat(context, (String) args[0], (IData<String>) args[1]);
			}
			throw new IllegalArgumentException();
		}

		if (exp.expType() == ExpressionTypes.count) {
			// A DataComparable is counted as that value. Any other argument goes to the COUNT(*)
			// overload, and so does null, since instanceof is false for null.
			if (args[0] instanceof DataComparable<?>)
				return expressionParser.count(context, (DataComparable<?>) args[0]);
			return expressionParser.count(context, args[0]);
		}

		if (exp.expType() == ExpressionTypes.divide) {
			return expressionParser.divide(context, args[0], args[1]);
		}

		if (exp.expType() == ExpressionTypes.exists) {
			return expressionParser.exists(context, (PreResult<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.length) {
			return expressionParser.length(context, (IData<String>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.locate) {
			// Same three-way choice as concat: IData with String, IData with IData, or String with
			// IData.
			if (args[0] instanceof IData<?> && args[1] instanceof String) {
				return expressionParser.locate(context, (IData<String>) args[0], (String) args[1]);
			}
			if (args[0] instanceof IData<?> && args[1] instanceof IData<?>) {
				return expressionParser.locate(context, (IData<String>) args[0], (IData<String>) args[1]);
			}
			if (args[0] instanceof String && args[1] instanceof IData<?>) {
				return expressionParser.locate(context, (String) args[0], (IData<String>) args[1]);
			}
			throw new IllegalArgumentException();
		}

		if (exp.expType() == ExpressionTypes.lower) {
			return expressionParser.lower(context, (IData<String>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.max) {
			return expressionParser.max(context, (DataComparable<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.min) {
			return expressionParser.min(context, (DataComparable<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.minus) {
			return expressionParser.minus(context, args[0], args[1]);
		}

		if (exp.expType() == ExpressionTypes.mod) {
			return expressionParser.mod(context, args[0], args[1]);
		}

		if (exp.expType() == ExpressionTypes.multi) {
			return expressionParser.multi(context, args[0], args[1]);
		}

		if (exp.expType() == ExpressionTypes.notExists) {
			return expressionParser.notExists(context, (PreResult<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.substring) {
			// args[1] and args[2] are cast to Integer and unboxed, so a null index throws
			// NullPointerException and a non-Integer value throws ClassCastException.
			return expressionParser.substring(context, (IData<String>) args[0], (Integer) args[1], (Integer) args[2]);
		}

		if (exp.expType() == ExpressionTypes.sum) {
			return expressionParser.sum(context, (DataComparable<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.trim) {
			return expressionParser.trim(context, (IData<String>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.unary_negative) {
			return expressionParser.unary_negative(context, (ParameterComparable<?>) args[0]);
		}

		if (exp.expType() == ExpressionTypes.upper) {
			return expressionParser.upper(context, (IData<String>) args[0]);
		}

		// Also reached when expType() returns null, since null equals none of the constants above.
		throw new IllegalArgumentException();
	}
}
