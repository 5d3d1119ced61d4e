/*
 * Keeps file bytes and write times in sorted maps keyed by slash-separated paths. A folder has no
 * entry of its own and exists only through the paths below it. Each write advances the clock
 * before stamping, so the first write gets 2000 and the next 3000.
 */
package net.dalledex.daf4j.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Source over files kept in memory. Folders exist through the files below them; every write
 * ticks a clock by 1000 ms, so times are distinct.
 */
class MemorySource implements Source {
	final Map<String, byte[]> files = new TreeMap<>();
	final Map<String, Long> times = new TreeMap<>();
	long clock = 1000;

	/**
	 * Matches a prefix followed by "/", so "docs" finds "docs/a.txt" but not "docs2/x".
	 */
	private List<String> below(String location) {
		List<String> ls = new ArrayList<>();
		for (String file : files.keySet()) {
			if (file.startsWith(location + "/")) ls.add(file);
		}
		return ls;
	}

	public String separator() {
		return "/";
	}

	public boolean exists(String location) {
		return files.containsKey(location) || haveSubLocations(location);
	}

	public boolean haveSubLocations(String location) {
		return !below(location).isEmpty();
	}

	public List<String> subLocations(String location) {
		List<String> ls = new ArrayList<>();
		for (String file : below(location)) {
			// Keeps only the first segment after the folder and skips repeats, so "docs/x/y" and
			// "docs/x/z" both give "x".
			String child = file.substring(location.length() + 1).split("/")[0];
			if (!ls.contains(child)) ls.add(child);
		}
		return ls;
	}

	public long lastModifiedTime(String location) {
		// Folders and unknown paths have time 0.
		return times.getOrDefault(location, 0L);
	}

	public long creatingTime(String location) {
		// The creation time is one ms before the last write, for example 1999 for a file written
		// at 2000.
		return lastModifiedTime(location) - 1;
	}

	public long length(String location) {
		return files.containsKey(location) ? files.get(location).length : 0;
	}

	public InputStreamProvider provideStream(String location) {
		// The bytes are looked up when a stream is requested, not when the provider is made, so a
		// later write or move is seen.
		return () -> new ByteArrayInputStream(files.get(location));
	}

	public void write(String location, InputStream is) throws Exception {
		files.put(location, is.readAllBytes());
		// The += runs first, so the stored time is the advanced clock value.
		times.put(location, clock += 1000);
	}

	public void move(String location, String newLocation) {
		// A move carries the write time along with the bytes.
		files.put(newLocation, files.remove(location));
		times.put(newLocation, times.remove(location));
	}

	public void delete(Collection<String> locations) {
		for (String location : locations) {
			files.remove(location);
			times.remove(location);
		}
	}
}
