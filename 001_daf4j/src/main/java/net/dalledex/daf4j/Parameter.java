package net.dalledex.daf4j;

/**
 * any operand of a condition: data or an expression
 */
public interface Parameter {
}
