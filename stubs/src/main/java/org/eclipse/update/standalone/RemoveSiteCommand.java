package org.eclipse.update.standalone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;

/**
 * Stands in for RemoveSiteCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Removes an install site: run() deletes its folder; see {@link ScriptedCommand}.
 */
public class RemoveSiteCommand extends ScriptedCommand {

	private final File site;

	public RemoveSiteCommand(final String toSite) throws CoreException {
		this.site = new File(toSite);
		if (!this.site.isDirectory()) {
			throw error("No install site " + toSite, null);
		}
	}

	@Override
	public boolean run() throws CoreException {
		try (Stream<Path> files = Files.walk(this.site.toPath())) {
			for (final Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(file);
			}
		} catch (final IOException e) {
			throw error("Unable to remove install site " + this.site, e);
		}
		return true;
	}
}
