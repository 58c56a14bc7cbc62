/*
 * Builds the initial unique element relationships for every project in a version-3 project dump
 * and stores them in uniqueElementRelationships.xml; project files and server dumps are left
 * unchanged. For each project it decodes the unique element occurrences and the plan list, and
 * turns the occurrences into a plan UID → plan element UID → unique element UID map. It then loads
 * the structure from the latest stored version of each plan. UniqueElementRelationshipMgr derives
 * relationships from that structure through an occurrence manager backed by the map, and the
 * results are converted to V0 objects before the file is written. Any plan with a missing or
 * unreadable file aborts the whole migration.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementOccurrenceMgr;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipMgr;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElementOccurrence_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElementRelationship_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmigrators.PlanDataMigratorProjectFile;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.PlanImporterExporterManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Creates initial unique element relationships for cockpit projects.
 *
 */
public class UniqueElementRelationshipMigrator implements ICockpitMigrator {


	/**
	 * The logger is obtained for PlanDataMigratorProjectFile, so these messages are reported under
	 * that class's name.
	 */
	private static final ILogger logger = Logger.getLogger(PlanDataMigratorProjectFile.class);

	public static final String KEY = "frame.UniqueElementRelationshipMigrator";

	/**
	 * One decoder, shared by all instances through a static field, reads each plan's version
	 * history.
	 */
	private static XMLDecoder xmlDecoder = new XMLDecoder();

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public int getSourceVersion() {
		return 3;
	}

