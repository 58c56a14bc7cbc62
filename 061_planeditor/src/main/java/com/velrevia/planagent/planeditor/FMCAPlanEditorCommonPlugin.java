package com.velrevia.planagent.planeditor;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

/**
 * The plug-in of the plan editor common to all plan types: its templates and images. The plan
 * editor lives in the library bundle, so the plug-in is made when first asked for unless the
 * platform made it.
 */
public class FMCAPlanEditorCommonPlugin extends EclipseUIPlugin {

	public static final String PLUGIN_ID = "com.velrevia.planagent.planeditor"; //$NON-NLS-1$

	private static FMCAPlanEditorCommonPlugin plugin;

	public FMCAPlanEditorCommonPlugin() {
		plugin = this;
	}

	public static synchronized FMCAPlanEditorCommonPlugin getDefault() {
		if (plugin == null) {
			new FMCAPlanEditorCommonPlugin();
		}
		return plugin;
	}

	public String getPluginID() {
		return getBundle() == null ? PLUGIN_ID : super.getPluginID();
	}
}
