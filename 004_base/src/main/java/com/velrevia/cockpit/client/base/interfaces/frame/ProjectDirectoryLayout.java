/*
 * Names the files that hold a project's local modifications. Keys for project-wide data are fixed
 * constants, while keys for a plan's unique-element occurrences and relationships are built on
 * demand from a plan UID. Each key pairs an identifier, or an identifier array ending in the plan
 * UID, with a FileNameConvention giving a base name and the ".acc" extension.
 */
package com.velrevia.cockpit.client.base.interfaces.frame;

import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;

public class ProjectDirectoryLayout {

	/**
	 * Subfolder passed only to the per-plan file name conventions; the fixed project-wide keys
	 * give no folder.
	 */
	private static final String PROJECT_SUBFOLDER_DATA_PLANS = "plans";
	
	public static final FileKey FILEKEY_PROJECTMETADATA = new FileKey("ProjectMetadataModifications", new FileKey.FileNameConvention("metadata", ".acc"));
	public static final FileKey FILEKEY_CUSTOM_PROPERTIES = new FileKey("CustomPropertiesModifications", new FileKey.FileNameConvention("customproperties", ".acc"));
	public static final FileKey FILEKEY_UNIQUE_ELEMENTS = new FileKey("UniqueElementModifications", new FileKey.FileNameConvention("uniqueelements", ".acc"));
	public static final FileKey FILEKEY_SECTIONS_AND_PLANS = new FileKey("SectionAndPlanModifications", new FileKey.FileNameConvention("sectionsandplans", ".acc"));
	public static final FileKey FILEKEY_STAKEHOLDER = new FileKey("StakeholderModifications", new FileKey.FileNameConvention("stakeholder", ".acc"));
	public static final FileKey FILEKEY_REPORTTEMPLATES = new FileKey("ReportTemplateModifications", new FileKey.FileNameConvention("reporttemplates", ".acc"));
	public static final FileKey FILEKEY_REPORTTEMPLATEFOLDERS = new FileKey("ReportTemplateFolderModifications", new FileKey.FileNameConvention("reporttemplatefolders", ".acc"));
	public static final FileKey FILEKEY_REPORTOUTPUTTEMPLATES = new FileKey("ReportOutputTemplateModifications", new FileKey.FileNameConvention("reportoutputtemplates", ".acc"));
	public static final FileKey FILEKEY_FILEMANAGER_MODIFICATIONS_FILE = new FileKey("FilesModifications", new FileKey.FileNameConvention("files", ".acc"));
	
	/**
	 * Builds a fresh FileKey on every call; for plan UID "p1" the key parts are
	 * {"UniqueElementOccurrenceModifications", "p1"} and the name convention is base "p1occ",
	 * extension ".acc", folder "plans".
	 */
	public static FileKey getFileKey_UniqueElementOccurrenceModifications(String projectPlanUID) {
		return new FileKey(new String[] {"UniqueElementOccurrenceModifications", projectPlanUID}, new FileKey.FileNameConvention(projectPlanUID + "occ", ".acc", PROJECT_SUBFOLDER_DATA_PLANS));
	}
	
	/**
	 * Same pattern with the suffix "rel", so a plan's occurrence and relationship files differ
	 * only by that suffix inside the shared "plans" folder.
	 */
	public static FileKey getFileKey_UniqueElementRelationships(String projectPlanUID) {
		return new FileKey(new String[] {"UniqueElementRelationshipModifications", projectPlanUID}, new FileKey.FileNameConvention(projectPlanUID + "rel", ".acc", PROJECT_SUBFOLDER_DATA_PLANS));
	}
	
}
