package net.dalledex.daf4j;

/**
 * one type for each branch of ExpressionResolver
 */
public enum ExpressionTypes {
	add, minus, multi, divide, mod, sum, avg, count, max, min, exists, notExists, unary_negative, concat, substring, trim, lower, upper, length, locate
}
