package net.dalledex.daf4j;

/**
 * an operand that is a collection, for the member conditions
 */
public interface ParameterAggregate extends Parameter {
}
