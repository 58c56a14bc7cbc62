/*
 * Declares the lookups that link reports to publication types from the change documentation
 * module. They go from a publication type to the report that implements it or to the reports
 * derived from it, optionally filtered by category. They also lead back from a report or any
 * generic item to a publication type.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ITypeofPublication;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.Collection;

public interface ICrossModuleLinkReportDataProvider {
	
	IReport getImplementingReport(IGenericModuleData pubType);
	
	ITypeofPublication getImplementedPublicationType(IGenericModuleData report);
	
	Collection<IReport> getDerivedReports(IGenericModuleData pubType);
	
	Collection<IReport> getDerivedReportsWithCategory(IGenericModuleData pubType, String categoryID);
	
	Collection<IReport> getDerivedReportsWithDefaultCategory(IGenericModuleData pubType);
	
	ITypeofPublication getUnderlyingPublicationType(IGenericModuleData genericModuleData);
	
}
