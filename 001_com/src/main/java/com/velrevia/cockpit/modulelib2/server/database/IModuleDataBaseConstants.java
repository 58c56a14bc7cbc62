/*
 * Holds the two table names used for module data items and their history records.
 */
package com.velrevia.cockpit.modulelib2.server.database;

public interface IModuleDataBaseConstants {
    public static final String TABLE_NAME_MODULEDATA = "CMM_DATA_ITEM";
    public static final String TABLE_NAME_MODULEDATAHISTORY = "CMM_DATA_ITEM_LOG";
}
