/*
 * Test entity following the same field-and-getter pattern as Author. It adds a many-to-one author
 * and an element collection of tags, which the tests use in membership conditions.
 */
package net.dalledex.daf4j.jpa;

import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.types.XList;
import net.dalledex.daf4j.types.XLong;
import net.dalledex.daf4j.types.XString;

@Entity
public class Book {
	public final XLong id = new XLong(this);
	public final XString title = new XString(this);
	public final XString genre = new XString(this);
	public final XLong price = new XLong(this);
	/**
	 * A Data field holding the Author. The entity parser compares the value it holds with an
	 * entity to decide which join to write.
	 */
	public final Data<Author> author = new Data<Author>(this);
	/**
	 * Built with a null element. aliasOf compares an XList's element with the entity it is looking
	 * for.
	 */
	public final XList<String> tags = new XList<String>(null, this);

	@Id
	public Long getId() {
		return id.get();
	}

	public Book setId(Long id) {
		DataUtils.set(this.id, id);
		return this;
	}

	public String getTitle() {
		return title.get();
	}

	public Book setTitle(String title) {
		DataUtils.set(this.title, title);
		return this;
	}

	public String getGenre() {
		return genre.get();
	}

	public Book setGenre(String genre) {
		DataUtils.set(this.genre, genre);
		return this;
	}

	public Long getPrice() {
		return price.get();
	}

	public Book setPrice(Long price) {
		DataUtils.set(this.price, price);
		return this;
	}

	@ManyToOne
	public Author getAuthor() {
		return author.get();
	}

	public Book setAuthor(Author author) {
		DataUtils.set(this.author, author);
		return this;
	}

	/**
	 * Eager fetching loads the tags together with the book.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	public List<String> getTags() {
		return tags.get();
	}

	public Book setTags(List<String> tags) {
		DataUtils.set(this.tags, tags);
		return this;
	}
}
