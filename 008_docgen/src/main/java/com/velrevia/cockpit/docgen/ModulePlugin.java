package com.velrevia.cockpit.docgen;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plugin class loaded by Eclipse.
 */
public class ModulePlugin extends AbstractUIPlugin {
	/**
	 * Eclipse creates this class as the plugin activator.
	 */
	private final static ILogger LOGGER = Logger.getLogger(ModulePlugin.class);
	
	public static final String DOCGEN_PLUGIN_ID = "com.velrevia.cockpit.docgen"; //$NON-NLS-1$
	
	/** The singleton instance of this plug-in. */
	private static ModulePlugin plugin;
	
	public ModulePlugin() {
		super();
		// Until Eclipse constructs the plugin, getDefault returns null.
		plugin = this;
	}

	/**
	 * Returns the singleton instance of this plug-in.
	 * 
	 * @return the singleton instance of this plug-in.
	 */
	public static ModulePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an icon's image descriptor in the plugin's icon directory.
	 * 
	 * @param iconFileName the name of the icon file name.
	 * @return the image descriptor, or <code>null</code> if the icon URL cannot
	 *         be built.
	 */
	static public ImageDescriptor getImageDescriptor(String iconFileName) {
		ImageDescriptor desc = null;
		iconFileName = (new StringBuilder("icons/")).append(iconFileName).toString(); //$NON-NLS-1$
		try {
			URL installURL = getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, iconFileName);
			desc = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e1) {
			// no descriptor for a malformed URL; desc stays null
		}

		return desc;
	}
}
