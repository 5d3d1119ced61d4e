/*
 * Test entity whose X-typed fields, each bound to this instance, hold its values. JPA maps it
 * through the getters, as @Id sits on getId. Setters return this so calls can be chained.
 */
package net.dalledex.daf4j.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.types.XLong;
import net.dalledex.daf4j.types.XString;

@Entity
public class Author {
	public final XLong id = new XLong(this);
	public final XString name = new XString(this);

	@Id
	public Long getId() {
		return id.get();
	}

	public Author setId(Long id) {
		DataUtils.set(this.id, id);
		return this;
	}

	public String getName() {
		return name.get();
	}

	public Author setName(String name) {
		DataUtils.set(this.name, name);
		return this;
	}
}
