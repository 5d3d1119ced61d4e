package net.dalledex.daf4j;

/**
 * an expression: its type and its operands, as ExpressionResolver reads them
 */
public interface IExpression {
	ExpressionTypes expType();

	Object[] expArgs();
}
