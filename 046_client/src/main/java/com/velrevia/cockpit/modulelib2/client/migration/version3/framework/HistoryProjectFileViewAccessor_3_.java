/*
 * Provides the same accessor operations over a historic project file view, where data is fetched
 * by getDataList under the names "links", "module data" and "userDefinedAttributeTypes". A
 * ProjectFileAccessException becomes a MigrationFailedException, and results are cast without a
 * type check. Module data lives there as item lists tagged with a role. So reading wraps each list
 * into an EOModuleDataContainer_V0 and writing unwraps the containers again, both by replacing
 * entries of the same EOList in place.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogFileProcessor_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

public class HistoryProjectFileViewAccessor_3_ implements IHistoryViewAccessor_3_{

	/**
	 * Source of all reads; no write method in this class calls it.
	 */
	private final HistoricProjectFileView_3_ historicView;
	private final EOProject_V0 currentProject;

	public HistoryProjectFileViewAccessor_3_(HistoricProjectFileView_3_ historicView,
										     EOProject_V0 currentProject
								       		){
		this.historicView = historicView; 
		this.currentProject = currentProject;
	}
	
	public String getProjectUID(){
		return this.currentProject.getProjectUID();
	}
	
	public EOList<EOLink_V0> readLinks() throws MigrationFailedException {
		try {
			EncodableObjectBase encodableObjectLinks =  this.historicView.getDataList("links");
			// Unchecked cast: a null result is returned as null, and a result that is not an
			// EOList fails with ClassCastException rather than MigrationFailedException.
			EOList<EOLink_V0> links = (EOList<EOLink_V0>) encodableObjectLinks;
			return links;
		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}
	}

	
	public EOList<EOModuleDataContainer_V0<EOModuleData_V0>> readModuleDataContainers() throws MigrationFailedException {
		try {
			EncodableObjectBase encodableObjectItems = this.historicView.getDataList("module data");
			
			// Holds one item list per data type first; each entry is replaced by its container in place.
			EOList moduleDataContainers = (EOList) encodableObjectItems;
			
			// Each entry must be an EOList whose role names the data type, e.g. an item list with
			// role "A" becomes a container for data type "A" holding its items.
			for (int i = 0; i < moduleDataContainers.size(); i++) {
				EOList<EOModuleData_V0> list = (EOList<EOModuleData_V0>) moduleDataContainers.get(i);
			    String dataTypeID = list.getRole();
				EOModuleDataContainer_V0<EOModuleData_V0> moduleDataContainer = new EOModuleDataContainer_V0<EOModuleData_V0>(dataTypeID);
				moduleDataContainer.setModuleDataItems(list);
				
				// Replacing entries in place keeps size and order, so the returned list has one
				// container at the position of each original item list.
				moduleDataContainers.set(i, moduleDataContainer);
			}
			
			
			return moduleDataContainers;
		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}
	}
	
	
	/**
	 * Takes a raw EOList because the loop stores item lists into a list declared to hold
	 * containers. Nothing is passed to historicView; only the given list changes.
	 */
	public void writeModuleDataContainers(EOList moduleDataContainers) {
		// Replaces each container by its item list, tagged with the data type ID as role.
		for (int i = 0; i < moduleDataContainers.size(); i++) {
			EOModuleDataContainer_V0<EOModuleData_V0> moduleDataContainer = (EOModuleDataContainer_V0<EOModuleData_V0>) moduleDataContainers.get(i);
		    
			String dataTypeID = moduleDataContainer.getDataTypeUID();

			EOList<EOModuleData_V0> list = moduleDataContainer.getModuleDataItems();
			// The role is what readModuleDataContainers later reads back with getRole to rebuild
			// the container's data type ID.
			list.setRole(dataTypeID);
			
			moduleDataContainers.set(i, list);
		}
		
	}


	public EOList<EOUserDefinedAttributeType_V3> readUserDefinedAttributeTypes() throws MigrationFailedException {
		try {
			EncodableObjectBase encodableObjectUserDefAttrib = this.historicView.getDataList("userDefinedAttributeTypes");

			EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes = (EOList<EOUserDefinedAttributeType_V3>) encodableObjectUserDefAttrib;
			return userDefinedAttributeTypes;
		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}
	}
	

	public void writeUserDefinedAttributeTypes(EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes) {
	}


	public void readLogFile(IDumpLogFileProcessor_V0 dumpLogFileProcessor) throws MigrationFailedException {
	}
	

	public void migrateLogFile(IDumpLogMigrator_V0 dumpLogMigrator) throws MigrationFailedException {
	}
}
