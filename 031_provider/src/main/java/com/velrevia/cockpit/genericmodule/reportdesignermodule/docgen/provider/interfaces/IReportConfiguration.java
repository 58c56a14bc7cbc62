package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

/**
 * A named configuration that belongs to a report. One without a report parent counts as root.
 */
public interface IReportConfiguration extends IGenericModuleData{

	public String getName();
	
	//------------------------------ NAVIGATION
	/** Returns true if this has an {@link IReport} parent. */
	public boolean hasReportParent();
	
	/** Returns the parent {@link IReport} of this or null if this is root {@link IReportConfiguration}. */
	public IReport getParentReport();
	
}
