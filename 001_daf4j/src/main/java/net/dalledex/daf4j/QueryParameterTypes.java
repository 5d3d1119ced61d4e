package net.dalledex.daf4j;

/**
 * the keys of QueryParameter.parameters, with the value each takes: distinct (any), top
 * (Integer), limit (int[] {offset, size}), orderBy (OrderBase[])
 */
public enum QueryParameterTypes {
	distinct, top, limit, orderBy
}
