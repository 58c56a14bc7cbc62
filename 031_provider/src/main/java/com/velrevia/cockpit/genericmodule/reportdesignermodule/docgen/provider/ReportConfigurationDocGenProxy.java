/*
 * Exposes a report configuration element, reading its name and stepping up to its parent only when
 * that parent is of object type "report".
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReportConfiguration;

public class ReportConfigurationDocGenProxy extends GenericModuleDataDocGenProxy implements IReportConfiguration {

	public ReportConfigurationDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	//	 attribute accessors

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	// accessor for parents
	
	public boolean hasReportParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("report"));
	}
	
	/**
	 * Uses the same test as hasReportParent, so a null result here matches hasReportParent
	 * returning false; each call builds a fresh wrapper.
	 */
	public ReportDocGenProxy getParentReport() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("report")) ? 
			new ReportDocGenProxy(parent) : null;
	}

	
}
