/*
 * Replaces one link type ID, OLD_LINKTYPEID, with NEW_LINKTYPEID on links from source version 4.
 * Project dumps are handled per project through readLinks_3 of a version-4 dump view. Project
 * files, ACP and ACT alike, are handled through the "links" data list of a version-4 file view.
 * Both paths feed migrateLinks, which changes matching EOLink_V0 objects in place. Server dumps
 * are untouched, and decoder or file-access errors are rethrown as MigrationFailedException.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version4;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricProjectDumpView_4_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version4.HistoricProjectFileView_4_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UCReqLinkMigrator implements ICockpitMigrator {

	public static final String KEY = "UCReqLinkMigrator";
	

	public String getKey() {
		return KEY;
	}

	public int getSourceVersion() {
		return 4;
	}


	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}


	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}
	
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		
		try {
			HistoricProjectDumpView_4_ historicView = (HistoricProjectDumpView_4_)projectDump;
			List<EOProject_V0> projects = historicView.getAllProjects();
			if(projects != null) {
				for (EOProject_V0 currentProject : projects) {
					
					EncodableObjectBase eo = historicView.readLinks_3(currentProject);
					
					// readLinks_3 yields a general EncodableObjectBase, so this check guards the
					// cast to EOList. A non-list result aborts the whole dump migration with the
					// offending class name in the message.
					if(!(eo instanceof EOList)) {
						throw new MigrationFailedException("Link data is not of type EOList<EOLink>: " + eo.getClass().getName());
					}
					
					migrateLinks((EOList) eo);
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}


	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		
	}
	
	
	private void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_4_ historicView = (HistoricProjectFileView_4_)projectFile;
		try {
			EOList<EOLink_V0> linkData;

			// The unchecked cast only names the expected element type; migrateLinks still checks
			// each element itself.
			linkData = (EOList<EOLink_V0>)historicView.getDataList("links");
			
			migrateLinks(linkData);
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException("Can't access project file.", pfaE);
		}
	}
	
	private void migrateLinks(EOList<?> linkData) {
		
		// A null list is treated as having nothing to migrate, so callers need not check for it.
		if(linkData == null) {
			return;
		}
			
		for(Iterator iterator = linkData.iterator(); iterator.hasNext();) {
			
			EncodableObjectBase linkObject = (EncodableObjectBase) iterator.next();
		
			// The list is iterated raw, so elements that are not EOLink_V0 are skipped instead of
			// cast. Only exact matches of OLD_LINKTYPEID change, and all other link types keep
			// their IDs.
			if(linkObject instanceof EOLink_V0){
				EOLink_V0 link = (EOLink_V0) linkObject;
				
				if(link.getLinkTypeID().equals(OLD_LINKTYPEID)) {
					link.setLinkTypeID(NEW_LINKTYPEID);
				}
			}
		}
	}

	/**
	 * The old and new IDs differ only in one segment, "requirementsmodule3" against "cml_uc_req".
	 * Everything before and after it is identical.
	 */
	private static final String OLD_LINKTYPEID = "crossmodulelink-genericmodule-requirementsmodule3--cml-usecase-derivedrequirement";

	private static final String NEW_LINKTYPEID = "crossmodulelink-genericmodule-cml_uc_req--cml-usecase-derivedrequirement";

	
}
