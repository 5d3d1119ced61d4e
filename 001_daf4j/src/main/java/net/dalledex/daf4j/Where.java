package net.dalledex.daf4j;

/**
 * what list, projection, update and remove filter by: a Condition, an And, an Or or an
 * ExpressionBoolean
 */
public interface Where {
}
