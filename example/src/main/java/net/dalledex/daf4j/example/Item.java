/*
 * JPA entity that keeps its values in XLong and XString holders bound to the instance; getters
 * read them, and chaining setters write through DataUtils. The public fields serve as column
 * references in daf4j conditions and updates.
 */
package net.dalledex.daf4j.example;

import javax.persistence.Entity;
import javax.persistence.Id;

import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.types.XLong;
import net.dalledex.daf4j.types.XString;

@Entity
public class Item {
	public final XLong id = new XLong(this);
	public final XString name = new XString(this);
	public final XLong price = new XLong(this);

	@Id
	public Long getId() {
		return id.get();
	}

	public Item setId(Long id) {
		DataUtils.set(this.id, id);
		return this;
	}

	public String getName() {
		return name.get();
	}

	public Item setName(String name) {
		DataUtils.set(this.name, name);
		return this;
	}

	public Long getPrice() {
		return price.get();
	}

	public Item setPrice(Long price) {
		DataUtils.set(this.price, price);
		return this;
	}

	@Override
	public String toString() {
		// Prints as name=price, e.g. pen=2.
		return name.get() + "=" + price.get();
	}
}
