/*
 * Version 6 project dump view that takes its whole behaviour from the version 5 view, passing the
 * dump access straight through. It adds only the public name of the object type categories XML
 * file as a constant.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricProjectDumpView_5_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class HistoricProjectDumpView_6_ extends HistoricProjectDumpView_5_ {

	@SuppressWarnings("unused")
	private static final ILogger logger = Logger.getLogger(HistoricProjectDumpView_6_.class);

	public static final String OBJECT_TYPE_CATEGORIES_FILE_NAME = "objectTypeCategories.xml";
	
	
	
	public HistoricProjectDumpView_6_(ProjectDumpFileAccess_ForClient projectDump) {
		super(projectDump);
	}


}
