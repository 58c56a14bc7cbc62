/*
 * Answers cross-module link queries for report templates, with proxies on both ends. setup must
 * run first. It stores the report context, creates the ProjectRelatedModuleReportContext that
 * turns items into proxies, and builds a CrossModuleLinksDataFacade with this object as locale
 * provider and the context's filters. Each query unwraps the incoming proxy to its exportable
 * item, asks the facade for the linked items and wraps each result through the module report
 * context. The category variants then keep only proxies whose category ID matches.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.CrossModuleLinksDataFacade;
import com.velrevia.cockpit.modulelib2.client.dataexchange.IProjectLocaleProvider;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IProjectRelatedModuleReportContext;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IGeneralModuleReportProvider;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;
import com.velrevia.lib.java.Equals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class ReportDataProvider implements IProjectRelatedReportProvider, IGeneralModuleReportProvider, IProjectLocaleProvider {

	/**
	 * All three fields stay null until setup is called, and each query method dereferences at
	 * least one of them.
	 */
	private IProjectRelatedReportContext reportContext;
	private IProjectRelatedModuleReportContext moduleReportContext;
	private CrossModuleLinksDataFacade dataFacade;

	public void setup(IProjectRelatedReportContext reportContext) {
		this.reportContext = reportContext;
		this.moduleReportContext = new ProjectRelatedModuleReportContext(reportContext);
		this.dataFacade = new CrossModuleLinksDataFacade(this, reportContext.getFilterCollection());
	}	
	
	@Override
	public Collection<IModuleDataDocGenProxy> getModuleDataItems(IModuleData linkableObject, String crossModuleLinkTypeID) {
		
		// The argument must be an IModuleDataDocGenProxy, otherwise this cast throws
		// ClassCastException.
		AbstractImExModuleData linkableObject_asImEx = ((IModuleDataDocGenProxy)linkableObject).getWrappedExportableItem();
		
		final Collection<AbstractImExModuleData> exportableItems = this.dataFacade.getModuleDataItems(linkableObject_asImEx, crossModuleLinkTypeID);		
		// Sized to the facade result; proxies keep the facade's order, and an item that no
		// provider claims adds a null entry.
		final Collection<IModuleDataDocGenProxy> docGenProxies = new ArrayList<IModuleDataDocGenProxy>(exportableItems.size());
		for (AbstractImExModuleData exportableItem : exportableItems) {
			docGenProxies.add(getDocGenProxy(exportableItem));
		}
		
		return docGenProxies;
	}
	
	@Override
	public Collection<IModuleDataDocGenProxy> getModuleDataItemsWithCategory(IModuleData linkableObject, String crossModuleLinkTypeID, String categoryID) {
		
		final Collection<IModuleDataDocGenProxy> docGenProxies = getModuleDataItems(linkableObject, crossModuleLinkTypeID);
		
		return filterByCategoryID(docGenProxies, categoryID);
	}
	
	@Override
	public Collection<IModuleDataDocGenProxy> getModuleDataItemsWithDefaultCategory(IModuleData linkableObject, String crossModuleLinkTypeID) {
		// Passes null as the category ID, so the filter compares each proxy's category with null.
		return getModuleDataItemsWithCategory(linkableObject,  crossModuleLinkTypeID, null);
	}	
	
	@Override
	public Collection<IModuleDataDocGenProxy> getLinkableObjects(IModuleData moduleDataItem, String crossModuleLinkTypeID) {

		// Same cast requirement as in getModuleDataItems; only the facade method differs.
		AbstractImExModuleData moduleDataItem_asImEx = ((IModuleDataDocGenProxy)moduleDataItem).getWrappedExportableItem();
				
		final Collection<AbstractImExModuleData> exportableItems = this.dataFacade.getLinkableObjects(moduleDataItem_asImEx, crossModuleLinkTypeID);		
		final Collection<IModuleDataDocGenProxy> docGenProxies = new ArrayList<IModuleDataDocGenProxy>(exportableItems.size());
		for (AbstractImExModuleData exportableItem : exportableItems) {
			docGenProxies.add(getDocGenProxy(exportableItem));
		}
		
		return docGenProxies;
	}

	@Override
	public Collection<IModuleDataDocGenProxy> getLinkableObjectsWithCategory(IModuleData moduleDataItem, String crossModuleLinkTypeID, String categoryID) {
		
		final Collection<IModuleDataDocGenProxy> docGenProxies = getLinkableObjects(moduleDataItem, crossModuleLinkTypeID);
		
		return filterByCategoryID(docGenProxies, categoryID);
	}
	
	@Override
	public Collection<IModuleDataDocGenProxy> getLinkableObjectsWithDefaultCategory(IModuleData moduleDataItem, String crossModuleLinkTypeID) {
		return getLinkableObjectsWithCategory(moduleDataItem,  crossModuleLinkTypeID, null);
	}	
	

	private IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		return this.moduleReportContext.getDocGenProxy(exportableItem);
	}

	@Override
	public Locale getProjectLocale() {
		// A new Locale is built on each call from the project's language ID alone, for example
		// "de" gives language de with no country.
		return new Locale(this.reportContext.getProjectAgent().getLanguageID());
	}
	
	/**
	 * Returns null for null input. Otherwise it returns a new list that holds, in input order,
	 * each element whose category ID Equals.equals accepts against categoryID; the input
	 * collection is left unchanged.
	 */
	protected final static <T extends IModuleDataDocGenProxy> Collection<T> filterByCategoryID(Collection<T> toFilter, String categoryID){
		
		if(toFilter == null){
			return null;
		}
		
		final Collection<T> filtered = new ArrayList<T>(toFilter.size());

		for (T customPropertyAccess : toFilter) {
			if(Equals.equals(customPropertyAccess.getCategoryID(),categoryID)){
				filtered.add(customPropertyAccess);
			}
		}

		return filtered;
	}

}
