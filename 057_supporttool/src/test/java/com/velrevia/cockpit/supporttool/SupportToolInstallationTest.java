package com.velrevia.cockpit.supporttool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.standalone.InstallCommand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.welreren.lib.util.Zip;

/**
 * The support tool's installation steps on a made-up .ast archive, as the handler takes them:
 * the archive is unpacked, its site names the one feature, and as the archive lacks the feature's
 * jar, installing it is refused (the handler then shows its damaged-tool error).
 */
public class SupportToolInstallationTest {

	@TempDir
	Path dir;

	@Test
	public void readsTheFeatureAndInstallingAMissingFeatureIsRefused() throws Exception {
		final Path site = Files.createDirectories(this.dir.resolve("site"));
		Files.writeString(site.resolve("site.xml"), "<?xml version=\"1.0\"?>\n<site>\n"
				+ "<feature url=\"features/com.example.supporttool_1.2.0.jar\" id=\"com.example.supporttool\" version=\"1.2.0\"/>\n</site>\n");
		final File ast = this.dir.resolve("tool.ast").toFile();
		Zip.createZipFile(site.toFile(), ast);

		final File updateSiteDirectory = Files.createDirectories(this.dir.resolve("UpdateSite")).toFile();
		Zip.unzipFile(ast, updateSiteDirectory);
		final ISite updateSite = SiteManager.getSite(new File(updateSiteDirectory, "site.xml").toURI().toURL(), null);
		assertEquals(1, updateSite.getFeatureReferences().length);
		final VersionedIdentifier feature = updateSite.getFeatureReferences()[0].getFeature(null).getVersionedIdentifier();
		assertEquals("com.example.supporttool", feature.getIdentifier());
		assertEquals("1.2.0", feature.getVersion().toString());

		final CoreException refusal = assertThrows(CoreException.class, () -> new InstallCommand(feature.getIdentifier(),
				feature.getVersion().toString(), updateSiteDirectory.toURI().toURL().toString(), this.dir.resolve("eclipse").toString(), null));
		assertTrue(refusal.getMessage().contains("is missing"), refusal.getMessage());
	}
}
