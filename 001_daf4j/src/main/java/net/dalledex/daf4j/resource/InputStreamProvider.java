/*
 * Supplies an input stream on request; find hands one to each Buffer.
 */
package net.dalledex.daf4j.resource;

import java.io.InputStream;

public interface InputStreamProvider {
	public InputStream get();
}
