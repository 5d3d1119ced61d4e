package net.dalledex.daf4j.ds;

import java.util.List;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ExpressionBoolean;
import net.dalledex.daf4j.Or;

/**
 * represents a parser joining conditions and boolean expressions by and/or
 * 
 */
public interface AndOrParser<Context, BasicElement> extends AdvancedParser<Context, BasicElement> {
	/**
	 * A AND B ... of the conditions and boolean expressions of one And
	 */
	BasicElement and(Context context, List<Condition> conditions, List<ExpressionBoolean> expressions) throws Exception;

	/**
	 * A OR B ... of the conditions and boolean expressions of one Or
	 */
	BasicElement or(Context context, List<Condition> conditions, List<ExpressionBoolean> expressions) throws Exception;

	/**
	 * joins parsed parts by and
	 */
	BasicElement and(Context context, List<BasicElement> list) throws Exception;

	/**
	 * joins parsed parts by or
	 */
	BasicElement or(Context context, List<BasicElement> list) throws Exception;

	Context beforeParsingAnd(Context context, And and) throws Exception;

	BasicElement afterParsingAnd(Context context, BasicElement element) throws Exception;

	Context beforeParsingOr(Context context, Or or) throws Exception;

	BasicElement afterParsingOr(Context context, BasicElement element) throws Exception;
}
