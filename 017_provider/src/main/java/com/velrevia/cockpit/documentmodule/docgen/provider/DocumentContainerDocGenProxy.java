/*
 * Wraps one ImExDocumentContainer so document generation can read it through IDocumentContainer,
 * returning HTML-encoded name, keywords, status and category text. Resource locators are copied
 * from the container on every call and wrapped by ResourceLocatorDocGenProxy, sharing this proxy's
 * data facade, graphics helper, filters and locale. The file-link, web-link and category views all
 * filter that same list. The category is exposed either as encoded text or, through
 * DocumentContainerSetDocGenProxy, as a set proxy. The static transformDocumentContainerList
 * builds these proxies in bulk for the set proxy.
 */
package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.HistoryEntry;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.DataFacade;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExCategory;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainerSet;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IResourceLocator;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractModuleDataDocGenProxy;
import com.velrevia.lib.java.Equals;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Provides a documentContainer type Proxy for Doc Generation
 * the Proxy is used by the Doc Generation to access the Info
 * of an Documents Container
 * 
 *
 */
public class DocumentContainerDocGenProxy
		extends AbstractModuleDataDocGenProxy
		implements IModuleDataDocGenProxy, IDocumentContainer {

	/**
	 * Not read here; passed on to every locator and container-set proxy this object creates.
	 */
	private DataFacade dataFacade = null;
	/**
	 * Held apart from the helper given to the superclass: getResourceLocators uses this field,
	 * while getDocumentContainerSetInterface calls getGraphicsAndFilesHelper().
	 */
	private IGraphicsAndFilesHelper graphicsAndFilesHelper = null;
	
	/**
	 * The wrapped item, also handed to the superclass and returned by getWrappedExportableItem;
	 * assigned only in the constructor.
	 */
	private ImExDocumentContainer container = null;
	
	/**
	 * Only passed on to the proxies this object creates.
	 */
	private java.util.Collection<AbstractFilter> filters = null;
	private final Locale locale;
	
	/**
	 * Creates a documentContainer
	 * @param container   the documentContainer informations
	 * @param dataFacade  the dataFacade for data access
	 * @param graphicsProvider the graphicsProvider use to Access and Convert Graphics
	 * @param filters
	 */
	public DocumentContainerDocGenProxy(ImExDocumentContainer container, DataFacade dataFacade, IGraphicsAndFilesHelper graphicsProvider, java.util.Collection<AbstractFilter> filters, Locale locale){
		super(container, graphicsProvider, locale);
		
		this.container = container;
		this.dataFacade = dataFacade;
		this.graphicsAndFilesHelper = graphicsProvider;
		this.filters = filters;
		this.locale = locale;
	}
	
	/**
	 * @see IDocumentContainer#getUniqueIdentifier()
	 */
	public String getUniqueIdentifier() {
		// Returned without HTML encoding, unlike the name getters.
		return container.getUID();
	}

	/**
	 * @see IDocumentContainer#getDisplayName()
	 */
	public String getDisplayName() {
		return HTMLEncoder.encode(container.getDisplayName());
	}
	
	/**
	 * @see IDocumentContainer#getTypeID()
	 */
	public String getTypeID() {
		// Fixed type key for container proxies; the set proxy uses "dcm.documentContainerSet".
		return "dcm.documentContainer";
	}

	/**
	 * @see IDocumentContainer#getTypeName()
	 */
	public String getTypeName() {
		// Builds a new DocumentContainerDescription on each call and localizes with the locale
		// given at construction.
		return new DocumentContainerDescription().getTypeName(locale);
	}

	/**
	 * @see IDocumentContainer#getName()
	 */
	public String getName() {
		// Same value as getDisplayName; toRecord stores it under the key "name".
		return HTMLEncoder.encode(container.getDisplayName());
	}

	/**
	 * @see IDocumentContainer#getKeywords()
	 */
	public String getKeywords() {
		return HTMLEncoder.encode(container.getKeywords());
	}

	/**
	 * @see IDocumentContainer#getStatus()
	 */
	public String getStatus() {
		return HTMLEncoder.encode(container.getStatus());
	}

	/**
	 * @see IDocumentContainer#containsResourceLocators()
	 */
	public boolean containsResourceLocators() {
		boolean result = false;
		
		java.util.Collection<ImExResourceLocator> docs = this.container.getResourceLocators();

		// An empty collection gives false; the container's locator collection must not be null.
		if(docs.size()>0)
			result = true;
		else
			result = false;
		
		return result;
	}

	/**
	 * @see IDocumentContainer#getResourceLocators()
	 */
	public List<? extends IResourceLocator> getResourceLocators() {
		// Each call copies the container's locators and builds the proxies anew, so repeated calls
		// repeat the work.
		List<ImExResourceLocator> locatorList = getResourceLocators_Internal();
		return ResourceLocatorDocGenProxy.transformResourceLocatorList(locatorList, this.graphicsAndFilesHelper, this.dataFacade, this.filters, this.locale);
	}

	/**
	 * Returns the file links of this container if isFileLink is true,
	 * otherwise its web links.
	 * @param isFileLink
	 * @return
	 */
	private List<? extends IResourceLocator> getFileOrWebLinks(boolean isFileLink) {
		List<? extends IResourceLocator> ressources = getResourceLocators();

		// Sized for the case where every locator matches.
		List<IResourceLocator> allFileLinks = new ArrayList<IResourceLocator>(ressources.size());

		Iterator<? extends IResourceLocator> resourceIter = ressources.iterator();
		while (resourceIter.hasNext()) {
			IResourceLocator singleResourceLocator = (IResourceLocator) resourceIter.next();
			// Each locator is judged by its own flags: with isFileLink true only file links are
			// kept, otherwise only web links. A locator with neither flag appears in neither list,
			// and order follows getResourceLocators.
			if ((isFileLink && singleResourceLocator.isFileLink()) || (!isFileLink && singleResourceLocator.isWebLink())) {
				allFileLinks.add(singleResourceLocator);
			}
		}
		return allFileLinks;
	}	

	/**
	 * @see IDocumentContainer#getWebLinks()
	 */
	public List<? extends IResourceLocator> getWebLinks() {
		return getFileOrWebLinks(false);
	}
	
	/**
	 * @see IDocumentContainer#getFileLinks()
	 */
	public List<? extends IResourceLocator> getFileLinks() {
		return getFileOrWebLinks(true);
	}
	
	/**
	 * @see IDocumentContainer#getWebLinksWithCategory(String)
	 */
	public List<? extends IResourceLocator> getWebLinksWithCategory(String categoryID) {
		// The category filter runs after the web-link split, so the result holds only web links
		// whose category ID matches.
		List<? extends IResourceLocator> webLinks = getWebLinks();
		
		return filterByCategoryIDAsResourceLocator(webLinks, categoryID);
		
	}
	
	/**
	 * @see IDocumentContainer#getFileLinksWithCategory(String)
	 */
	public List<? extends IResourceLocator> getFileLinksWithCategory(String categoryID) {
		List<? extends IResourceLocator> fileLinks = getFileLinks();
		
		return filterByCategoryIDAsResourceLocator(fileLinks, categoryID);
	}
	
	/**
	 * @see IDocumentContainer#getWebLinksWithDefaultCategory()
	 */
	public List<? extends IResourceLocator> getWebLinksWithDefaultCategory() {
		// Passes null as the category ID, which filterByCategoryIDAsResourceLocator compares
		// through Equals.equals.
		return getWebLinksWithCategory(null);
	}
	
	/**
	 * @see IDocumentContainer#getFileLinksWithDefaultCategory()
	 */
	public List<? extends IResourceLocator> getFileLinksWithDefaultCategory() {
		return getFileLinksWithCategory(null);
	}
	
	/**
	 * Returns the ImExResourceLocators for this DocumentContainer as List
	 * @return
	 */
	private List<ImExResourceLocator> getResourceLocators_Internal(){
		// Copies the container's Collection into an ArrayList because the transform step takes a
		// List.
		return new ArrayList<ImExResourceLocator>(this.container.getResourceLocators());
	}
	
	/**
	 * @see IDocumentContainer#getCategory()
	 * @deprecated Use getDocumentContainerSet() instead.
	 */
	@Deprecated
	public String getCategory() {
		// Kept working despite deprecation: it gives the same text as getDocumentContainerSet, and
		// an empty string rather than null when there is no category.
		ImExCategory category = this.container.getCategory();
		
		if (category != null) {
			return HTMLEncoder.encode(category.getDisplayName());
		} else {
			return "";
		}		
	}
	
	/**
	 * @see IDocumentContainer#getDocumentContainerSet()
	 * 
	 * Replaces method getCategory()
	 */
	public String getDocumentContainerSet() {
		ImExCategory category = this.container.getCategory();
		
		if (category != null) {
			return HTMLEncoder.encode(category.getDisplayName());
		} else {
			return "";
		}		
	}
	

	/**
	 * @see IDocumentContainer#getDocumentContainerSetInterface()
	 */
	public IDocumentContainerSet getDocumentContainerSetInterface() {
		ImExCategory imExDocumentContainerSet = this.container.getCategory();
		
		if (imExDocumentContainerSet != null) {
			// Reuses the bulk transform with a one-element list, so the set proxy gets this
			// proxy's facade, filters, helper and locale; element 0 is the only result.
			List<? extends IDocumentContainerSet> documentContainerSetProxyList = DocumentContainerSetDocGenProxy.transformDocumentContainerSetList(Collections.singletonList(imExDocumentContainerSet), this.dataFacade, this.filters, getGraphicsAndFilesHelper(), this.locale);
			return documentContainerSetProxyList.get(0);
		} else {
			// Callers must handle null when the container has no category.
			return null;
		}
		
	}
	
	/**
	 * Give a list with ImEXDocumentContainer back and it transforms these into
	 * DocumentContainer Descriptions
	 * @param documentContainers
	 * @param dataFacade
	 * @param graphicsProvider the graphics and files helper
	 * @return
	 */
	protected static List<? extends IDocumentContainer> transformDocumentContainerList(java.util.List<ImExDocumentContainer> documentContainers, DataFacade dataFacade, java.util.Collection<AbstractFilter> filters, IGraphicsAndFilesHelper graphicsProvider, Locale locale){
		// Creates one proxy per input container, in input order, all sharing the same facade,
		// filters, helper and locale. An empty list gives an empty result, and the input list must
		// be non-null.
		List<IDocumentContainer> result = new ArrayList<IDocumentContainer>(documentContainers.size());
		Iterator<ImExDocumentContainer> documentContainersIter = documentContainers.iterator();
		
		while(documentContainersIter.hasNext()){
			
			ImExDocumentContainer containerData = documentContainersIter.next();
			DocumentContainerDocGenProxy reqSetDesc = new DocumentContainerDocGenProxy(containerData, dataFacade, graphicsProvider, filters, locale);
			result.add(reqSetDesc);
		}
		
		return result;
	}

	/**
	 *  Return the wrapped ImExDocumentContainer container object
	 * @see com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractModuleDataDocGenProxy#getWrappedExportableItem()
	 */
	public AbstractImExModuleData getWrappedExportableItem() {
		return this.container;
	}

	/**
	 * @see IDocumentContainer#getCommitVersion()
	 */
	public String getCommitVersion() {
		// HistoryEntry turns the commit count into the version string; the set proxy does the same
		// for categories.
		int commitCount = this.container.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	

	
	/**
	 * Give a list and a CategoryID back and it filters the list for resource locators with that category ID
	 * @param in
	 * @param categoryID
	 * @return
	 */
	private final static java.util.List<IResourceLocator> filterByCategoryIDAsResourceLocator(java.util.List<? extends IResourceLocator> in, String categoryID){
		// A null input yields null rather than an empty list; the getters in this class always
		// pass a non-null list.
		if (in == null){
			return null;
		} else {
			java.util.List<IResourceLocator> filtered = new ArrayList<IResourceLocator>(in.size());
			
			java.util.Iterator<? extends IResourceLocator> i = in.iterator();
		
			while(i.hasNext()){
				IResourceLocator imExResourceLocator = (IResourceLocator) i.next();
				
				if(Equals.equals(imExResourceLocator.getCategoryID(), categoryID)) 
					filtered.add(imExResourceLocator);
			}	
				
			return filtered;
		}
	}
	
	/**
	 * @see IRecord#toRecord(Set)
	 */
	public IRecord toRecord(Set<String> keyWhiteList) {
		// Adds the encoded name to the superclass record. A null whitelist means every key;
		// otherwise "name" is set only when listed, so the whitelist {"status"} leaves it out.
		IRecord record = super.toRecord(keyWhiteList);
		if (keyWhiteList == null || keyWhiteList.contains("name")) {
			record.set("name", getName());
		}
		return record;
	}
}
