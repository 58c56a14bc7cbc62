/*
 * Brings frame data and plans at source version 3 up to four "framedata." meta attributes:
 * creator, creation date, last editor and last edit date. Frame data elements get all four
 * appended by addMetaAttributes. Plans go through migrateEOPlan, which renames the older
 * "frame.plan." attributes in place and appends defaults only for UIDs still absent. ACP files
 * walk every main data list and dispatch by role, and ACT files touch only the "plans" list.
 * Project dumps are read file by file for each project, changed in memory and written back. An
 * element of an unexpected type aborts with MigrationFailedException.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.Messages;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FrameDataMetaAttributesMigrator implements ICockpitMigrator {
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.metaattributesmigrator";
	private static final ILogger logger = Logger.getLogger(FrameDataMetaAttributesMigrator.class);

	private static final String FRAME_DATA_META_ATTRIBUTE_PREFIX = "framedata.";
	
	private static final String CREATOR_HUMANREADABLE_ID = "creator";
	/**
	 * New UIDs are the prefix plus the readable ID, e.g. "framedata.creator"; the readable ID is
	 * stored alongside the UID in each attribute type ID.
	 */
	private static final String CREATOR_UID = FRAME_DATA_META_ATTRIBUTE_PREFIX + CREATOR_HUMANREADABLE_ID;
	private static final String CREATION_DATE_HUMANREADABLE_ID = "creationDate";
	private static final String CREATION_DATE_UID = FRAME_DATA_META_ATTRIBUTE_PREFIX + CREATION_DATE_HUMANREADABLE_ID;
	private static final String LAST_EDITOR_HUMANREADABLE_ID = "lastEditor";
	private static final String LAST_EDITOR_UID = FRAME_DATA_META_ATTRIBUTE_PREFIX + LAST_EDITOR_HUMANREADABLE_ID;
	private static final String LAST_EDIT_DATE_HUMANREADABLE_ID = "lastEditDate";
	private static final String LAST_EDIT_DATE_UID = FRAME_DATA_META_ATTRIBUTE_PREFIX	+ LAST_EDIT_DATE_HUMANREADABLE_ID;
	
	private static final String OLD_PLAN_ATTRIBUTE_PREFIX = "frame.plan.";
	/**
	 * Old plan UIDs such as "frame.plan.lastEditor" that migrateEOPlan looks for and replaces.
	 */
	private static final String OLD_ATTRID_CREATOR_UID = OLD_PLAN_ATTRIBUTE_PREFIX + CREATOR_HUMANREADABLE_ID;
	private static final String OLD_ATTRID_CREATION_DATE_UID = OLD_PLAN_ATTRIBUTE_PREFIX + CREATION_DATE_HUMANREADABLE_ID;
	private static final String OLD_ATTRID_LAST_EDITOR_UID = OLD_PLAN_ATTRIBUTE_PREFIX + LAST_EDITOR_HUMANREADABLE_ID;
	private static final String OLD_ATTRID_LAST_EDIT_DATE_UID = OLD_PLAN_ATTRIBUTE_PREFIX + LAST_EDIT_DATE_HUMANREADABLE_ID; 
	
	/**
	 * Stored in both date attributes whenever a default is written instead of a migrated value.
	 */
	private static final String IMPORT_DATE = "";
	/**
	 * Localized user name used for defaulted creator and editor values, and whenever an old user
	 * value isn't an EOUser.
	 */
	private static final String USER_NAME = Messages.getString("FrameDataMetaAttributesMigrator.UserName"); //$NON-NLS-1$;
	
	/**
	 * Roles of ACP main data lists whose elements are all treated as frame data and receive the
	 * four meta attributes. "plans" is absent because plans take the renaming path.
	 */
	private static final ArrayList<String> EO_LIST_TAGS = new ArrayList<>();
	static {
		EO_LIST_TAGS.add("stakeholders");
		EO_LIST_TAGS.add("stakeholder roles");
		EO_LIST_TAGS.add("sections");
		EO_LIST_TAGS.add("unique elements");
		EO_LIST_TAGS.add("metadata");
		EO_LIST_TAGS.add(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE);
		EO_LIST_TAGS.add(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
		EO_LIST_TAGS.add(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
	}
	/**
	 * Data files read for each project in a dump: "plans.xml" is migrated as plans, and the other
	 * four are migrated as frame data.
	 */
	private static final ArrayList<String> FRAME_DATA_PROJECT_DUMP_FILE_NAMES = new ArrayList<String>();
	static {
		FRAME_DATA_PROJECT_DUMP_FILE_NAMES.add("Stakeholders.xml");
		FRAME_DATA_PROJECT_DUMP_FILE_NAMES.add("sections.xml");
		FRAME_DATA_PROJECT_DUMP_FILE_NAMES.add("plans.xml");
		FRAME_DATA_PROJECT_DUMP_FILE_NAMES.add("uniqueElements.xml");
		FRAME_DATA_PROJECT_DUMP_FILE_NAMES.add("frameData.xml");
	}
	/**
	 * New meta attribute UIDs. A plan gets defaults for those that are missing after renaming.
	 */
	private static final ArrayList<String> META_ATTRIBUTES_TYPE_ID_UIDS = new ArrayList<String>();
	static {
		META_ATTRIBUTES_TYPE_ID_UIDS.add(CREATOR_UID);
		META_ATTRIBUTES_TYPE_ID_UIDS.add(CREATION_DATE_UID);
		META_ATTRIBUTES_TYPE_ID_UIDS.add(LAST_EDITOR_UID);
		META_ATTRIBUTES_TYPE_ID_UIDS.add(LAST_EDIT_DATE_UID);		
	}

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
		// The report template root folder migrator, named by its key, must already have run on
		// this data.
		return Collections.singletonList("com.velrevia.cockpit.frame.client.project.migration.migrators.version3.reporttemplaterootfoldermigrator");
	}
	
	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	
	@Override
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// The view must be a HistoricProjectFileView_3_; otherwise the cast throws
		// ClassCastException before any list is visited.
		HistoricProjectFileView_3_ projectFileView = (HistoricProjectFileView_3_) projectFile;
		try {
			for (EOList<? extends EncodableObjectBase> dataList : projectFileView.getMainData()) {
				// A list whose role is neither in EO_LIST_TAGS nor "plans" is left untouched.
				if(EO_LIST_TAGS.contains(dataList.getRole())) {
					for (Object element : dataList) {
						if (element instanceof EOFrameData_V0) {
							EOFrameData_V0 eoFrameData = (EOFrameData_V0) element;
							addMetaAttributes(eoFrameData);
						} else {
							// Thrown at the first mismatching element; elements before it in this
							// list have already been changed in memory.
							throw new MigrationFailedException("The data list of the project file " + dataList.getRole() + " contains elements not of expected type EOFrameData_V0: " + element.getClass().getName());
						}
					}
				} else if (dataList.getRole().equals("plans")) { //$NON-NLS-1$
					for (Object element : dataList) {
						if (element instanceof EOPlan_V0) {
							EOPlan_V0 eoPlan = (EOPlan_V0) element;
							migrateEOPlan(eoPlan);
						} else {
							throw new MigrationFailedException("The data list of the project file " + dataList.getRole() + " contains elements not of expected type EOPlan_V0: " + element.getClass().getName());
						}
					}
				}
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			logger.error("Can not migrate project file.", pfaE);
			throw new MigrationFailedException(pfaE);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_3_ projectFileView = (HistoricProjectFileView_3_) projectFile;
		try {
			// change attributes of all plans
			EOList<EOPlan_V0> dataList = (EOList<EOPlan_V0>)  projectFileView.getDataList("plans"); //$NON-NLS-1$
			// A project file without a "plans" list is left as it is.
			if(dataList != null) {
				for (Object element : dataList) {
					if(element instanceof EOPlan_V0) {
						EOPlan_V0 eoPlan = (EOPlan_V0) element;
						migrateEOPlan(eoPlan);
					} else {
						throw new MigrationFailedException("The data list of the project file " + dataList.getRole() + " contains elements not of expected type EOPlan_V0: " + element.getClass().getName());
					}
				}
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			logger.error("Can not migrate project file.", pfaE);
			throw new MigrationFailedException(pfaE);
		}		
	}
		
	@Override
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;
		
		// A null project list means no file is read or written.
		List<EOProject_V0> projects = historicView.getAllProjects();
		if(projects != null) {
			for (EOProject_V0 currentProject : projects) {
				// A missing or malformed file throws, and the files handled before it have already
				// been written back.
				for (String frameDataFileName : FRAME_DATA_PROJECT_DUMP_FILE_NAMES) {
					migrateProjectDump(frameDataFileName, historicView, currentProject);
				}		
			}
		}		
	}
	
	@Override
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do
	}

	/**
	 * Decodes one dump file of a project, adds or renames meta attributes on each element, and
	 * writes the same object back under the same file name.
	 */
	private void migrateProjectDump(String fileName, HistoricProjectDumpView_3_ historicView, EOProject_V0 currentProject)	throws MigrationFailedException {
		try {
			EncodableObjectBase frameDataBase  = historicView.readDataFile(
					currentProject,
					fileName,
					null,
					new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault(), PSCPlainMessageDataFactory.getDefault(),MessageDataFactoryForUnknownEOs.getDefault()  })
							);
			// A null result and a non-EOList result both end in the exception below, so all five
			// files must exist for every project.
			if(frameDataBase != null && frameDataBase instanceof EOList) {
				if(fileName.equals("plans.xml")) {//$NON-NLS-1$
					EOList<?> dataList = (EOList<?>) frameDataBase; 
					for (Object element : dataList) {
						if (element instanceof EOPlan_V0) {
							EOPlan_V0 eoPlan = (EOPlan_V0) element;
							migrateEOPlan(eoPlan);
						} else {
							throw new MigrationFailedException("The file " + fileName + " contains elements not of expected type EOPLan_V0: " + element.getClass().getName());
						}
					}
				} else {
					EOList<?> dataList = (EOList<?>) frameDataBase;
					for (Object element : dataList) {
						if (element instanceof EOFrameData_V0) {
							EOFrameData_V0 frameData = (EOFrameData_V0) element;
							addMetaAttributes(frameData);
						} else {
							throw new MigrationFailedException("The file " + fileName + " contains elements not of expected type EOFrameData_V0: " + element.getClass().getName());
						}
					}
				}
				// Written back only after every element passed its type check; a throw above
				// leaves this file on disk unchanged.
				historicView.writeDataFile(currentProject, fileName, null, frameDataBase);
			} else {
				throw new MigrationFailedException("The file " + fileName + " does not exist or contains elements not of expected type EOList.");
			}
		} catch (EXDecoderException e) {
			// Decoding errors are wrapped so that callers only deal with MigrationFailedException.
			throw new MigrationFailedException(e);
		}
	}
		
	/**
	 * Appends all four meta attributes without looking at what the element already holds, using
	 * USER_NAME for both user attributes and IMPORT_DATE for both dates. One EOString instance is
	 * shared by the two user attributes and another by the two date attributes.
	 */
	private void addMetaAttributes(EOFrameData_V0 eoFrameData) {
		EOString importDate = new EOString(IMPORT_DATE);
		EOString importUser = new EOString(USER_NAME);
		
		EOAttribute_V0 creator = new EOAttribute_V0();
		creator.setAttributeTypeID(new EOAttributeTypeID_V0(CREATOR_UID, CREATOR_HUMANREADABLE_ID));
		creator.setValueAsEO(importUser);

		EOAttribute_V0 creationDate = new EOAttribute_V0();
		creationDate.setAttributeTypeID(new EOAttributeTypeID_V0(CREATION_DATE_UID,	CREATION_DATE_HUMANREADABLE_ID));
		creationDate.setValueAsEO(importDate);

		EOAttribute_V0 lastEditor = new EOAttribute_V0();
		lastEditor.setAttributeTypeID(new EOAttributeTypeID_V0(LAST_EDITOR_UID, LAST_EDITOR_HUMANREADABLE_ID));
		lastEditor.setValueAsEO(importUser);

		EOAttribute_V0 lastEditDate = new EOAttribute_V0();
		lastEditDate.setAttributeTypeID(new EOAttributeTypeID_V0(LAST_EDIT_DATE_UID, LAST_EDIT_DATE_HUMANREADABLE_ID));
		lastEditDate.setValueAsEO(importDate);
		
		eoFrameData.addAttribute(creator);
		eoFrameData.addAttribute(creationDate);
		eoFrameData.addAttribute(lastEditor);
		eoFrameData.addAttribute(lastEditDate);
	}

	/**
	 * Renames each old plan attribute to its new UID, then fills in defaults for any new UID the
	 * plan still lacks.
	 */
	private void migrateEOPlan(EOPlan_V0 eoPlan) {
		// Collects the UID each attribute has after migration: the new UID for a renamed
		// attribute, its own UID for any other.
		Collection<String> handledAttributeTypes = new ArrayList<String>(eoPlan.getAttributes().size() * 2);
		Collection<EOAttribute_V0> attributesToAdd = new ArrayList<EOAttribute_V0>();
		// Removal goes through the iterator so the list can shrink during the loop. Replacements
		// are collected and added only after the loop, so they are never revisited.
		Iterator<EOAttribute_V0> itEOAttribute = eoPlan.getAttributes().iterator();
		while(itEOAttribute.hasNext()) {
			EOAttribute_V0 eoAttribute = itEOAttribute.next();
			if(eoAttribute.getAttributeTypeUID().getUID().equals(OLD_ATTRID_CREATOR_UID)) {
				EOAttribute_V0 creator = new EOAttribute_V0();
				creator.setAttributeTypeID(new EOAttributeTypeID_V0(CREATOR_UID, CREATOR_HUMANREADABLE_ID));
				// User values pass through getUserName, which turns an EOUser into its display
				// name, while dates below are copied unchanged.
				creator.setValueAsEO(getUserName((EncodableObjectBase)eoAttribute.getValueAsEO()));
				
				attributesToAdd.add(creator);
				itEOAttribute.remove();
				handledAttributeTypes.add(CREATOR_UID);
				
			} else if(eoAttribute.getAttributeTypeUID().getUID().equals(OLD_ATTRID_CREATION_DATE_UID)) {
				EOAttribute_V0 creationDate = new EOAttribute_V0();
				creationDate.setAttributeTypeID(new EOAttributeTypeID_V0(CREATION_DATE_UID,	CREATION_DATE_HUMANREADABLE_ID));
				creationDate.setValueAsEO(eoAttribute.getValueAsEO());
				
				attributesToAdd.add(creationDate);
				itEOAttribute.remove();
				handledAttributeTypes.add(CREATION_DATE_UID);
				
			} else if(eoAttribute.getAttributeTypeUID().getUID().equals(OLD_ATTRID_LAST_EDITOR_UID)) {
				EOAttribute_V0 lastEditor = new EOAttribute_V0();
				lastEditor.setAttributeTypeID(new EOAttributeTypeID_V0(LAST_EDITOR_UID, LAST_EDITOR_HUMANREADABLE_ID));
				lastEditor.setValueAsEO(getUserName((EncodableObjectBase)eoAttribute.getValueAsEO()));
				
				attributesToAdd.add(lastEditor);
				itEOAttribute.remove();
				handledAttributeTypes.add(LAST_EDITOR_UID);
				
			} else if(eoAttribute.getAttributeTypeUID().getUID().equals(OLD_ATTRID_LAST_EDIT_DATE_UID)) {
				EOAttribute_V0 lastEditDate = new EOAttribute_V0();
				lastEditDate.setAttributeTypeID(new EOAttributeTypeID_V0(LAST_EDIT_DATE_UID, LAST_EDIT_DATE_HUMANREADABLE_ID));
				lastEditDate.setValueAsEO(eoAttribute.getValueAsEO());
				
				attributesToAdd.add(lastEditDate);
				itEOAttribute.remove();
				handledAttributeTypes.add(LAST_EDIT_DATE_UID);
				
			} else {
				// A plan that already carries a new "framedata." UID records it here, so it gets
				// no second default for that UID.
				handledAttributeTypes.add(eoAttribute.getAttributeTypeUID().getUID());
			}
		}
		for (EOAttribute_V0 attributeToAdd : attributesToAdd) {
			eoPlan.addAttribute(attributeToAdd);
		}
		
		// A plan with only the old creator and creation date records two of the four UIDs, so the
		// two missing defaults are appended.
		if(!handledAttributeTypes.containsAll(META_ATTRIBUTES_TYPE_ID_UIDS)) {
			// addMissingMetaAttribute checks each UID again, so only absent ones get a default.
			// For example, a plan with none of the eight old or new UIDs gets all four defaults,
			// and one with all four old UIDs gets none.
			EOString importDate = new EOString(IMPORT_DATE);
			EOString importUser = new EOString(USER_NAME);
			addMissingMetaAttribute(eoPlan, handledAttributeTypes, CREATOR_UID, CREATOR_HUMANREADABLE_ID, importUser);
			addMissingMetaAttribute(eoPlan, handledAttributeTypes, CREATION_DATE_UID, CREATION_DATE_HUMANREADABLE_ID, importDate);
			addMissingMetaAttribute(eoPlan, handledAttributeTypes, LAST_EDITOR_UID, LAST_EDITOR_HUMANREADABLE_ID, importUser);
			addMissingMetaAttribute(eoPlan, handledAttributeTypes, LAST_EDIT_DATE_UID, LAST_EDIT_DATE_HUMANREADABLE_ID, importDate);
		}
	}

	/**
	 * Appends one attribute with the given UID, readable ID and value if presentUIDs lacks that
	 * UID; presentUIDs itself isn't updated. Plans are passed in from migrateEOPlan, which
	 * compiles only because EOPlan_V0 is assignable to EOFrameData_V0.
	 */
	private void addMissingMetaAttribute(EOFrameData_V0 eoFrameData, Collection<String> presentUIDs, String uid, String humanReadableId, EOString value) {
		if(!presentUIDs.contains(uid)) {
			EOAttribute_V0 attribute = new EOAttribute_V0();
			attribute.setAttributeTypeID(new EOAttributeTypeID_V0(uid, humanReadableId));
			attribute.setValueAsEO(value);
			eoFrameData.addAttribute(attribute);
		}
	}

	/**
	 * Returns a new EOString holding the display name for an EOUser; any other value, null
	 * included, yields USER_NAME.
	 */
	private EOString getUserName(EncodableObjectBase eoValue) {
		EOString userName;
		if(eoValue instanceof EOUser) {
			EOUser eoUser = (EOUser) eoValue;
			userName = new EOString(eoUser.getDisplayName());
		} else {
			userName = new EOString(USER_NAME);
		}
		return userName;
	}

}
