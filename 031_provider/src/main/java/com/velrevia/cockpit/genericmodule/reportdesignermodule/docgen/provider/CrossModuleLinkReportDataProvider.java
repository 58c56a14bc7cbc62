/*
 * Answers questions about links between reports and publication types by handing each query to a
 * general module report provider that setup creates and configures. Two link kinds are used:
 * "implements", which is read in both directions, and "isderivedfrom", which is read as a list of
 * reports per publication type and as a single publication type per report. Queries that start at
 * a publication type go through getLinkableObjects and its category variants. Queries that start
 * at a report go through getModuleDataItems. Raw results are cast to the concrete report or
 * publication-type proxy. setup must run before any query, because each query uses the provider
 * field that setup assigns.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.TypeofPublicationDocGenProxy;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ITypeofPublication;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.ICrossModuleLinkReportDataProvider;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReport;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;

import java.util.ArrayList;
import java.util.Collection;

public class CrossModuleLinkReportDataProvider implements IProjectRelatedReportProvider, ICrossModuleLinkReportDataProvider {
	
	// the general module provider, not the report designer's own ReportDataProvider in this package
	private com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider generalModuleReportProvider;

	private Collection<AbstractFilter> filters;
	

	/**
	 * Builds a new general provider on each call and hands it the report context, so calling setup
	 * again replaces the provider used by all later queries.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {	
		generalModuleReportProvider = new com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider();
		generalModuleReportProvider.setup(reportContext);
	}
	


	public IReport getImplementingReport(IGenericModuleData implementedPublicationType) {

		// Looks up from the publication-type side, so it uses getLinkableObjects; the reverse
		// lookup in getImplementedPublicationType uses getModuleDataItems with the same link ID.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(
				implementedPublicationType,
				"crossmodulelink-genericmodule-reportdesignermodule--report-implements-publication");
		
		// A report is returned only when exactly one item comes back; zero or several matches both
		// give null, so callers cannot tell "none" from "ambiguous".
		if (itemsRaw.size() == 1) {
			// The cast throws ClassCastException if the provider returns a proxy that is not a
			// ReportDocGenProxy.
			return (ReportDocGenProxy) itemsRaw.iterator().next();
		} else {
			return null;
		}
	}
	
	public ITypeofPublication getImplementedPublicationType(IGenericModuleData implementingReport) {

		// Starts from the report, so the same "implements" link is followed in the opposite
		// direction to getImplementingReport.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider
				.getModuleDataItems(implementingReport,
						"crossmodulelink-genericmodule-reportdesignermodule--report-implements-publication");

		if (itemsRaw.size() == 1) {
			return (TypeofPublicationDocGenProxy) itemsRaw.iterator().next();
		} else {
			return null;
		}
	}

	
	

	public Collection<IReport> getDerivedReports(IGenericModuleData underlyingPublicationType) {

		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(
				underlyingPublicationType,
				"crossmodulelink-genericmodule-reportdesignermodule--report-isderivedfrom-publication");

		// The list is sized to the raw result and filled in its iteration order; an empty raw
		// result gives an empty list, not null.
		Collection<IReport> items = new ArrayList<IReport>(itemsRaw.size());

		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((ReportDocGenProxy) itemRaw);
		}

		return items;
	}

	/**
	 * Same as getDerivedReports, except categoryID is passed to the provider, which restricts the
	 * matches by category.
	 */
	public Collection<IReport> getDerivedReportsWithCategory(IGenericModuleData underlyingPublicationType, String categoryID) {

		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider
				.getLinkableObjectsWithCategory(
						underlyingPublicationType,
						"crossmodulelink-genericmodule-reportdesignermodule--report-isderivedfrom-publication",
						categoryID);

		Collection<IReport> items = new ArrayList<IReport>(itemsRaw.size());

		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((ReportDocGenProxy) itemRaw);
		}

		return items;
	}

	/**
	 * Same conversion as getDerivedReports, with the provider choosing the matches for the default
	 * category.
	 */
	public Collection<IReport> getDerivedReportsWithDefaultCategory(IGenericModuleData underlyingPublicationType) {

		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider
				.getLinkableObjectsWithDefaultCategory(
						underlyingPublicationType,
						"crossmodulelink-genericmodule-reportdesignermodule--report-isderivedfrom-publication");

		Collection<IReport> items = new ArrayList<IReport>(itemsRaw.size());

		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((ReportDocGenProxy) itemRaw);
		}

		return items;
	}
	

	public ITypeofPublication getUnderlyingPublicationType(IGenericModuleData derivedReport) {

		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider
				.getModuleDataItems(
						derivedReport,
						"crossmodulelink-genericmodule-reportdesignermodule--report-isderivedfrom-publication");

		// As in getImplementedPublicationType, any count other than one gives null.
		if (itemsRaw.size() == 1) {
			return (TypeofPublicationDocGenProxy) itemsRaw.iterator().next();
		} else {
			return null;
		}
	}
	
	

}
