/*
 * Exercises ResourceDataAccess over a MemorySource. Each test starts from two saved files and
 * checks find, list filtering, a count projection, update by rename and rewrite, remove, closing
 * of streams at commit or rollback, and rejection of unsupported calls. The shared res acts as the
 * query root whose fields name location, length, times and buffer in conditions.
 */
package net.dalledex.daf4j.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ConditionTypes;
import net.dalledex.daf4j.DataAccess;
import net.dalledex.daf4j.Expression;
import net.dalledex.daf4j.ExpressionTypes;
import net.dalledex.daf4j.Or;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

public class ResourceDataAccessTest {
	private final MemorySource source = new MemorySource();
	private final DataAccess access = new ResourceDataAccess(source);
	/**
	 * A blank Resource used as the list and update root and as the owner of the fields that
	 * conditions refer to.
	 */
	private final Resource res = new Resource();

	private static Resource resource(String location, String content) {
		byte[] bytes = content.getBytes();
		// Each getInputStream call gives a new stream over the same bytes, so the content can be
		// read more than once.
		return new Resource().setLocation(location).setBuffer(new Buffer(() -> new ByteArrayInputStream(bytes)));
	}

	private static String content(Resource resource) throws Exception {
		return new String(resource.getBuffer().getInputStream().readAllBytes());
	}

	private Condition children(String folder) {
		// The pieces folder, "/" and "%" match every location below the folder.
		return new Condition(res.location, ConditionTypes.like, (Object) new Object[] { folder, "/", "%" });
	}

	private List<String> locations(Where where) {
		List<String> ls = new ArrayList<>();
		for (Resource r : access.list(res, where, null)) ls.add(r.getLocation());
		// A TreeSet sorts and removes duplicates, so the assertions do not depend on listing
		// order.
		return new ArrayList<>(new TreeSet<>(ls));
	}

	@Before
	public void save() {
		// a.txt is written at 2000 ms, b.txt at 3000 ms
		access.save(new Object[] { resource("docs/a.txt", "hello"), resource("docs/b.txt", "hi there") });
	}

	@Test
	public void findReadsContentLengthTimesAndSubLocations() throws Exception {
		Resource a = access.find(Resource.class, "docs/a.txt");
		assertEquals("hello", content(a));
		// 5 is the byte count of "hello".
		assertEquals(Long.valueOf(5), a.getLength());
		assertEquals(new Date(2000), a.getLastModifiedTime());
		// The creation time is the write time minus one ms, as MemorySource reports it.
		assertEquals(new Date(1999), a.getCreatingTime());
		// A plain file has no sub-locations, and the expected value is null rather than an empty
		// list.
		assertNull(a.getSubLocations());
		assertEquals(Arrays.asList("a.txt", "b.txt"), access.find(Resource.class, "docs").getSubLocations());
		assertNull(access.find(Resource.class, "missing"));
	}

	@Test
	public void listByLocationAndFolderNarrowedByLengthAndTime() {
		// Expects the surrounding spaces and the trailing slash to be ignored when matching by
		// location.
		assertEquals(Arrays.asList("docs/a.txt"), locations(new Condition(res.location, ConditionTypes.eq, " docs/a.txt/ ")));
		assertEquals(Arrays.asList("docs/a.txt", "docs/b.txt"), locations(children("docs")));
		assertEquals(Arrays.asList(), locations(children("missing")));
		// The lengths are 5 for a.txt and 8 for "hi there", so gt 5 keeps only b.txt.
		assertEquals(Arrays.asList("docs/b.txt"), locations(new And(children("docs"), new Condition(res.length, ConditionTypes.gt, 5))));
		// a.txt was written at 2000, which lies inside 0..2500; b.txt was written at 3000, which
		// lies outside.
		assertEquals(Arrays.asList("docs/a.txt"), locations(new And(children("docs"),
				new Condition(res.lastModifiedTime, ConditionTypes.between, new Date(0), new Date(2500)))));
		// le 5 matches a.txt, and b.txt's creation time of 2999 meets ge 2999, so both are kept.
		assertEquals(Arrays.asList("docs/a.txt", "docs/b.txt"), locations(new And(children("docs"),
				new Or(new Condition(res.length, ConditionTypes.le, 5), new Condition(res.creatingTime, ConditionTypes.ge, 2999L)))));
		// ne 5 matches only b.txt, and no creation time is below 0, so the second branch adds
		// nothing.
		assertEquals(Arrays.asList("docs/b.txt"), locations(new And(children("docs"),
				new Or(new Condition(res.length, ConditionTypes.ne, 5), new Condition(res.creatingTime, ConditionTypes.lt, 0L)))));
	}

