package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

/**
 * Data item that provides a key identifying it.
 */
public interface IModifiedDataItem_V0 {

	/**
	 * The base module data class returns its uid here.
	 */
	public Object getKey();

}
