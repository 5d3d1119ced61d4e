/*
 * Integration tests that run the JPA DataSource against the "test" persistence unit through
 * DataAccess. Each test gets a fresh factory and manager, four books by two authors saved in one
 * transaction, and a cleared persistence context. The seed data is: Alpha, sf, price 10, by Ann,
 * tags sf and x; Beta, sf, 20, by Bob, tag b; Gamma, crime, 30, by Ann; Delta, null genre, 40, by
 * Bob. Most list checks sort by title, so their expected lists are alphabetical.
 */
package net.dalledex.daf4j.jpa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ConditionTypes;
import net.dalledex.daf4j.DataAccess;
import net.dalledex.daf4j.Expression;
import net.dalledex.daf4j.ExpressionBoolean;
import net.dalledex.daf4j.ExpressionTypes;
import net.dalledex.daf4j.Or;
import net.dalledex.daf4j.OrderBase;
import net.dalledex.daf4j.Parameter;
import net.dalledex.daf4j.PreResult;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterTypes;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.Selectable;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

public class JPADataSourceTest {
	private EntityManagerFactory factory;
	private EntityManager manager;
	private DataAccess access;
	/**
	 * A blank Book that serves as the query root and is used to name its fields in conditions.
	 */
	private final Book b = new Book();

	private static Book book(long id, String title, String genre, long price, Author author, String... tags) {
		// The tags are copied into a new ArrayList, so the entity holds a modifiable list rather
		// than the fixed-size one from asList.
		return new Book().setId(id).setTitle(title).setGenre(genre).setPrice(price).setAuthor(author).setTags(new ArrayList<>(asList(tags)));
	}

	private static Condition cond(Parameter data, ConditionTypes type, Object... args) {
		return new Condition(data, type, args);
	}