	@Test
	public void projectionCounts() {
		QueryParameterWithFocus focus = new QueryParameterWithFocus();
		focus.focusMap.put(new Expression(ExpressionTypes.count, res), "n");
		List<Map<String, Object>> rows = access.projection(res, children("docs"), focus);
		// The int literal is boxed to Integer, so the count is expected as an Integer 2.
		assertEquals(2, rows.get(0).get("n"));
	}

	@Test
	public void updateMovesAndRewrites() throws Exception {
		// Rewrites the content of both matched files to "all".
		access.update(res, children("docs"), new UpdateEntry[] { new UpdateEntry(res.buffer, new ByteArrayInputStream("all".getBytes())) });
		assertEquals("all", content(access.find(Resource.class, "docs/a.txt")));

		// Renames a.txt to c.txt, which keeps it below docs.
		access.update(res, new Condition(res.location, ConditionTypes.eq, "docs/a.txt"),
				new UpdateEntry[] { new UpdateEntry(res.location, "docs/c.txt") });
		assertEquals(Arrays.asList("docs/b.txt", "docs/c.txt"), locations(children("docs")));

		// Expects the concatenation of a location and "old" to yield the nested path
		// docs/b.txt/old, with the content kept.
		access.update(res, new Condition(res.location, ConditionTypes.eq, "docs/b.txt"),
				new UpdateEntry[] { new UpdateEntry(res.location, new Expression(ExpressionTypes.concat, res.location, "old")) });
		assertEquals("all", content(access.find(Resource.class, "docs/b.txt/old")));

		access.update(res, new Condition(res.location, ConditionTypes.eq, "docs/c.txt"),
				new UpdateEntry[] { new UpdateEntry(res.buffer, new ByteArrayInputStream("new".getBytes())) });
		assertEquals("new", content(access.find(Resource.class, "docs/c.txt")));

		// A rename and a rewrite in one update: the new path holds the new bytes, and the old path
		// is gone.
		access.update(res, new Condition(res.location, ConditionTypes.eq, "docs/c.txt"), new UpdateEntry[] {
				new UpdateEntry(res.location, "docs/d.txt"), new UpdateEntry(res.buffer, new ByteArrayInputStream("moved".getBytes())) });
		assertEquals("moved", content(access.find(Resource.class, "docs/d.txt")));
		assertNull(access.find(Resource.class, "docs/c.txt"));
	}

	@Test
	public void removeDeletesTheMatches() {
		// Only a.txt has length 5, so only a.txt is removed.
		access.remove(res, new And(children("docs"), new Condition(res.length, ConditionTypes.eq, 5)));
		assertNull(access.find(Resource.class, "docs/a.txt"));
		assertEquals(Arrays.asList("docs/b.txt"), locations(children("docs")));
	}

	@Test
	public void transactionClosesTheSavedStreams() {
		// Runs once ending with a commit and once with a rollback, each time with a fresh stream
		// and flag.
		for (boolean commit : new boolean[] { true, false }) {
			boolean[] closed = new boolean[1];
			ByteArrayInputStream is = new ByteArrayInputStream(new byte[0]) {
				@Override
				public void close() {
					closed[0] = true;
				}
			};
			access.txBegin();
			access.save(new Object[] { new Resource().setLocation("t").setBuffer(new Buffer(() -> is)) });
			// Saving inside a transaction leaves the stream open until the transaction ends.
			assertFalse(closed[0]);
			if (commit) access.txCommit();
			else access.txRollback();
			assertTrue(closed[0]);
		}
	}

	@Test
	public void rejectsWhatItDoesNotServe() {
		// These are expected to be rejected: a list filtered by length alone, an And without a
		// location condition, an Or at the top, saving a non-Resource, and finding another class.
		Runnable[] calls = {
				() -> access.list(res, new Condition(res.length, ConditionTypes.gt, 1), null),
				() -> access.list(res, new And(new Condition(res.length, ConditionTypes.gt, 1)), null),
				() -> access.list(res, new Or(children("docs")), null),
				() -> access.save(new Object[] { "not a resource" }),
				() -> access.find(String.class, "docs") };
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (RuntimeException e) {
				// The error may come wrapped in a RuntimeException, so its cause is checked when
				// there is one.
				Throwable cause = e.getCause() == null ? e : e.getCause();
				assertTrue(cause instanceof IllegalArgumentException || cause instanceof UnsupportedOperationException);
			}
		}
	}
}
