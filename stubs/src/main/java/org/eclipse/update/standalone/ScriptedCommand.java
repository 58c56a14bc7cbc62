package org.eclipse.update.standalone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for ScriptedCommand of the Eclipse update manager's standalone API
 * (org.eclipse.update.standalone), which is gone from Eclipse: the base of its commands. A command
 * reads what it works on when it is made and refuses what is missing with a CoreException; run()
 * changes the install site's files, applyChangesNow() the running framework. An install site holds
 * features/ID_VERSION/feature.xml and plugins/ID_VERSION.jar, and a feature's plug-ins run as the
 * bundles installed from there.
 */
public abstract class ScriptedCommand {

	public abstract boolean run() throws CoreException;

	public void applyChangesNow() throws CoreException {
	}

	static CoreException error(final String message, final Exception cause) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.standalone", message, cause));
	}

	/** The elements TAG of the XML file read from IN. */
	static List<Element> elements(final InputStream in, final String tag) throws CoreException {
		final List<Element> elements = new ArrayList<>();
		try {
			final NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				elements.add((Element) nodes.item(i));
			}
		} catch (final IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
			throw error("Unable to read " + tag + " elements", e);
		}
		return elements;
	}

	/** The jars plugins/ID_VERSION.jar under SITE of the plug-ins that the feature.xml read from IN names. */
	static List<File> plugins(final InputStream in, final File site) throws CoreException {
		final List<File> plugins = new ArrayList<>();
		for (final Element plugin : elements(in, "plugin")) {
			plugins.add(new File(site, "plugins/" + plugin.getAttribute("id") + "_" + plugin.getAttribute("version") + ".jar"));
		}
		return plugins;
	}

	static File featureXML(final String site, final String featureId, final String version) {
		return new File(site, "features/" + featureId + "_" + version + "/feature.xml");
	}

	/** The installed feature's plug-ins in the install site SITE. */
	static List<File> installedPlugins(final String site, final String featureId, final String version) throws CoreException {
		final File featureXML = featureXML(site, featureId, version);
		try (InputStream in = java.nio.file.Files.newInputStream(featureXML.toPath())) {
			return plugins(in, new File(site));
		} catch (final IOException e) {
			throw error("Feature " + featureId + " " + version + " is not installed in " + site, e);
		}
	}

	static BundleContext context() {
		return FrameworkUtil.getBundle(ScriptedCommand.class).getBundleContext();
	}

	/** The bundles installed from the plug-in jars. */
	static List<Bundle> bundles(final List<File> plugins) {
		final List<Bundle> bundles = new ArrayList<>();
		for (final File plugin : plugins) {
			final Bundle bundle = context().getBundle(plugin.toURI().toString());
			if (bundle != null) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}

	/** Uninstalls the bundles and refreshes the framework's wiring, so that their contributions go. */
	static void uninstall(final List<Bundle> bundles) throws CoreException {
		try {
			for (final Bundle bundle : bundles) {
				bundle.uninstall();
			}
			final CountDownLatch refreshed = new CountDownLatch(1);
			context().getBundle(0).adapt(FrameworkWiring.class).refreshBundles(bundles, event -> {
				if (event.getType() == FrameworkEvent.PACKAGES_REFRESHED) {
					refreshed.countDown();
				}
			});
			refreshed.await(30, TimeUnit.SECONDS);
		} catch (final BundleException | InterruptedException e) {
			throw error("Unable to uninstall " + bundles, e);
		}
	}
}
