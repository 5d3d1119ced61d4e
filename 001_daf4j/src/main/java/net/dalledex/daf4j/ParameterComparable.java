package net.dalledex.daf4j;

/**
 * an operand that can be compared or negated
 */
public interface ParameterComparable<T> extends Parameter {
}
