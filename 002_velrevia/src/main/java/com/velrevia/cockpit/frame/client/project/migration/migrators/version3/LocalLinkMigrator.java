/*
 * Migrates link data stored at source version 3, for both project files and project dumps. For a
 * project file (ACP or ACT, which share one path) it drops every EOLocalLink_V0 entry from the
 * "links" data list in place. For a project dump it reads each project's links.xml and, where that
 * decodes to an EOLinkDataContainer_V0, writes the container's links back as a bare EOList. Server
 * dumps are left unchanged.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLocalLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalLinkMigrator implements ICockpitMigrator {
	
	/**
	 * Identifier returned by getKey, by which other migrators can list this one as a prerequisite.
	 */
	public static final String KEY = "LocalLinkMigrator";
		
	@Override
    public String getKey(){
		return KEY;
	}

	@Override
    public int getSourceVersion() {
		return 3;
	}

	/**
	 * Null here means this migrator asks for no extra factory to decode the project file's main
	 * data.
	 */
	@Override
    public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	@Override
    public List<String> getRequiredPreceedingMigrators(){
		return Collections.emptyList();
	}
	
	@Override
    public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}
	
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	@Override
    public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		
		// The cast assumes callers pass a version 3 view; any other implementation throws
		// ClassCastException.
		HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;
		List<EOProject_V0> projects = historicView.getAllProjects();
		if(projects != null) {
			for (Iterator<EOProject_V0> iter = projects.iterator(); iter.hasNext();) {
				EOProject_V0 currentProject = iter.next();
				EncodableObjectBase linkData;
				try {
					// V0_EOFactory is listed first and the basic factory second, so links.xml can
					// decode into the version 0 link types as well as plain library types.
					linkData = historicView.readDataFile(currentProject, "links.xml", null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }));
					// Files that already decode to something other than the container, such as an
					// earlier-unwrapped list, are left as they are.
					if(linkData instanceof EOLinkDataContainer_V0) {
						EOList<EOLink_V0> newLinkData = new EOList<EOLink_V0>();
						// Only the container's links are carried over, so the file then holds a
						// plain list instead of the wrapper object.
						newLinkData.addAll(((EOLinkDataContainer_V0)linkData).getLinks());
						boolean success = historicView.writeDataFile(currentProject, "links.xml", null, newLinkData);
						// A false result from writeDataFile is turned into a failure, so the
						// migration does not continue on a partly rewritten dump.
						if(!success){
							throw new MigrationFailedException("Could not write back links");
						}
					}
				} catch (EXDecoderException e) {
					// A decode error in any one project stops the whole dump migration; projects
					// handled before it have already been written.
					throw new MigrationFailedException(e);
				}
			}
		}
	}
	
	@Override
    public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do here
	}
	
	private void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_3_ historicView = (HistoricProjectFileView_3_)projectFile;

		try {
			// A null list means the file holds no links, so there is nothing to remove.
			EOList<? extends EncodableObjectBase> linkData = historicView.getDataList("links");
			if(linkData != null) {
				// Matches are collected first and removed after the loop, so the list is not
				// changed while it is being iterated.
				Collection<EncodableObjectBase> linksToBeRemoved = new ArrayList<EncodableObjectBase>(linkData.size());
				for (Iterator<? extends EncodableObjectBase> iterator = linkData.iterator(); iterator.hasNext();) {
					EncodableObjectBase link = (EncodableObjectBase) iterator.next();
					if(link instanceof EOLocalLink_V0) {
						linksToBeRemoved.add(link);
					}
				}
				linkData.removeAll(linksToBeRemoved);
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// Access errors are wrapped so callers only have to handle MigrationFailedException.
			throw new MigrationFailedException("Can't access project file.", pfaE);
		} 
	}
}
