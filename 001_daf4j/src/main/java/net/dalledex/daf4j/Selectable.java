package net.dalledex.daf4j;

/**
 * what a projection selects and a query orders by
 */
public interface Selectable {
}
