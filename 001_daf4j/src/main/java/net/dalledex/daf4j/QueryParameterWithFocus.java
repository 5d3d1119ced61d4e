package net.dalledex.daf4j;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * each selected item, in order, with its name in a result row
 */
public class QueryParameterWithFocus extends QueryParameter {
	public final Map<Selectable, String> focusMap = new LinkedHashMap<>();
}
