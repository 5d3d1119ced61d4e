package net.dalledex.daf4j.util;

import java.util.LinkedHashMap;

/**
 * the values a query binds, keyed by their positional index from 1
 */
public class ConstantMap extends LinkedHashMap<Integer, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * puts the value under the next index and returns that index
	 */
	public int add(Object value) {
		put(size() + 1, value);
		return size();
	}
}
