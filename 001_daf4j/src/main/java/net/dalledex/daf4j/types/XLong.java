/*
 * A Long-valued entity field that can be compared and aggregated.
 */
package net.dalledex.daf4j.types;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataComparable;

public class XLong extends Data<Long> implements DataComparable<Long> {
	public XLong(Object entity) {
		super(entity);
	}
}
