package org.eclipse.update.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for SiteManager of the Eclipse update manager (org.eclipse.update.core), which is gone
 * from Eclipse. It reads an update site's site.xml: each {@code <feature id=".." version=".."/>}
 * element of it becomes a feature reference.
 */
public class SiteManager {

	private SiteManager() {
	}

	public static ISite getSite(final URL siteURL, final IProgressMonitor monitor) throws CoreException {
		final List<IFeatureReference> references = new ArrayList<>();
		try (InputStream in = siteURL.openStream()) {
			final NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()
					.getElementsByTagName("feature");
			for (int i = 0; i < features.getLength(); i++) {
				final Element feature = (Element) features.item(i);
				final VersionedIdentifier identifier = new VersionedIdentifier(feature.getAttribute("id"), feature.getAttribute("version"));
				references.add(monitor_ -> () -> identifier);
			}
		} catch (final IOException | IllegalArgumentException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", "Unable to read update site " + siteURL, e));
		}
		final IFeatureReference[] referenceArray = references.toArray(new IFeatureReference[0]);
		return () -> referenceArray;
	}
}
