/*
 * A Date-valued entity field that can be compared and aggregated.
 */
package net.dalledex.daf4j.types;

import java.util.Date;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataComparable;

public class XDate extends Data<Date> implements DataComparable<Date> {
	public XDate(Object entity) {
		super(entity);
	}
}
