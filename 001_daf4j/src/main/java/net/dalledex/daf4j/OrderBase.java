/*
 * One orderBy entry: what to sort by, and whether the sort is ascending.
 */
package net.dalledex.daf4j;

public class OrderBase {
	public final Selectable selectable;
	public final boolean ascending;

	public OrderBase(Selectable selectable, boolean ascending) {
		this.selectable = selectable;
		this.ascending = ascending;
	}
}
