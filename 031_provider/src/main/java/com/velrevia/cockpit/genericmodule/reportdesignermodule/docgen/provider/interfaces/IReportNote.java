/*
 * Exposes a report note as data: a type string, text as a list of strings, and an optional parent
 * report.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IReportNote extends IGenericModuleData {
	public String getNoteType();

	public List<String> getText();
	
	
	// Convenience Methods
	
	public boolean hasReportParent();
	public IReport getParentReport();
}
