package com.velrevia.cockpit.documentmodule.client;

import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The main plugin class to be used in the desktop.
 */
public class DocumentModulePlugin extends AbstractModulePlugin {

	/** The singleton. */
	private static DocumentModulePlugin plugin;

	public static final String PREF_SHOW_URL_FOR_WEBLINK = "dcm.prefs.PrefShowUrlForWeblink";
	public static final String PREF_SHOW_URL_FOR_FILELINK = "dcm.prefs.PrefShowUrlForFilelink";

	public static final String SHOW_COMPLETE_URL = "dcm.prefs.values.CompleteUrl"; //$NON-NLS-1$
	public static final String SHOW_SHORTENED_URL = "dcm.prefs.values.CShortenedUrl"; //$NON-NLS-1$


	/**
	 * Constructor.
	 */
	public DocumentModulePlugin() {
		super();
		// The instance built by the platform is kept here so the static accessors can reach it;
		// getDefault returns null until this constructor has run.
		plugin = this;
	}



	/**
	 * Returns the singleton plugin instance.
	 * @return the singleton plugin instance.
	 */
	public static DocumentModulePlugin getDefault() {
		return plugin;
	}



	/**
	 * See {@link AbstractModulePlugin#getImageDescriptor_(String)}
	 */
	public static ImageDescriptor getImageDescriptor(final String relativeImagePath) {
		// Goes through the current instance, so this must not be called before the plugin is
		// constructed.
		return getDefault().getImageDescriptor_(relativeImagePath);
	}
}
