/*
 * Optional query settings keyed by QueryParameterTypes, with at most one value per key.
 */
package net.dalledex.daf4j;

import java.util.EnumMap;
import java.util.Map;

public class QueryParameter {
	public final Map<QueryParameterTypes, Object> parameters = new EnumMap<>(QueryParameterTypes.class);
}
