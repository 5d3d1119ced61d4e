package net.dalledex.daf4j;

/**
 * a field of an entity
 */
public interface IData<T> extends Parameter, Selectable {
	T get();
}
