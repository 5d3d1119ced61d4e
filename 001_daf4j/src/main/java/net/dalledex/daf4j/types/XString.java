/*
 * A String-valued entity field that can be compared and aggregated.
 */
package net.dalledex.daf4j.types;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataComparable;

public class XString extends Data<String> implements DataComparable<String> {
	public XString(Object entity) {
		super(entity);
	}
}
