package com.velrevia.cockpit.frame.client.project.migration;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * For tests that run MigrationManager without OSGi: an extension registry with the frame's
 * ImportMigrator point and every migrator contributed to it by a plugin.xml on the class path,
 * installed as the default registry of the JVM.
 */
public final class MigratorTestRegistry {

	private static final String FRAME_PLUGIN_ID = "com.velrevia.cockpit.frame.client"; //$NON-NLS-1$

	private static IExtensionRegistry registry;

	private MigratorTestRegistry() {
	}

	public static synchronized void install() throws Exception {
		if (registry == null) {
			final Object masterToken = new Object();
			final IExtensionRegistry newRegistry = RegistryFactory.createRegistry(null, masterToken, null);
			final Enumeration<URL> pluginXMLs = MigratorTestRegistry.class.getClassLoader().getResources("plugin.xml"); //$NON-NLS-1$
			while (pluginXMLs.hasMoreElements()) {
				final URL pluginXML = pluginXMLs.nextElement();
				final String content;
				try (InputStream in = pluginXML.openStream()) {
					content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				if (content.contains("ImportMigrator")) { //$NON-NLS-1$
					// the frame declares the point by its simple id, so it contributes under its plug-in id
					final String contributor = content.contains("<extension-point id=\"ImportMigrator\"") ? FRAME_PLUGIN_ID : pluginXML.toString(); //$NON-NLS-1$
					try (InputStream in = pluginXML.openStream()) {
						newRegistry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false, pluginXML.toString(), null, masterToken);
					}
				}
			}
			RegistryFactory.setDefaultRegistryProvider(() -> newRegistry);
			registry = newRegistry;
		}
	}
}
