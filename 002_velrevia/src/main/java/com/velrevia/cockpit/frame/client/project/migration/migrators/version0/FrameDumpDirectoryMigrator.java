/*
 * Relocates the frame module's data inside an unzipped server dump. If a directory named after the
 * old dump request handler exists under the dump root, its content is copied into a COCKPIT_FRAME
 * directory and the old directory is removed. Project files and project dumps are left as they
 * are. The migrator declares no predecessors, so it can start the version 0 chain that
 * ModuleDumpDirectoryMigrator continues.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FrameDumpDirectoryMigrator implements ICockpitMigrator {
	
	/**
	 * Other migrators list this key as a prerequisite; ModuleDumpDirectoryMigrator names it so
	 * that it runs after this one.
	 */
	public static final String KEY = "FrameDumpDirectoryMigrator"; //$NON-NLS-1$

	
	public String getKey() {
		return KEY;
	}


	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}


	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	
	public int getSourceVersion() {
		return 0;
	}

	
	public void migrateACP(IHistoricProjectFileView projectFile) {
		// nothing to do
	}

	
	public void migrateACT(IHistoricProjectFileView projectFile) {
		// nothing to do
	}

	
	public void migrateProjectDump(IHistoricProjectDumpView dumpDirectory) {
		// nothing to do
	}

	private static final ILogger logger = Logger.getLogger(FrameDumpDirectoryMigrator.class);
	
	
	public void migrateServerDump(IHistoricServerDumpView dumpDirectory) throws MigrationFailedException {
		// The cast assumes the caller passes a version 0 server dump view; any other
		// implementation fails here with a ClassCastException.
		HistoricServerDumpView_0_ historicView = (HistoricServerDumpView_0_)dumpDirectory;
		
		try {
			File rootDirectory = historicView.getRootDirectoryOfUnzippedServerDumpFile();
			File oldFrameModuleDirectory = new File(rootDirectory, "com.velrevia.cockpit.frame.server.RHDumpRequestHandler"); //$NON-NLS-1$
			
			// With no old directory the dump is not touched, so a dump already in the new layout
			// passes through unchanged.
			if (oldFrameModuleDirectory.exists()) {
				File newFrameModuleDirectory = new File(rootDirectory, "COCKPIT_FRAME"); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(newFrameModuleDirectory);
				// Copying before deleting means a failed copy throws before the old directory is
				// removed, so its content stays in place; the exception is logged and wrapped
				// below.
				FileHelper.copyDirectoryContent(oldFrameModuleDirectory, newFrameModuleDirectory);
				FileHelper.deleteExistingFileOrDirectory(oldFrameModuleDirectory);
			}
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error("Can't migrate server dump.", jeriE); //$NON-NLS-1$
			throw new MigrationFailedException(jeriE);
		}
	}
}
