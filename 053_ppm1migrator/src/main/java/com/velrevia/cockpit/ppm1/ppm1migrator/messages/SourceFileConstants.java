/*
 * Holds the data type identifier for source files and the role keys for the file itself, its
 * initial importer, last updater, first import date and last update date.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

public class SourceFileConstants {

    public static final String DATA_TYPE_UID = "ppm2.sourceFile";

    public static final String ROLE_FILE = "sfFile";
    public static final String ROLE_INITIAL_IMPORTER = "sfInitialImporter";
    public static final String ROLE_LAST_UPDATER = "sfLastUpdater";
    public static final String ROLE_FIRST_IMPORT_DATE = "sfFirstImportDate";
    public static final String ROLE_LAST_UPDATE = "sfLastUpdateDate";

}
