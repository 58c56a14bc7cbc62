/*
 * Starts a DocumentModulePlugin without an OSGi framework by handing it proxy Bundle and
 * BundleContext objects, and returns the in-memory preference store that plug-in uses. Each call
 * builds a new plug-in and a new store, so tests that call it get fresh global preferences.
 */
package com.velrevia.cockpit.documentmodule.client;

import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The document module's plug-in as the tests have it without OSGi: its bundle's entries are the
 * module's build output, its preferences are kept in memory.
 */
public final class TestPlugin {

	private TestPlugin() {
	}

	public static PreferenceStore start() throws Exception {
		final PreferenceStore preferences = new PreferenceStore();
		// The location the plug-in's classes were loaded from serves as the bundle's root.
		final URL root = DocumentModulePlugin.class.getProtectionDomain().getCodeSource().getLocation();
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class<?>[] {Bundle.class},
				(proxy, method, args) -> switch (method.getName()) {
					// Entry paths start with "/", which is cut off so the path resolves below the
					// root instead of replacing its path: "/a/b.txt" becomes root plus "a/b.txt".
					case "getEntry" -> new URL(root, ((String) args[0]).substring(1));
					case "getSymbolicName" -> "com.velrevia.cockpit.documentmodule";
					default -> null;
				});
		final BundleContext context = (BundleContext) Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class<?>[] {BundleContext.class},
				(proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
		// Overriding getPreferenceStore makes the plug-in read and write the very store that is
		// returned to the caller.
		new DocumentModulePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		}.start(context);
		return preferences;
	}
}
