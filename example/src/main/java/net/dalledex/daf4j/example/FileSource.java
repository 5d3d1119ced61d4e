/*
 * Implements Source on the local file system, resolving each location as a path under one root
 * folder with "/" as separator. Reads hand out stream providers, writes create missing parent
 * folders, and file errors surface as IOException.
 */
package net.dalledex.daf4j.example;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.dalledex.daf4j.resource.InputStreamProvider;
import net.dalledex.daf4j.resource.Source;

/**
 * the caller's Source: locations are paths below a folder of the file system
 */
public class FileSource implements Source {
	private final Path root;

	public FileSource(Path root) {
		this.root = root;
	}

	private Path path(String location) {
		return root.resolve(location);
	}

	public String separator() {
		return "/";
	}

	public boolean exists(String location) {
		return Files.exists(path(location));
	}

	public boolean haveSubLocations(String location) {
		return Files.isDirectory(path(location));
	}

	public List<String> subLocations(String location) throws IOException {
		List<String> names = new ArrayList<>();
		try (Stream<Path> children = Files.list(path(location))) {
			// Returns bare child names in sorted order, not full locations; the try block closes
			// the directory stream, and a location that is not a folder throws.
			children.sorted().forEach(child -> names.add(child.getFileName().toString()));
		}
		return names;
	}

	public long lastModifiedTime(String location) throws IOException {
		return Files.getLastModifiedTime(path(location)).toMillis();
	}

	public long creatingTime(String location) throws IOException {
		return Files.readAttributes(path(location), BasicFileAttributes.class).creationTime().toMillis();
	}

	public long length(String location) throws IOException {
		return Files.size(path(location));
	}

	public InputStreamProvider provideStream(String location) {
		// Each call of the provider opens a new stream, and a failure to open shows up then as
		// UncheckedIOException, not when provideStream runs.
		return () -> {
			try {
				return Files.newInputStream(path(location));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	public void write(String location, InputStream is) throws IOException {
		// Parents are created first so that "docs/a.txt" can be written into an empty root; an
		// existing file is overwritten.
		Files.createDirectories(path(location).getParent());
		Files.copy(is, path(location), StandardCopyOption.REPLACE_EXISTING);
	}

	public void move(String location, String newLocation) throws IOException {
		// Without REPLACE_EXISTING the move fails if newLocation already exists.
		Files.move(path(location), path(newLocation));
	}

	public void delete(Collection<String> locations) throws IOException {
		for (String location : locations) {
			// Stops at the first delete that fails, and locations removed before it stay removed.
			Files.delete(path(location));
		}
	}
}
