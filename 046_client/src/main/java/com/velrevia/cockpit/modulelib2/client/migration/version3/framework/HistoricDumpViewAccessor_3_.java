/*
 * Reads and writes the version 3 migration inputs of one project through a historic dump view:
 * links, common module data containers, user defined attribute types and the module data log. Each
 * read turns an EXDecoderException into a MigrationFailedException. The link, container and
 * attribute reads also fail when the decoded result is not an EOList. Every view call gets the
 * project given at construction, and decoding reads also get the factory given there.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;
import com.velrevia.cockpit.modulelib2.client.migration.log.LogfileMigrationHelper;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.DumpLogMigratorHelpers_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogFileProcessor_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public class HistoricDumpViewAccessor_3_ implements IHistoryViewAccessor_3_{

	/**
	 * The dump view that every read and write here goes through; the project stored below is
	 * passed to it on each of those calls.
	 */
	private final HistoricProjectDumpView_3_ historicView;
	private final EOProject_V0 currentProject;
	/**
	 * Handed to the view only for data file reads and the log migration; readLinks_3 and both
	 * writes are called without it.
	 */
	private final IEncodableObjectFactory eoFactory;

	public HistoricDumpViewAccessor_3_(HistoricProjectDumpView_3_ historicView,
									   EOProject_V0 currentProject,
								       IEncodableObjectFactory eoFactory){
		this.historicView = historicView; 
		this.currentProject = currentProject;
		this.eoFactory = eoFactory;
	}
	
	public String getProjectUID(){
		return this.currentProject.getProjectUID();
	}
	
	public EOList<EOLink_V0> readLinks() throws MigrationFailedException {
		try {
			EncodableObjectBase encodableObjectLinks =  this.historicView.readLinks_3(this.currentProject);
			// A missing file or a result of another type fails the migration with a readable
			// message instead of a ClassCastException at the cast below.
			if (encodableObjectLinks == null || !(encodableObjectLinks instanceof EOList)) {
				throw new MigrationFailedException("The link file (links.xml) does not exist or the currently processed data is not of expected type EOList.");
			}
			// Only the list itself was type-checked; its elements were not, so a wrong element
			// type surfaces as ClassCastException where elements are used.
			EOList<EOLink_V0> links = (EOList<EOLink_V0>) encodableObjectLinks;
			return links;
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	
	public EOList<EOModuleDataContainer_V0<EOModuleData_V0>> readModuleDataContainers() throws MigrationFailedException {
		try {
			// Passes the same file name and "cmm" argument as writeModuleDataContainers; keep the
			// two methods in step when changing either.
			EncodableObjectBase encodableObjectItems = this.historicView.readDataFile(this.currentProject, 
																					  "cmm_data.xml", 
																					  "cmm", 
																					  this.eoFactory);

			if (encodableObjectItems == null || !(encodableObjectItems instanceof EOList)) {
				throw new MigrationFailedException("The common module data file (cmm_data.xml) does not exist or or the currently processed data is not of expected type EOList.");
			}
			EOList<EOModuleDataContainer_V0<EOModuleData_V0>> moduleDataContainers = (EOList<EOModuleDataContainer_V0<EOModuleData_V0>>) encodableObjectItems;
			return moduleDataContainers;
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}
	
	
	/**
	 * Unlike the reads, this declares no checked exception and wraps nothing, since no decoding
	 * happens here.
	 */
	public void writeModuleDataContainers(EOList<EOModuleDataContainer_V0<EOModuleData_V0>> moduleDataContainers) {
		this.historicView.writeDataFile(this.currentProject, 
										"cmm_data.xml", 
										"cmm",
										moduleDataContainers
										);
	}


	public EOList<EOUserDefinedAttributeType_V3> readUserDefinedAttributeTypes() throws MigrationFailedException {
		try {
			// Passes null where the module data calls pass "cmm", and
			// writeUserDefinedAttributeTypes does the same; keep both calls matching.
			EncodableObjectBase encodableObjectUserDefAttrib = this.historicView.readDataFile(this.currentProject,
																							  "userDefinedAttributeTypes.xml",
																							  null, 
																							  this.eoFactory);
                 
			if (encodableObjectUserDefAttrib == null || !(encodableObjectUserDefAttrib instanceof EOList)) {
				throw new MigrationFailedException("The user defined attributes file (userDefinedAttributeTypes.xml) does not exist or the currently processed data is not of expected type EOList.");
			}
			EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes = (EOList<EOUserDefinedAttributeType_V3>) encodableObjectUserDefAttrib;
			return userDefinedAttributeTypes;
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}
	

	public void writeUserDefinedAttributeTypes(EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes) {
		this.historicView.writeDataFile(this.currentProject, 
										"userDefinedAttributeTypes.xml",
										null,
										userDefinedAttributeTypes);
	}


	/**
	 * The return value of readDataFile is ignored; results reach the caller only through the
	 * reader that createDumpLogFileReader builds around dumpLogFileProcessor with
	 * CONTAINER_READER.
	 */
	public void readLogFile(IDumpLogFileProcessor_V0 dumpLogFileProcessor) throws MigrationFailedException {
		try {
			this.historicView.readDataFile(this.currentProject, 
										   "cmm_data_log.xml", 
										   "cmm", 
										   this.eoFactory,
										   DumpLogFileEncoder.createDumpLogFileReader(dumpLogFileProcessor, DumpLogMigratorHelpers_V0.CONTAINER_READER));
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}
	

	/**
	 * Hands the whole log migration to LogfileMigrationHelper with this accessor's view, project
	 * and factory; any MigrationFailedException comes from that helper.
	 */
	public void migrateLogFile(IDumpLogMigrator_V0 dumpLogMigrator) throws MigrationFailedException {
		LogfileMigrationHelper.migrateModuleLogFile_V0(this.historicView,
													   this.currentProject,
													   this.eoFactory, 
													   dumpLogMigrator);
	}
}
