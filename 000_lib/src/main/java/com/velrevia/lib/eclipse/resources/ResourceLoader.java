package com.velrevia.lib.eclipse.resources;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

/**
 * Finds files in the bundles of plug-ins.
 */
public class ResourceLoader {

	private ResourceLoader() {
	}

	/**
	 * Null if the plug-in has no such file.
	 */
	public static URL getURL(Plugin plugin, String pluginRelativePath) {
		if (plugin == null) {
			return null;
		}
		return FileLocator.find(plugin.getBundle(), new Path(pluginRelativePath), null);
	}

	/**
	 * The missing image descriptor if the plug-in has no such file.
	 */
	public static ImageDescriptor getImageDescriptor(Plugin plugin, String pluginRelativePath) {
		URL url = getURL(plugin, pluginRelativePath);
		if (url == null) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return ImageDescriptor.createFromURL(url);
	}

	/**
	 * The file or directory in the file system, extracted from the bundle if need be; null if the
	 * bundle or the file cannot be found.
	 */
	public static File getFile(String bundleSymbolicName, String bundleRelativePath) {
		Bundle bundle = Platform.getBundle(bundleSymbolicName);
		if (bundle == null) {
			return null;
		}
		URL url = FileLocator.find(bundle, new Path(bundleRelativePath), null);
		if (url == null) {
			return null;
		}
		try {
			return new File(FileLocator.toFileURL(url).getPath());
		}
		catch (IOException e) {
			return null;
		}
	}
}
