package net.dalledex.daf4j.resource;

import java.io.InputStream;

/**
 * a Resource's content, read from its InputStreamProvider when asked
 */
public class Buffer {
	private final InputStreamProvider provider;

	public Buffer(InputStreamProvider provider) {
		this.provider = provider;
	}

	public InputStream getInputStream() {
		return provider.get();
	}
}
