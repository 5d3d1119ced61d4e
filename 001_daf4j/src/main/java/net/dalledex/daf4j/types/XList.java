package net.dalledex.daf4j.types;

import java.util.List;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.ParameterAggregate;

/**
 * a list field. <code>element</code> stands for any element of the list, so that a condition
 * can name an element's own fields; it is null for lists of plain values.
 */
public class XList<E> extends Data<List<E>> implements ParameterAggregate {
	public final E element;

	public XList(E element, Object entity) {
		super(entity);
		this.element = element;
	}
}
