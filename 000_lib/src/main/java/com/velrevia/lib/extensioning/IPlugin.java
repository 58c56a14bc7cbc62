package com.velrevia.lib.extensioning;

/**
 * A plug-in whose extension points can be read.
 */
public interface IPlugin {

	/**
	 * @return the plug-in's id, the namespace of its extension points
	 */
	String getPluginID();
}
