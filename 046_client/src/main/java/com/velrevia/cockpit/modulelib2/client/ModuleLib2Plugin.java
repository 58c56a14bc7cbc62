/*
 * Concrete plug-in of this module library. The instance created by the platform registers itself
 * as the shared default, and the class defines the preference key for prompting when linking and
 * offers a static icon lookup.
 */
package com.velrevia.cockpit.modulelib2.client;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ModuleLib2Plugin extends AbstractModulePlugin {

	private static ModuleLib2Plugin plugin; 

	public static final String BUNDLE_NAME = "ModuleLib2.ModuleLib2PluginResources";

	public static final String PREF_PROMPT_WHEN_LINKING = "PromptWhenLinking";

	/**
	 * The constructor.
	 */
	public ModuleLib2Plugin() {
		// getDefault() returns null until the platform has instantiated the plug-in.
		plugin = this;
	}

	/**
	 * Returns the shared instance of this Plugin
	 */
	public static ModuleLib2Plugin getDefault() {
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor(String fileName) {
		String iconPath = "icons/";
		try {
			URL installURL = getDefault().getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + fileName);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return null;
		}
	}	

}
