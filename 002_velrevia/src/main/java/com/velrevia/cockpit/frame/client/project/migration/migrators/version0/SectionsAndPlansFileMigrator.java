/*
 * Splits each version 0 project's sectionsAndPlans.xml into sections.xml and plans.xml. The file
 * is decoded into a root section whose old-format wrapper holds plans and child sections. A
 * recursive walk collects every plan and every descendant section into two flat lists and clears
 * each section's wrapper. The root is appended last, both lists are written, and only then is the
 * old file deleted. Projects without the old file are skipped, and decoding or file errors become
 * MigrationFailedException.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOSection_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SectionsAndPlansFileMigrator implements ICockpitMigrator {
	
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version0.sectionsandplansfilemigrator"; //$NON-NLS-1$

	/**
	 * Combines the version 0 factory with the factory for basic EOs, so decoding can build both
	 * the V0 section and plan types and basic types.
	 */
	private static final MultiplexEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(
		new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }
	);

	
	public String getKey() {
		return KEY;
	}


	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}


	
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.singletonList(MissingDumpFilesMigrator.KEY);
	}

	
	public int getSourceVersion() {
		return 0;
	}


	
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to do
	}


	
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to do	
	}

	
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		try {
			
			HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_)projectDump;
	
			List<EOProject_V0> projects = historicView.getAllProjects();
			if(projects != null) {
				for(EOProject_V0 currentProject : projects) {
					
					File sectionsAndPlansFile = new File(historicView.getProjectDirectory(currentProject), "sectionsAndPlans.xml"); //$NON-NLS-1$
					if(sectionsAndPlansFile.exists()) {
						EncodableObjectBase encodableObject = historicView.readDataFile(currentProject, "sectionsAndPlans.xml", null, EO_FACTORY); //$NON-NLS-1$
						// The decoded top-level object must be a single EOSection_V0, the root;
						// null or any other type aborts the migration.
						if(encodableObject == null || !(encodableObject instanceof EOSection_V0)) {
							throw new MigrationFailedException("The file sectionsAndPlans.xml does not exist or contains elements not of expected type EOSection_V0."); //$NON-NLS-1$
						}
																		
						EOList<EOSection_V0> eoSections = new EOList<EOSection_V0>();
						EOList<EOPlan_V0> eoPlans = new EOList<EOPlan_V0>();
						EOSection_V0 rootSection = (EOSection_V0)encodableObject;
						restoreOldDumpOfSectionAndPlans(rootSection, eoSections, eoPlans);
						// The root's wrapper is cleared only after the walk, because the walk
						// reads the root's plans and children from it.
						rootSection.cleanUpOldSectionFormatWrapper();
						
						eoSections.add(rootSection);
						historicView.writeDataFile(currentProject, "sections.xml", null, eoSections); //$NON-NLS-1$
						// The old file is deleted only after both writes, so a failing write
						// leaves sectionsAndPlans.xml in place.
						historicView.writeDataFile(currentProject, "plans.xml", null, eoPlans); //$NON-NLS-1$
						
						File sectionsAndPlanFile = new File(historicView.getProjectDirectory(currentProject), "sectionsAndPlans.xml"); //$NON-NLS-1$
						FileHelper.deleteExistingFileOrDirectory(sectionsAndPlanFile);
					}
				}
			}
		} catch(EXDecoderException e) {
			throw new MigrationFailedException(e);
		} catch (JvmExternalResourceInteractionException e) {
			throw new MigrationFailedException(e);
		}
	}


	
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do
	}
	
	
	/**
	 * Walks the tree depth first. A section's own plans are added before any child is visited, and
	 * each child is added to eoSections only after its whole subtree. For a root R with plan P0
	 * and child A, where A has plan P1 and child B, plans become P0, P1 and sections become B, A;
	 * the caller then appends R.
	 */
	private void restoreOldDumpOfSectionAndPlans(EOSection_V0 section, EOList<EOSection_V0> eoSections, EOList<EOPlan_V0> eoPlans) {
		// add plans
		for(EOPlan_V0 plan : section.getOldSectionFormatWrapper().getPlans()) {
			eoPlans.add(plan);
		}
		
		// add (and process) child sections
		for(EOSection_V0 childSection : section.getOldSectionFormatWrapper().getChildSections()) {
			restoreOldDumpOfSectionAndPlans(childSection, eoSections, eoPlans);
			
			// The child's wrapper is cleared after the recursive call returns, because that call
			// still reads the wrapper to reach the child's plans and children.
			childSection.cleanUpOldSectionFormatWrapper();
			eoSections.add(childSection);
		}
	}
}
