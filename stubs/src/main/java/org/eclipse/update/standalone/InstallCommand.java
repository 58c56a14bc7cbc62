/*
 * Unlike the update manager's InstallCommand, which also reads remote update sites, this stub
 * reads only an update site given as a file: URL and fails with a CoreException for any other.
 */
package org.eclipse.update.standalone;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;
import org.w3c.dom.Element;

/**
 * Stands in for InstallCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Installs a feature from an update site folder (its site.xml names the feature's
 * jar, whose feature.xml names the plug-ins in plugins/) into an install site: run() copies the
 * feature.xml and the plug-in jars there, applyChangesNow() installs and starts the plug-ins as
 * bundles of the running framework. A feature or plug-in missing from the update site is refused.
 */
public class InstallCommand extends ScriptedCommand {

	private final File featureXML;
	private final List<File> sitePlugins;
	private final List<File> plugins;
	private final byte[] feature;

	/**
	 * verifyOnly is ignored, so run() always copies the files, where the update manager's command
	 * only checks the install when verifyOnly is "true".
	 */
	public InstallCommand(final String featureId, final String version, final String fromSite, final String toSite, final String verifyOnly) throws CoreException {
		final File site;
		try {
			site = new File(new URL(fromSite).toURI());
		} catch (final IOException | URISyntaxException | IllegalArgumentException e) {
			throw error("Unable to read update site " + fromSite, e);
		}
		File featureJar = null;
		try (InputStream in = Files.newInputStream(new File(site, "site.xml").toPath())) {
			for (final Element feature : elements(in, "feature")) {
				if (featureId.equals(feature.getAttribute("id"))
						&& Version.parseVersion(version).equals(Version.parseVersion(feature.getAttribute("version")))) {
					featureJar = new File(site, feature.getAttribute("url"));
				}
			}
		} catch (final IOException e) {
			throw error("Unable to read update site " + fromSite, e);
		}
		if (featureJar == null || !featureJar.isFile()) {
			throw error("Feature " + featureId + " " + version + " is missing from " + fromSite, null);
		}
		try (ZipFile jar = new ZipFile(featureJar)) {
			final ZipEntry entry = jar.getEntry("feature.xml");
			if (entry == null) {
				throw new IOException("No feature.xml");
			}
			this.feature = jar.getInputStream(entry).readAllBytes();
		} catch (final IOException e) {
			throw error("Unable to read feature " + featureJar, e);
		}
		this.sitePlugins = plugins(new ByteArrayInputStream(this.feature), site);
		for (final File plugin : this.sitePlugins) {
			if (!plugin.isFile()) {
				throw error("Plug-in " + plugin.getName() + " of feature " + featureId + " is missing from " + fromSite, null);
			}
		}
		this.featureXML = featureXML(toSite, featureId, version);
		this.plugins = plugins(new ByteArrayInputStream(this.feature), new File(toSite));
	}

	@Override
	public boolean run() throws CoreException {
		try {
			Files.createDirectories(this.featureXML.getParentFile().toPath());
			Files.write(this.featureXML.toPath(), this.feature);
			for (int i = 0; i < this.plugins.size(); i++) {
				Files.createDirectories(this.plugins.get(i).getParentFile().toPath());
				Files.copy(this.sitePlugins.get(i).toPath(), this.plugins.get(i).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (final IOException e) {
			throw error("Unable to install " + this.featureXML, e);
		}
		return true;
	}

	@Override
	public void applyChangesNow() throws CoreException {
		final List<Bundle> bundles = new ArrayList<>();
		try {
			for (final File plugin : this.plugins) {
				bundles.add(context().installBundle(plugin.toURI().toString()));
			}
			for (final Bundle bundle : bundles) {
				bundle.start();
			}
		} catch (final BundleException e) {
			uninstall(bundles);
			throw error("Unable to start the plug-ins of " + this.featureXML, e);
		}
	}
}
