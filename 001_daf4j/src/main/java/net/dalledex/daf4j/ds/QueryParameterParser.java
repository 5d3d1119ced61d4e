package net.dalledex.daf4j.ds;

import java.util.Map;

import net.dalledex.daf4j.OrderBase;
import net.dalledex.daf4j.Selectable;

/**
 * represents parser for additional query parameters like orders, limits, etc.
 * 
 */
public interface QueryParameterParser<Context, BasicElement> extends AdvancedParser<Context, BasicElement> {
	/**
	 * top N
	 */
	void top(Context context, int count) throws Exception;

	/**
	 * limit x, y
	 */
	void limit(Context context, int offset, int size) throws Exception;

	/**
	 * order by ...
	 */
	void orderBy(Context context, OrderBase[] orders) throws Exception;

	/**
	 * remove duplicate data
	 */
	void distinct(Context context) throws Exception;

	/**
	 * filter the select results
	 */
	void focus(Context context, Map<Selectable, String> fields) throws Exception;
}
