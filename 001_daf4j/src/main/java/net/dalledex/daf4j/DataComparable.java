package net.dalledex.daf4j;

/**
 * a comparable field: what sum, avg, max, min and count take
 */
public interface DataComparable<T> extends IData<T>, ParameterComparable<T> {
}
