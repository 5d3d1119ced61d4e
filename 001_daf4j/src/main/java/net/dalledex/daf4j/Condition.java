package net.dalledex.daf4j;

import java.util.Arrays;
import java.util.List;

/**
 * <code>data</code> compared by <code>type</code> with <code>args</code>: one value for eq, ne,
 * gt, lt, ge and le; two for between; for like, one Object[] of pieces ("%" and "_" being
 * wildcards); a PreResult for in and notIn; none for isNull and isNotNull; the other operand for
 * the member forms (the collection is <code>data</code> in the reverse forms).
 */
public class Condition implements Where {
	public final Parameter data;
	public final ConditionTypes type;
	public final List<Object> args;

	public Condition(Parameter data, ConditionTypes type, Object... args) {
		this.data = data;
		this.type = type;
		this.args = Arrays.asList(args);
	}
}
