/*
 * Supplies string IDs for data types. Most are fixed literals, while the three report-template IDs
 * are computed once, during class initialisation, from the canonical string form of object type
 * IDs declared elsewhere, so they get their values only when this class first loads.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportOutputtemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeDeclaration;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositorySnapshotTypeDeclaration;

public class FrameDataTypeIDs {
	
	// project
	public static final String DATA_TYPE_PROJECT =  "frame.project"; //$NON-NLS-1$
	
	// plan / section
	public static final String DATA_TYPE_PLAN =  "com.velrevia.cockpit.plan"; //$NON-NLS-1$
	public static final String DATA_TYPE_SECTION = "com.velrevia.cockpit.section"; //$NON-NLS-1$
	
	// unique element / stakeholder / stakeholderrole
	public static final String DATA_TYPE_UNIQUE_ELEMENT =  "com.velrevia.cockpit.uniqueelement"; 
	public static final String DATA_TYPE_STAKEHOLDER =  "com.velrevia.cockpit.stakeholder"; //$NON-NLS-1$
	public static final String DATA_TYPE_STAKEHOLDER_ROLE =  "com.velrevia.cockpit.stakeholderrole"; //$NON-NLS-1$
	
	public static final String DATA_TYPE_COMMIT_MARKER = "com.velrevia.cockpit.commitmarker";
	
	/**
	 * These are blank finals assigned exactly once in the static block below, and any use of this
	 * class runs that block first.
	 */
	public static final String DATA_TYPE_REPORT_TEMPLATE_FOLDER;
	public static final String DATA_TYPE_REPORT_TEMPLATE;
	public static final String DATA_TYPE_REPORT_OUTPUT_TEMPLATE;

	static {
		// initialise the base type declarations before the report template type IDs are read
		new BaseRepositoryObjectTypeDeclaration();
		new BaseRepositorySnapshotTypeDeclaration();
		// Each value is whatever canonical string the referenced object type ID produces, so
		// changing that ID changes these strings without any edit to this class.
		DATA_TYPE_REPORT_TEMPLATE_FOLDER = COTIDsReportTemplateContainer.OBJECT_TYPE_ID.toCanonicalString();
		DATA_TYPE_REPORT_TEMPLATE = COTIDsReportTemplate.OBJECT_TYPE_ID.toCanonicalString();
		DATA_TYPE_REPORT_OUTPUT_TEMPLATE = COTIDsReportOutputtemplate.OBJECT_TYPE_ID.toCanonicalString();
	}

}
