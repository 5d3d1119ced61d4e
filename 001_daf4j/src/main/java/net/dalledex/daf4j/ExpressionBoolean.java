package net.dalledex.daf4j;

/**
 * a boolean expression (exists, notExists) that can stand as a Where
 */
public class ExpressionBoolean extends Expression implements Where {
	public ExpressionBoolean(ExpressionTypes type, Object... args) {
		super(type, args);
	}
}
