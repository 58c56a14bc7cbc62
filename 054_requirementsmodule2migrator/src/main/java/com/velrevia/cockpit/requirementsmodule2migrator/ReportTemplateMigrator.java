/*
 * Rewrites report templates so their filteringModules list refers to the requirementsmodule3
 * module ID instead of the old requirements module ID, by changing the matching list entry's role
 * in place.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;

import java.util.Collection;
import java.util.List;

public class ReportTemplateMigrator {
	
	private static final String HUMANREADABLEATTRIBUTEID_REPORTTEMPLATE_FILTERINGMODULES = "filteringModules"; //$NON-NLS-1$

	public static void migrateReportTemplates(Collection<EOFrameData_V0> reportTemplates) {
		for(EOFrameData_V0 reportTemplate : reportTemplates) {
			for(EOAttribute_V0 attribute : reportTemplate.getAttributes()) {
				if(attribute.getAttributeTypeUID().getHumanreadableID().equals(HUMANREADABLEATTRIBUTEID_REPORTTEMPLATE_FILTERINGMODULES)) {
					// The value is cast to a list of containers whose role holds a module ID. Only
					// the first matching container is changed, and the outer break stops after the
					// first filteringModules attribute of each template.
					for(EOContainer_V0 moduleIDContainer : (List<EOContainer_V0>)attribute.getValueAsEO()) {
						String moduleID = moduleIDContainer.getRole();
						if(moduleID.equals("com.velrevia.cockpit.requirementsmodule")) { //$NON-NLS-1$ 
							moduleIDContainer.setRole("com.velrevia.cockpit.genericmodule.requirementsmodule3"); //$NON-NLS-1$
							break;
						}
					}
					break;
				}
			}						
		}
	}  
}
