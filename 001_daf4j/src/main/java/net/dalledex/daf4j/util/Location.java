package net.dalledex.daf4j.util;

import java.util.Collections;
import java.util.List;

/**
 * a path of field names from the root entity; <code>new Location(null)</code> is the root itself
 */
public class Location {
	private final List<String> location;

	public Location(List<String> location) {
		this.location = location == null ? Collections.<String>emptyList() : location;
	}

	public List<String> getLocation() {
		return location;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location && location.equals(((Location) o).location);
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}

	@Override
	public String toString() {
		return String.join(".", location);
	}
}