	private static QueryParameter orderBy(Object... selectableAndAscending) {
		QueryParameter parameter = new QueryParameter();
		// Arguments come in pairs: a Selectable, then a Boolean ascending flag. Integer division
		// drops an odd last argument.
		OrderBase[] orders = new OrderBase[selectableAndAscending.length / 2];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = new OrderBase((Selectable) selectableAndAscending[2 * i], (Boolean) selectableAndAscending[2 * i + 1]);
		}
		parameter.parameters.put(QueryParameterTypes.orderBy, orders);
		return parameter;
	}

	private List<String> titles(Book root, Where where, QueryParameter parameter) {
		List<String> titles = new ArrayList<>();
		for (Book book : access.list(root, where, parameter)) titles.add(book.getTitle());
		return titles;
	}

	private List<String> titles(Where where) {
		// Sorting by title makes every expected list alphabetical, whatever order the database
		// returns rows in.
		return titles(b, where, orderBy(b.title, true));
	}

	@Before
	public void save() {
		factory = Persistence.createEntityManagerFactory("test");
		manager = factory.createEntityManager();
		access = new JPADataSource(manager);
		Author ann = new Author().setId(1L).setName("Ann");
		Author bob = new Author().setId(2L).setName("Bob");
		access.txBegin();
		access.save(new Object[] { ann, bob, book(1, "Alpha", "sf", 10, ann, "sf", "x"), book(2, "Beta", "sf", 20, bob, "b"),
				book(3, "Gamma", "crime", 30, ann), book(4, "Delta", null, 40, bob) });
		access.txCommit();
		// Clearing detaches the saved instances, so later reads load from the database instead of
		// returning the objects built here.
		manager.clear();
	}

	@After
	public void close() {
		// The manager may already be closed, as it is after destroyClosesTheEntityManager.
		if (manager.isOpen()) manager.close();
		factory.close();
	}

	@Test
	public void findReadsTheSavedEntity() {
		Book alpha = access.find(Book.class, 1L);
		assertEquals("Alpha", alpha.getTitle());
		assertEquals("Ann", alpha.getAuthor().getName());
		assertEquals(asList("sf", "x"), alpha.getTags());
		// An unknown id gives null rather than an exception.
		assertNull(access.find(Book.class, 9L));
	}

	@Test
	public void listByEachConditionKind() {
		assertEquals(asList("Alpha"), titles(cond(b.title, ConditionTypes.eq, "Alpha")));
		assertEquals(asList("Alpha", "Delta", "Gamma"), titles(cond(b.title, ConditionTypes.ne, "Beta")));
		// Against seed prices 10, 20, 30 and 40: gt 20 keeps Gamma and Delta, and between 15 and
		// 35 keeps Beta and Gamma. Both bounds are included by ge and le.
		assertEquals(asList("Delta", "Gamma"), titles(cond(b.price, ConditionTypes.gt, 20L)));
		assertEquals(asList("Alpha"), titles(cond(b.price, ConditionTypes.lt, 20L)));
		assertEquals(asList("Delta", "Gamma"), titles(cond(b.price, ConditionTypes.ge, 30L)));
		assertEquals(asList("Alpha", "Beta"), titles(cond(b.price, ConditionTypes.le, 20L)));
		assertEquals(asList("Beta", "Gamma"), titles(cond(b.price, ConditionTypes.between, 15L, 35L)));
		assertEquals(asList("Delta"), titles(cond(b.genre, ConditionTypes.isNull)));
		assertEquals(asList("Alpha", "Beta", "Gamma"), titles(cond(b.genre, ConditionTypes.isNotNull)));
		// member checks each book's genre against that same book's tags, and only Alpha has sf in
		// both. Delta, with a null genre, is expected in the not-member list together with Beta
		// and Gamma.
		assertEquals(asList("Alpha"), titles(cond(b.genre, ConditionTypes.member, b.tags)));
		assertEquals(asList("Beta", "Delta", "Gamma"), titles(cond(b.genre, ConditionTypes.notMember, b.tags)));
		// reverseMember puts the tag collection first. Only Alpha has the tag x.
		assertEquals(asList("Alpha"), titles(cond(b.tags, ConditionTypes.reverseMember, "x")));
		assertEquals(asList("Beta", "Delta", "Gamma"), titles(cond(b.tags, ConditionTypes.reverseNotMember, "x")));
	}

	@Test
	public void likeJoinsItsPiecesWithWildcards() {
		// Each array holds the pieces of one pattern, and each case is expected to match exactly
		// one title.
		assertEquals(asList("Alpha"), titles(cond(b.title, ConditionTypes.like, (Object) new Object[] { "%", "lph", "%" })));
		assertEquals(asList("Beta"), titles(cond(b.title, ConditionTypes.like, (Object) new Object[] { "_", "eta" })));
		assertEquals(asList("Gamma"), titles(cond(b.title, ConditionTypes.like, (Object) new Object[] { "G", "%" })));
		assertEquals(asList("Alpha"), titles(cond(b.title, ConditionTypes.like, (Object) new Object[] { "Al", "pha" })));
		assertEquals(asList("Alpha"), titles(cond(b.title, ConditionTypes.like, (Object) new Object[] { "A", "%", "%" })));
	}

	@Test
	public void listBySubQueries() {
		Author a = new Author();
		// A null QueryParameter makes the sub-query a plain list of Author entities, so in keeps
		// Ann's books, Alpha and Gamma.
		PreResult<Author> anns = new PreResult<>(a, cond(a.name, ConditionTypes.eq, "Ann"), null);
		assertEquals(asList("Alpha", "Gamma"), titles(cond(b.author, ConditionTypes.in, anns)));
		assertEquals(asList("Beta", "Delta"), titles(cond(b.author, ConditionTypes.notIn, anns)));

		Book other = new Book();
		// The focus turns the sub-query into a projection of titles. Prices above 25 give Gamma
		// (30) and Delta (40).
		QueryParameterWithFocus otherTitle = new QueryParameterWithFocus();
		otherTitle.focusMap.put(other.title, "title");
		assertEquals(asList("Delta", "Gamma"),
				titles(cond(b.title, ConditionTypes.in, new PreResult<>(other, cond(other.price, ConditionTypes.gt, 25L), otherTitle))));

		// correlated: the sub-query names the outer book's author
		PreResult<Author> byBob = new PreResult<>(a, new And(cond(b.author, ConditionTypes.eq, a), cond(a.name, ConditionTypes.eq, "Bob")), null);
		// exists keeps Bob's books, Beta and Delta; notExists keeps Ann's books.
		assertEquals(asList("Beta", "Delta"), titles(new ExpressionBoolean(ExpressionTypes.exists, byBob)));
		assertEquals(asList("Alpha", "Gamma"), titles(new ExpressionBoolean(ExpressionTypes.notExists, byBob)));
	}

	@Test
	public void listByNestedAndOrAndAJoinedField() {
		// The condition is sf and (price under 15 or over 35). Alpha at 10 passes; Delta at 40
		// fails because its genre is null.
		assertEquals(asList("Alpha"), titles(new And(cond(b.genre, ConditionTypes.eq, "sf"),
				new Or(cond(b.price, ConditionTypes.lt, 15L), cond(b.price, ConditionTypes.gt, 35L)))));
		// Delta matches by title, and Gamma matches as the crime book priced 30.
		assertEquals(asList("Delta", "Gamma"), titles(new Or(cond(b.title, ConditionTypes.eq, "Delta"),
				new And(cond(b.genre, ConditionTypes.eq, "crime"), cond(b.price, ConditionTypes.eq, 30L)))));

		Book root = new Book();
		Author author = new Author();
		// The root's author field now refers to this Author, so its name can be used in the
		// condition and in the ordering through a join.
		root.setAuthor(author);
		// Ann's books by price descending: Gamma (30) comes before Alpha (10).
		assertEquals(asList("Gamma", "Alpha"),
				titles(root, cond(author.name, ConditionTypes.eq, "Ann"), orderBy(author.name, true, root.price, false)));
	}

	@Test
	public void listTopAndLimit() {
		QueryParameter parameter = orderBy(b.price, false);
		parameter.parameters.put(QueryParameterTypes.top, 2);
		// Descending prices 40, 30, 20 and 10, cut to two, give Delta and Gamma.
		assertEquals(asList("Delta", "Gamma"), titles(b, null, parameter));

		parameter = orderBy(b.price, true);
		// Read as offset 1 and size 2 over ascending prices: Alpha (10) is skipped, leaving Beta
		// (20) and Gamma (30).
		parameter.parameters.put(QueryParameterTypes.limit, new int[] { 1, 2 });
		assertEquals(asList("Beta", "Gamma"), titles(b, null, parameter));
	}

	@Test
	public void aggregateConditionsAreSkippedInWhere() {
		// A count above 100 cannot hold for four books. Getting both sf books back shows that the
		// aggregate condition is left out of a list query's WHERE.
		assertEquals(asList("Alpha", "Beta"),
				titles(new And(cond(b.genre, ConditionTypes.eq, "sf"), cond(new Expression(ExpressionTypes.count, b), ConditionTypes.gt, 100L))));
	}

	@Test
	public void expressionsInWhere() {
		// Characters 1 to 3 of "Alpha" are "lp".
		assertEquals(asList("Alpha"), titles(cond(new Expression(ExpressionTypes.substring, b.title, 1, 3), ConditionTypes.eq, "lp")));
		assertEquals(asList("Beta"), titles(cond(new Expression(ExpressionTypes.upper, b.title), ConditionTypes.eq, "BETA")));
		assertEquals(asList("Beta"), titles(cond(new Expression(ExpressionTypes.concat, b.title, "!"), ConditionTypes.eq, "Beta!")));
		// "mm" starts at position 3 of "Gamma", counting from 1.
		assertEquals(asList("Gamma"), titles(cond(new Expression(ExpressionTypes.locate, b.title, "mm"), ConditionTypes.eq, 3)));
		// Only prices 20 and 40 are divisible by 20.
		assertEquals(asList("Beta", "Delta"), titles(cond(new Expression(ExpressionTypes.mod, b.price, 20L), ConditionTypes.eq, 0)));
		// -40 is the only negated price below -35.
		assertEquals(asList("Delta"), titles(cond(new Expression(ExpressionTypes.unary_negative, b.price), ConditionTypes.lt, -35L)));
		// price * 2 - 30 equals 30 only when the price is 30.
		assertEquals(asList("Gamma"),
				titles(cond(new Expression(ExpressionTypes.minus, new Expression(ExpressionTypes.multi, b.price, 2L), 30L), ConditionTypes.eq, 30L)));
	}

	@Test
	public void projectionGroupsAggregatesByTheSelectedFields() {
		QueryParameterWithFocus focus = new QueryParameterWithFocus();
		focus.focusMap.put(b.genre, "genre");
		focus.focusMap.put(new Expression(ExpressionTypes.count, b), "n");
		focus.focusMap.put(new Expression(ExpressionTypes.sum, b.price), "total");
		focus.parameters.put(QueryParameterTypes.orderBy, new OrderBase[] { new OrderBase(b.genre, true) });
		// Alpha, Beta and Gamma have a non-null genre. Grouped by genre, crime has 1 book
		// totalling 30, and sf has 2 books totalling 10 + 20 = 30. The row keys follow the order
		// of the focus entries.
		List<Map<String, Object>> rows = access.projection(b, cond(b.genre, ConditionTypes.isNotNull), focus);
		assertEquals(2, rows.size());
		assertEquals(asList("genre", "n", "total"), new ArrayList<>(rows.get(0).keySet()));
		assertEquals(asList("crime", 1L, 30L), new ArrayList<>(rows.get(0).values()));
		assertEquals(asList("sf", 2L, 30L), new ArrayList<>(rows.get(1).values()));

		focus.parameters.put(QueryParameterTypes.top, 1);
		// Without the where, the null genre forms a third group, but top 1 leaves a single row.
		assertEquals(1, access.projection(b, null, focus).size());
	}

	@Test
	public void aggregateWhereGoesToHaving() {
		QueryParameterWithFocus focus = new QueryParameterWithFocus();
		focus.focusMap.put(b.genre, "genre");
		// Per genre, sf has 2 books while crime and the null genre have 1 each, so count > 1
		// leaves only sf.
		List<Map<String, Object>> rows = access.projection(b, cond(new Expression(ExpressionTypes.count, b), ConditionTypes.gt, 1L), focus);
		assertEquals(1, rows.size());
		assertEquals("sf", rows.get(0).get("genre"));
	}

	@Test
	public void projectionDistinct() {
		QueryParameterWithFocus focus = new QueryParameterWithFocus();
		focus.focusMap.put(b.genre, "genre");
		// Four books give four genre values, with sf twice. Distinct merges them into sf, crime
		// and null.
		assertEquals(4, access.projection(b, null, focus).size());
		focus.parameters.put(QueryParameterTypes.distinct, true);
		assertEquals(3, access.projection(b, null, focus).size());
	}

	@Test
	public void updateSetsValuesAndExpressions() {
		access.txBegin();
		// The two updates run in order within one transaction. Alpha is first set to 99, then both
		// sf books gain 1, so Alpha ends at 100 and Beta at 21, while Gamma keeps 30.
		access.update(b, cond(b.title, ConditionTypes.eq, "Alpha"), new UpdateEntry[] { new UpdateEntry(b.price, 99L) });
		access.update(b, cond(b.genre, ConditionTypes.eq, "sf"),
				new UpdateEntry[] { new UpdateEntry(b.price, new Expression(ExpressionTypes.add, b.price, 1L)) });
		access.txCommit();
		// Bulk updates do not change already-loaded instances, so clearing makes find read the new
		// prices.
		manager.clear();
		assertEquals(Long.valueOf(100), access.find(Book.class, 1L).getPrice());
		assertEquals(Long.valueOf(21), access.find(Book.class, 2L).getPrice());
		assertEquals(Long.valueOf(30), access.find(Book.class, 3L).getPrice());
	}

	@Test
	public void removeDeletesTheMatches() {
		access.txBegin();
		access.remove(b, cond(b.title, ConditionTypes.eq, "Delta"));
		access.txCommit();
		manager.clear();
		assertNull(access.find(Book.class, 4L));
		// titles(null) lists every remaining book.
		assertEquals(asList("Alpha", "Beta", "Gamma"), titles(null));
	}

	@Test
	public void saveInATransactionCommitsOrRollsBack() {
		access.txBegin();
		// A book with no author. The rollback discards it, so the first query finds nothing.
		access.save(new Object[] { book(5, "Epsilon", "sf", 50, null) });
		access.txRollback();
		manager.clear();
		assertEquals(asList(), titles(cond(b.title, ConditionTypes.eq, "Epsilon")));

		access.txBegin();
		access.save(new Object[] { book(5, "Epsilon", "sf", 50, null) });
		access.txCommit();
		manager.clear();
		assertEquals(asList("Epsilon"), titles(cond(b.title, ConditionTypes.eq, "Epsilon")));
	}

	@Test
	public void destroyClosesTheEntityManager() {
		// destroy closes the manager that was passed to the constructor, so close then skips
		// closing it again.
		access.destroy();
		assertFalse(manager.isOpen());
	}
}
