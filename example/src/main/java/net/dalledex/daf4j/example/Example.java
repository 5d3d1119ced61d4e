/*
 * Runs the same DataAccess calls against two backends and prints each result: first files in a
 * temporary folder, then JPA entities. Each part saves, finds, lists with a condition, counts
 * through a projection, updates, removes and lists again to show the changes. The resource part
 * goes through FileSource, so every change lands on disk. The JPA part needs a persistence unit
 * named "example" and wraps its writes in transactions.
 */
package net.dalledex.daf4j.example;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ConditionTypes;
import net.dalledex.daf4j.DataAccess;
import net.dalledex.daf4j.Expression;
import net.dalledex.daf4j.ExpressionTypes;
import net.dalledex.daf4j.OrderBase;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterTypes;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.jpa.JPADataSource;
import net.dalledex.daf4j.resource.Buffer;
import net.dalledex.daf4j.resource.Resource;
import net.dalledex.daf4j.resource.ResourceDataAccess;

/**
 * Each call of both backends, printing what it returns.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		resources();
		jpa();
	}

	/**
	 * The buffer gets a supplier that builds a fresh stream over the same bytes on each call, so
	 * the content can be read more than once; getBytes uses the platform default charset.
	 */
	private static Resource resource(String location, String content) {
		return new Resource().setLocation(location).setBuffer(new Buffer(() -> new ByteArrayInputStream(content.getBytes())));
	}

	private static List<String> locations(List<Resource> resources) {
		List<String> locations = new ArrayList<>();
		for (Resource resource : resources) locations.add(resource.getLocation());
		// Sorting by natural order keeps the printed output independent of the order the backend
		// returns, e.g. [docs/a.txt, docs/b.txt].
		locations.sort(null);
		return locations;
	}

	private static void resources() throws Exception {
		DataAccess access = new ResourceDataAccess(new FileSource(Files.createTempDirectory("daf4j")));
		Resource res = new Resource();
		// res is a template whose fields name the columns used in conditions; children is a like
		// condition on location given the parts "docs", "/" and "%", which matches both saved
		// files.
		Condition children = new Condition(res.location, ConditionTypes.like, (Object) new Object[] { "docs", "/", "%" });

		access.save(new Object[] { resource("docs/a.txt", "hello"), resource("docs/b.txt", "hello, world") });
		Resource a = access.find(Resource.class, "docs/a.txt");
		// a.txt was saved with "hello", so it prints a length of 5 bytes and that text.
		System.out.println("resource find: " + a.getLocation() + ", " + a.getLength() + " bytes: "
				+ new String(a.getBuffer().getInputStream().readAllBytes()));
		System.out.println("resource list docs: " + locations(access.list(res, children, null)));
		QueryParameterWithFocus count = new QueryParameterWithFocus();
		count.focusMap.put(new Expression(ExpressionTypes.count, res), "count");
		System.out.println("resource projection: " + access.projection(res, children, count));
		// Updating the location is how a resource is moved, so the next list shows docs/b.txt and
		// docs/c.txt.
		access.update(res, new Condition(res.location, ConditionTypes.eq, "docs/a.txt"),
				new UpdateEntry[] { new UpdateEntry(res.location, "docs/c.txt") });
		System.out.println("resource after moving a.txt to c.txt: " + locations(access.list(res, children, null)));
		access.remove(res, new Condition(res.location, ConditionTypes.eq, "docs/b.txt"));
		System.out.println("resource after removing b.txt: " + locations(access.list(res, children, null)));
	}

	private static void jpa() {
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("example");
		DataAccess access = new JPADataSource(factory.createEntityManager());
		Item item = new Item();

		access.txBegin();
		access.save(new Object[] { new Item().setId(1L).setName("pen").setPrice(2L), new Item().setId(2L).setName("book").setPrice(15L),
				new Item().setId(3L).setName("lamp").setPrice(30L) });
		access.txCommit();
		System.out.println("jpa find 2: " + access.find(Item.class, 2L));
		QueryParameter byPrice = new QueryParameter();
		byPrice.parameters.put(QueryParameterTypes.orderBy, new OrderBase[] { new OrderBase(item.price, false) });
		System.out.println("jpa list price > 10: " + access.list(item, new Condition(item.price, ConditionTypes.gt, 10L), byPrice));
		QueryParameterWithFocus count = new QueryParameterWithFocus();
		count.focusMap.put(new Expression(ExpressionTypes.count, item), "count");
		System.out.println("jpa projection: " + access.projection(item, null, count));

		access.txBegin();
		access.update(item, new Condition(item.name, ConditionTypes.eq, "pen"),
				new UpdateEntry[] { new UpdateEntry(item.price, new Expression(ExpressionTypes.add, item.price, 1L)) });
		access.remove(item, new Condition(item.name, ConditionTypes.eq, "lamp"));
		access.txCommit();
		access.destroy();
		// A new entity manager holds none of the entities cached by the destroyed one, so the last
		// list reads the committed database state.
		access = new JPADataSource(factory.createEntityManager());
		System.out.println("jpa after pen +1 and removing lamp: " + access.list(item, null, byPrice));
		access.destroy();
		factory.close();
	}
}
