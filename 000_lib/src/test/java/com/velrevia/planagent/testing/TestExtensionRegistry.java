package com.velrevia.planagent.testing;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * For tests that run without OSGi: an extension registry holding the contributions of every
 * plugin.xml on the class path, installed as the default registry of the JVM, so that the plan
 * agent finds its plan types, plan models and plan agent types.
 */
public final class TestExtensionRegistry {

	private static IExtensionRegistry registry;

	private TestExtensionRegistry() {
	}

	public static synchronized IExtensionRegistry install() throws Exception {
		if (registry == null) {
			final Object masterToken = new Object();
			final IExtensionRegistry newRegistry = RegistryFactory.createRegistry(null, masterToken, null);
			final Enumeration<URL> pluginXMLs = TestExtensionRegistry.class.getClassLoader().getResources("plugin.xml"); //$NON-NLS-1$
			while (pluginXMLs.hasMoreElements()) {
				final URL pluginXML = pluginXMLs.nextElement();
				try (InputStream in = pluginXML.openStream()) {
					newRegistry.addContribution(in, ContributorFactorySimple.createContributor(pluginXML.toString()), false, pluginXML.toString(), null, masterToken);
				}
			}
			RegistryFactory.setDefaultRegistryProvider(() -> newRegistry);
			registry = newRegistry;
		}
		return registry;
	}
}
