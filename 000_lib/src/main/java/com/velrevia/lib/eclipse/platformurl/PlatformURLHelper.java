package com.velrevia.lib.eclipse.platformurl;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;

/**
 * Builds platform URLs, which FileLocator resolves to the installation's or a bundle's files.
 */
public class PlatformURLHelper {

	private PlatformURLHelper() {
	}

	/**
	 * platform:/base/path, a file of the installation.
	 */
	public static URL createPlatformBaseURL(String path) throws MalformedURLException {
		return new URL("platform:/base/" + stripLeadingSlash(path)); //$NON-NLS-1$
	}

	/**
	 * platform:/plugin/bundle/path, a file of a bundle.
	 */
	public static URL createPlatformPluginURL(String bundleSymbolicName, String path) throws MalformedURLException {
		return new URL("platform:/plugin/" + bundleSymbolicName + "/" + stripLeadingSlash(path)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static URL createPlatformPluginURL(Plugin plugin, String path) throws MalformedURLException {
		return createPlatformPluginURL(plugin.getBundle().getSymbolicName(), path);
	}

	private static String stripLeadingSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path; //$NON-NLS-1$
	}
}
