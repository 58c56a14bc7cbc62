/*
 * Describes one element type to migrate: its former and current type ID, a priority, and singular
 * display names per locale.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator;

import com.velrevia.lib.java.maps.IMap_;

import java.util.Locale;

public interface IUniqueElementTypeForTypeMigration {
	public String getFormerUniqueElementTypeID ();
	public String getCurrentUniqueElementTypeID();
	public int getUniqueElementTypePriority ();
	public IMap_<Locale, String> getNamesInSingular();

}
