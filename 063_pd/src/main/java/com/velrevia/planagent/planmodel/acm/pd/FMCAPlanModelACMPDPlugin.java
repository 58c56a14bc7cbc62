/*
 * Holds the most recently constructed plugin instance in a static field, so getDefault and
 * getPluginID need the constructor to have run first.
 */
package com.velrevia.planagent.planmodel.acm.pd;

import org.eclipse.core.runtime.Plugin;

public class FMCAPlanModelACMPDPlugin extends Plugin{

	private static FMCAPlanModelACMPDPlugin plugin;

	public FMCAPlanModelACMPDPlugin() {
		plugin = this;
	}

	public static FMCAPlanModelACMPDPlugin getDefault() {
		return plugin;
	}

	public static String getPluginID() {
		return getDefault().getBundle().getSymbolicName();
	}
}
