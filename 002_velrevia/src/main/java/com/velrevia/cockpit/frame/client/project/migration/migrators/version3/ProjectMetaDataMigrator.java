package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOSection_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MigratorHelper_V0;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProjectMetaDataMigrator implements ICockpitMigrator {

	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.projectmetadatamigrator";
	
	/**
	 * A single factory is shared by the dump reader and the project-file main-data decoder, so
	 * both decode sections into EOSection_V0.
	 */
	private static final MultiplexEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() });
	
	/**
	 * Keys of the version 3 attributes that are read and then cleared.
	 */
	private static final String OLD_NAME_ATTRIB_ID = "projectname";
	private static final String OLD_DESCRIPTION_ATTRIB_ID = "description";
	
	/**
	 * Prepended to each human-readable ID to form the attribute type UID, for example
	 * "frame.project.language".
	 */
	private static final String PROJECT_ATTRIB_PREFIX = "frame.project.";
	
	private static final String NAME_ATTRIB_HUMANREADABLE_ID = "name";
	private static final String DESCRIPTION_ATTRIB_HUMANREADABLE_ID = "description";
	private static final String LANGUAGE_ATTRIB_HUMANREADABLE_ID = "language";
	private static final String COPYRIGHT_ATTRIB_HUMANREADABLE_ID = "copyright";
	
	public String getKey() {
		return KEY;
	}
	
	public int getSourceVersion() {
		return 3;
	}
	
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}
	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return EO_FACTORY;
	}
	
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do here
	}
	
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;
		List<EOProject_V0> projects = historicView.getAllProjects();
		
		if(projects != null){
			for (Iterator<EOProject_V0> iter = projects.iterator(); iter.hasNext();) {
				EOProject_V0 currentProject = iter.next();
				EncodableObjectBase sectionData;
				try {
					// Sections are read before handleProjectMetaData runs, so a decode error in
					// any project stops the dump before that project is changed.
					sectionData = historicView.readDataFile(currentProject, "sections.xml", null, EO_FACTORY);
				} catch (EXDecoderException e) {
					throw new MigrationFailedException(e);
				}
				handleProjectMetaData(currentProject, sectionData);
			}
		}
	}
	
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTorACP(projectFile);
	}
	
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTorACP(projectFile);
	}
	
	private void migrateACTorACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_3_ projectFileView_3_ = (HistoricProjectFileView_3_) projectFile;
		
		try {
			EOProject_V0 currentProject = projectFileView_3_.getProjectMetaData();
			// May be null when the file has no sections; handleProjectMetaData only fails on that
			// if it must derive the language.
			EOList<? extends EncodableObjectBase> sections = projectFileView_3_.getDataList("sections");
			handleProjectMetaData(currentProject, sections);
		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}
	}
	
	private void handleProjectMetaData(EOProject_V0 currentProject, EncodableObjectBase sectionData) throws MigrationFailedException{
		
		// PROJECT NAME
		String oldName = currentProject.getOldAttributeValue(OLD_NAME_ATTRIB_ID);
		// Both old values are read before anything is added or cleared.
		String oldDescription = currentProject.getOldAttributeValue(OLD_DESCRIPTION_ATTRIB_ID);
		
		// name
		if(oldName != null){ 
			currentProject.addAttribute(generateAttribute(oldName, NAME_ATTRIB_HUMANREADABLE_ID));
			currentProject.clearOldAttribute(OLD_NAME_ATTRIB_ID);
		}
		
		// description
		if(oldDescription != null){
			currentProject.addAttribute(generateAttribute(oldDescription, DESCRIPTION_ATTRIB_HUMANREADABLE_ID));
			currentProject.clearOldAttribute(OLD_DESCRIPTION_ATTRIB_ID);
		}
		
		// language
		if(getAttibuteOfType(PROJECT_ATTRIB_PREFIX + LANGUAGE_ATTRIB_HUMANREADABLE_ID, currentProject.getAttributes()) == null){
			// Returns null when the list has no root section, and that null is passed on as the
			// attribute value.
			String language = getLanguage(sectionData);
			currentProject.addAttribute(generateAttribute(language, LANGUAGE_ATTRIB_HUMANREADABLE_ID));
		}
		
		// copyright
		if(getAttibuteOfType(PROJECT_ATTRIB_PREFIX + COPYRIGHT_ATTRIB_HUMANREADABLE_ID, currentProject.getAttributes()) == null){
			currentProject.addAttribute(generateAttribute("unknown", COPYRIGHT_ATTRIB_HUMANREADABLE_ID));
		}
	}
	
	private EOAttribute_V0 generateAttribute(String oldValue, String humanreadableID){
		
		// create attribute and its type
		EOAttribute_V0 nameAttrib = new EOAttribute_V0();
		// The type ID pairs the full UID with the short ID, for example ("frame.project.name",
		// "name").
		EOAttributeTypeID_V0 nameAttribTypeID = new EOAttributeTypeID_V0(PROJECT_ATTRIB_PREFIX + humanreadableID, humanreadableID);
		nameAttrib.setAttributeTypeID(nameAttribTypeID);
		
		// set the value
		EOString nameValueAsEO = new EOString(oldValue);
		nameAttrib.setValueAsEO(nameValueAsEO);
		
		return nameAttrib;
	}
	
	/**
	 * Linear search returning the first attribute whose type UID equals the given one, or null for
	 * an empty collection or no match.
	 */
	private EOAttribute_V0 getAttibuteOfType(String attributeTypeUID, Collection<EOAttribute_V0> attributes){
		for (Iterator<EOAttribute_V0> iterator = attributes.iterator(); iterator.hasNext();) {
			EOAttribute_V0 attribute = iterator.next();
			String attribTypeUID = attribute.getAttributeTypeUID().getUID();
			if(attribTypeUID.equals(attributeTypeUID)){
				return attribute;
			}
		}
		return null;
	}
	
	private String getLanguage(EncodableObjectBase encodableObject) throws MigrationFailedException{
		String projectLanguage = null;
		// Sections data that is missing or is not a list cannot supply a language, so it fails the
		// migration instead of guessing.
		if (encodableObject != null && encodableObject instanceof EOList<?>) {
			EOList sectionsList = (EOList) encodableObject;
			for (Iterator iterator = sectionsList.iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				if (o instanceof EOSection_V0) {
					EOSection_V0 currentSection = (EOSection_V0) o;
					// Only the first root section counts; non-root sections are skipped until one
					// is found.
					if (MigratorHelper_V0.isRootSection(currentSection)) {
						String descriptionAttribute = MigratorHelper_V0.getStringAttribute(currentSection, "frame.section.description", DESCRIPTION_ATTRIB_HUMANREADABLE_ID);
						projectLanguage = getLanguageValue(descriptionAttribute);
						break;
					}
					// continue if not found
				} else {
					// A non-section element ends the migration, but only if it comes before the
					// first root section.
					throw new MigrationFailedException("The sections list contains elements not of expected type EOSection_V0: " + o
							.getClass().getName());
				}
			}
		}else {
			throw new MigrationFailedException("The file sections.xml does not exist or contains elements not of expected type EOSection_V0.");
		}
		return projectLanguage;
	}
	
	/**
	 * Maps the root section description to a language code, for example "Wurzelverzeichnis
	 * Projekt" gives "de" and any other text gives "en".
	 */
	private String getLanguageValue(String valueToCheck){
		if(valueToCheck.startsWith("Wurzelverzeichnis"))
			return "de";
		return "en";
	}
}