	@Override
	public List<String> getRequiredPreceedingMigrators() {
		// Names the plan data dump migrator by its key, so that migrator must have run before this
		// one.
		return Arrays.asList(new String[]{"com.velrevia.cockpit.frame.client.project.migration.migrators.version3.plandatamigratorprojectdump"});
	}





	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	@Override
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to migrate
	}

	@Override
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to migrate
	}

	@Override
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {

		try {
			HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;

			List<EOProject_V0> projects = historicView.getAllProjects();

			if(projects != null) {

				for (EOProject_V0 currentProject : projects) {

					// Collects the relationships of all plans in the current project; the list is
					// written once after the plan loop, even when it is empty.
					EOList<EOUniqueElementRelationship_V0> ueRelationships = new EOList<EOUniqueElementRelationship_V0>();

					File projectDirectory = historicView.getProjectDirectory(currentProject);
					File filesDirectory = new File(projectDirectory, "files");
					// Plan files are looked up under <project directory>/files/file/versions_<plan
					// UID>/.
					File fileFilesDirectory = new File(filesDirectory, "file");

					// read the unique element occurrences:
					EOList<EOUniqueElementOccurrence_V0> ueOccurrences = (EOList<EOUniqueElementOccurrence_V0>)historicView.readDataFile(currentProject, "uniqueElementOccurences.xml", null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault() }));


					// build the unique element occurrence mapping; plan uid -> plan element uid -> unique element uid
					Map<String, Map<String,String>> map_planUID_ueOccurrenceMapping = getUEOccurrenceMapping(ueOccurrences);

					// read the list of plans:
					EOList<EOPlan_V0> plans = (EOList<EOPlan_V0>)historicView.readDataFile(currentProject, "plans.xml", null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault(),MessageDataFactoryForUnknownEOs.getDefault() }));

					// Each plan needs a readable "versions1" history file; if it is missing, the
					// whole dump fails, not just this plan.
					for (final EOPlan_V0 plan : plans) {						
						File planFileDirectory = new File(fileFilesDirectory, "versions_" + plan.getUID()); //$NON-NLS-1$
						File planVersionsFile = new File(planFileDirectory, "versions1"); //$NON-NLS-1$
						if(planVersionsFile.exists() && planVersionsFile.canRead()) {
							try {
								EOList<EOFileHistoryItem_V0> fileHistory =  (EOList<EOFileHistoryItem_V0>)xmlDecoder.decodeXML(new FileInputStream(planVersionsFile), new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault() }), true);
								// The last history entry is taken as the latest version; an empty
								// history would give index -1 and an IndexOutOfBoundsException
								// that no catch here handles.
								EOFileHistoryItem_V0 latestVersion = fileHistory.get(fileHistory.size()-1);
								// The plan file is named by that version number; for example,
								// version 7 is read from versions_<plan UID>/7.
								File planFile = new File(planFileDirectory, String.valueOf(latestVersion.getVersionNumber()));
								if(planFile.exists() && planFile.canRead()) {
									try {
										final Collection<? extends IPlanAgentStructuredPlanElement> planElements = PlanImporterExporterManager.readPlanStructure(planFile);

										// Null when no occurrence was recorded for this plan; the
										// adapter then answers null for every plan element.
										final Map<String, String> ueOccurrenceMappingForPlan = map_planUID_ueOccurrenceMapping.get(plan.getUID());

										// An anonymous adapter gives UniqueElementRelationshipMgr
										// the plan UID, the project UID and lookups into this
										// plan's occurrence map. It captures plan, currentProject
										// and the map, which is why those are final or effectively
										// final.
										Collection<EOUniqueElementRelationship> newUERelationships = UniqueElementRelationshipMgr.getUniqueElementRelationshipsForPlan(new IUniqueElementOccurrenceMgr() {

											@Override
											public String getPlanUID() {
												return plan.getUID();
											}

											@Override
											public String getProjectUID() {
												return currentProject.getUID();
											}

											@Override
											public String getUIDOfRelatedUniqueElement(String planElementUID) {
												return ueOccurrenceMappingForPlan != null ? ueOccurrenceMappingForPlan.get(planElementUID) : null;
											}
										}, planElements);

										// Relationships come back as EOUniqueElementRelationship
										// and are converted to the V0 form that the dump file
										// stores.
										ueRelationships.addAll(transformUERelationships(newUERelationships));

									} catch (EXPlanCreationException ePCE) {
										String error = "Can't read versions file for plan \"" + plan.getUID() + "\". Model Element Relationships will not be migrated.";
										UniqueElementRelationshipMigrator.logger.error(error, ePCE);
										throw new MigrationFailedException(error);
									}

								}
								else {
									String error = "Plan file for plan \"" + plan.getUID() + "\" does not exist. Model Element Relationships will not be migrated.";
									UniqueElementRelationshipMigrator.logger.error(error);
									throw new MigrationFailedException(error);

								}
							} catch (EXDecoderException eDE) {
								// Plan structure, decoder and IO failures are logged together with
								// their cause, while the thrown MigrationFailedException carries
								// only the message text.
								String error = "Can't read versions file for plan \"" + plan.getUID() + "\". Model Element Relationships will not be migrated.";
								UniqueElementRelationshipMigrator.logger.error(error, eDE);
								throw new MigrationFailedException(error);
							} catch (IOException ioE) {
								String error = "Can't access versions file for plan \"" + plan.getUID() + "\". Model Element Relationships will not be migrated.";
								UniqueElementRelationshipMigrator.logger.error(error, ioE);
								throw new MigrationFailedException(error);
							}
						}
						else {
							String error = "Versions file for plan \"" + plan.getUID() + "\" does not exist. Model Element Relationships will not be migrated.";
							UniqueElementRelationshipMigrator.logger.error(error);
							throw new MigrationFailedException(error);
						}
					}

					historicView.writeDataFile(currentProject, "uniqueElementRelationships.xml", null, ueRelationships);

				}
			}

		} catch (EXDecoderException e) {
			// Decoding errors in the occurrences or plans file are wrapped in
			// MigrationFailedException.
			throw new MigrationFailedException(e);
		}

	}

	@Override
	public void migrateServerDump(IHistoricServerDumpView serverDump) {
		// nothing to migrate
	}


	/**
	 * Groups occurrences by plan UID and creates the inner map on the first occurrence of each
	 * plan. Within one plan, a repeated plan element UID keeps the last occurrence: given (P, E,
	 * U1) and then (P, E, U2), E maps to U2.
	 */
	private Map<String, Map<String, String>> getUEOccurrenceMapping(EOList<EOUniqueElementOccurrence_V0> ueOccurrences) {
		Map<String, Map<String, String>> map_planUID_ueOccurrenceMapping = new HashMap<String, Map<String,String>>();
		for (EOUniqueElementOccurrence_V0 ueOccurrence : ueOccurrences) {
			Map<String,String> ueOccurrenceMapping = map_planUID_ueOccurrenceMapping.get(ueOccurrence.getPlanUID());
			if(ueOccurrenceMapping == null) {
				ueOccurrenceMapping = new HashMap<String,String>();
				map_planUID_ueOccurrenceMapping.put(ueOccurrence.getPlanUID(), ueOccurrenceMapping);
			}

			ueOccurrenceMapping.put(ueOccurrence.getPlanElementUID(), ueOccurrence.getElementUID());
		}
		return map_planUID_ueOccurrenceMapping;
	}


	/**
	 * Copies the UID, project UID, relationship type ID, both unique element UIDs and the plan UID
	 * into EOUniqueElementRelationship_V0 in that order, with the result list presized to the
	 * input size.
	 */
	private Collection<EOUniqueElementRelationship_V0> transformUERelationships(Collection<EOUniqueElementRelationship> ueRelationships) {
		Collection<EOUniqueElementRelationship_V0> transformedUERelationships = new ArrayList<EOUniqueElementRelationship_V0>(ueRelationships.size());
		for (EOUniqueElementRelationship ueRelationship : ueRelationships) {
			EOUniqueElementRelationship_V0 transformedUERelationship = new EOUniqueElementRelationship_V0(ueRelationship.getUID(), ueRelationship.getProjectUID(), ueRelationship.getRelationshipTypeID(), ueRelationship.getUniqueElementUID1(), ueRelationship.getUniqueElementUID2(), ueRelationship.getPlanUID());
			transformedUERelationships.add(transformedUERelationship);
		}
		return transformedUERelationships;
	}

}
