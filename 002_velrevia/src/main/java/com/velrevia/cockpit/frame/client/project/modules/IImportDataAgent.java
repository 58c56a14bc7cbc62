/*
 * Declares a module's import hooks: start and finish callbacks around a per-list type check and
 * the import of a list as local modifications.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.datainterchange.FrameImportExportManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;

import de.welreren.lib.util.gui.ISubActivityProgressManager;
import de.welreren.lib.xml.encoding.EOList;

import java.util.Map;

public interface IImportDataAgent {

	void importStarted();

	boolean supportsDataType(EOList<?> eo);

	/**
	 * Receives a progress manager and file importer from the caller and returns an untyped map.
	 * File access failures propagate as ProjectFileAccessException.
	 */
	Map<?, ?> importDataAsLocalModification(EOList<?> eo, boolean isMergingAllowed, ISubActivityProgressManager progressMgr, FrameImportExportManager.FileImporter fileImporter) throws ProjectFileAccess.ProjectFileAccessException;

	void importFinished();

}
