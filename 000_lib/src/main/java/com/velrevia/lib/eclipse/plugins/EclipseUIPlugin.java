package com.velrevia.lib.eclipse.plugins;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The base class of the UI plug-ins, so that plug-ins can be handed around as such, e.g. to load
 * files from their bundles.
 */
public abstract class EclipseUIPlugin extends AbstractUIPlugin {

	public String getPluginID() {
		return getBundle().getSymbolicName();
	}
}
