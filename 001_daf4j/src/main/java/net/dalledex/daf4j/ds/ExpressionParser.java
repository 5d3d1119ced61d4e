package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.DataComparable;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;

/**
 * represents a parser for parsing IExpression instances.
 * 
 * general methods
 * 
 * math functions, like addition , minus, multiple, divide, etc.
 * 
 * data summary methods, like sum, avg, count, etc.
 * 
 * unary methods, it mainly contains unary_negative method
 * 
 */
public interface ExpressionParser<Context, BasicElement> extends AdvancedParser<Context, BasicElement> {
	// ************************MATH****************************
	/**
	 * A + B
	 */
	BasicElement add(Context context, Object expA, Object expB) throws Exception;

	/**
	 * A - B
	 */
	BasicElement minus(Context context, Object expA, Object expB) throws Exception;

	/**
	 * A * B
	 */
	BasicElement multi(Context context, Object expA, Object expB) throws Exception;

	/**
	 * A / B
	 */
	BasicElement divide(Context context, Object expA, Object expB) throws Exception;

	/**
	 * A % B (modulo)
	 */
	BasicElement mod(Context context, Object expA, Object expB) throws Exception;

	// ************************SUMMARY****************************

	/**
	 * SUM(A)
	 */
	BasicElement sum(Context context, DataComparable<?> data) throws Exception;

	/**
	 * AVG(A)
	 */
	BasicElement avg(Context context, DataComparable<?> data) throws Exception;

	/**
	 * COUNT(...)
	 */
	BasicElement count(Context context, DataComparable<?> data) throws Exception;

	/**
	 * COUNT(*)
	 */
	BasicElement count(Context context, Object star) throws Exception;

	/**
	 * MAX(A)
	 */
	BasicElement max(Context context, DataComparable<?> data) throws Exception;

	/**
	 * MIN(A)
	 */
	BasicElement min(Context context, DataComparable<?> data) throws Exception;

	// ************************OTHER****************************

	/**
	 * EXISTS (SELECT ...)
	 */
	BasicElement exists(Context context, PreResult<?> preResult) throws Exception;

	/**
	 * NOT EXISTS (SELECT ...)
	 */
	BasicElement notExists(Context context, PreResult<?> preResult) throws Exception;

	// ************************UNARY****************************

	/**
	 * unary negative expression of number
	 */
	BasicElement unary_negative(Context context, ParameterComparable<?> number) throws Exception;

	// ************************STRINGS****************************

	/**
	 * str + str
	 */
	BasicElement concat(Context context, IData<String> dataA, String expB) throws Exception;

	/**
	 * str + str
	 */
	BasicElement concat(Context context, String expA, IData<String> dataB) throws Exception;

	/**
	 * str + str
	 */
	BasicElement concat(Context context, IData<String> dataA, IData<String> dataB) throws Exception;

	/**
	 * SUBSTR(STR, BEGIN, END)
	 */
	BasicElement substring(Context context, IData<String> str, int begin, int end) throws Exception;

	/**
	 * TRIM(STR)
	 */
	BasicElement trim(Context context, IData<String> str) throws Exception;

	/**
	 * LOWER(STR)
	 */
	BasicElement lower(Context context, IData<String> str) throws Exception;

	/**
	 * UPPER(STR)
	 */
	BasicElement upper(Context context, IData<String> str) throws Exception;

	/**
	 * LENGTH(STR)
	 */
	BasicElement length(Context context, IData<String> str) throws Exception;

	/**
	 * LOCATE(STR, TO_FIND)
	 */
	BasicElement locate(Context context, IData<String> str, String toFind) throws Exception;

	/**
	 * LOCATE(STR, TO_FIND)
	 */
	BasicElement locate(Context context, IData<String> str, IData<String> toFind) throws Exception;

	/**
	 * LOCATE(STR, TO_FIND)
	 */
	BasicElement locate(Context context, String str, IData<String> toFind) throws Exception;
}
