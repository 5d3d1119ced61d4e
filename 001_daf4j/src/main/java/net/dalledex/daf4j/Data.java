package net.dalledex.daf4j;

/**
 * holds one field's value and knows the entity it belongs to. Set it through DataUtils.set.
 */
public class Data<T> implements IData<T> {
	public final Object entity;
	T value;

	public Data(Object entity) {
		this.entity = entity;
	}

	@Override
	public T get() {
		return value;
	}
}
