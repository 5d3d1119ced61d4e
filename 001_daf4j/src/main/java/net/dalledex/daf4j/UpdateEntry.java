package net.dalledex.daf4j;

/**
 * sets <code>data</code> to <code>updateValue</code>, a value or an expression
 */
public class UpdateEntry {
	public final IData<?> data;
	public final Object updateValue;

	public UpdateEntry(IData<?> data, Object updateValue) {
		this.data = data;
		this.updateValue = updateValue;
	}
}
