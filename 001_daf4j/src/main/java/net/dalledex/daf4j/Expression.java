package net.dalledex.daf4j;

/**
 * an expression of <code>type</code> over <code>args</code>, e.g. count(entity), sum(data) or
 * concat(data, "b")
 */
public class Expression implements IExpression, ParameterComparable<Object>, Selectable {
	private final ExpressionTypes type;
	private final Object[] args;

	public Expression(ExpressionTypes type, Object... args) {
		this.type = type;
		this.args = args;
	}

	@Override
	public ExpressionTypes expType() {
		return type;
	}

	@Override
	public Object[] expArgs() {
		return args;
	}
}
