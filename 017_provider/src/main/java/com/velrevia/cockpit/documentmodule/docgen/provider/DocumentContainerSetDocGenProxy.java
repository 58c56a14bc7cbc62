/*
 * Wraps one ImExCategory so document generation can read it as a document container set, returning
 * its HTML-encoded name and its containers as DocumentContainerDocGenProxy objects. Every
 * container getter copies the category's containers and wraps them through
 * DocumentContainerDocGenProxy.transformDocumentContainerList with this proxy's facade, filters
 * and locale. The result can then be sorted by a property and filtered by category ID; the
 * combined variants sort first and filter second. The static transformDocumentContainerSetList
 * builds set proxies in bulk, and DocumentContainerDocGenProxy uses it to expose a container's
 * category.
 */
package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.AbstractAttributeOwnerDocGenProxy;
import com.velrevia.cockpit.docgen.provider.AbstractCustomPropertiesAccessDocGenProxy;
import com.velrevia.cockpit.docgen.provider.HistoryEntry;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.DataFacade;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExCategory;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainerSet;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractModuleDataWithoutCustomPropertiesDocGenProxy;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Provides a DocumentContainerSet type Proxy for Doc Generation
 * the Proxy is used by the Doc Generation to access the Info
 * of a Document Container Set
 * 
 *
 */
public class DocumentContainerSetDocGenProxy
		extends AbstractModuleDataWithoutCustomPropertiesDocGenProxy
		implements IModuleDataDocGenProxy, IDocumentContainerSet {
	
	/**
	 * Not read here; handed to every container proxy, which passes it on to its locator proxies.
	 */
	private DataFacade dataFacade = null;
	private ImExCategory documentContainerSet = null;
	/**
	 * Only passed on, like the data facade.
	 */
	private java.util.Collection<AbstractFilter> filters = null;
	private final Locale locale;
		
	/**
	 * Creates a documentContainerSet proxy
	 * @param documentContainerSet the documentContainerSet informations
	 * @param dataFacade
	 * @param graphicsProvider_ the graphics and files helper
	 * @param filters the filters
	 * @param locale
	 */
	public DocumentContainerSetDocGenProxy(ImExCategory documentContainerSet, DataFacade dataFacade, IGraphicsAndFilesHelper graphicsProvider_,
			java.util.Collection<AbstractFilter> filters, Locale locale){
		super(documentContainerSet, graphicsProvider_, locale);
		this.dataFacade = dataFacade;
		this.documentContainerSet = documentContainerSet;
		this.filters = filters;
		this.locale = locale;
	}
	
	/**
	 * @see IDocumentContainerSet#getUniqueIdentifier()
	 */
	public String getUniqueIdentifier() {
		return this.documentContainerSet.getUID();
	}

	/**
	 * @see IDocumentContainerSet#getDisplayName()
	 */
	public String getDisplayName() {
		return HTMLEncoder.encode(this.documentContainerSet.getDisplayName());
	}
	
	public String getTypeID() {
		// Fixed type key, the set counterpart of "dcm.documentContainer".
		return "dcm.documentContainerSet";
	}
	
	public String getTypeName() {
		// Localized through CategoryDescription, since a set is held as an ImExCategory.
		return new CategoryDescription().getTypeName(this.locale);
	}
	
	/**
	 * Always returns null.
	 */
	public List<String> getCommitVersions() {
		return null;
	}
	
	/**
	 * @see IDocumentContainerSet#getName()
	 */
	public String getName() {
		// Same value as getDisplayName; toRecord stores it under "name".
		return HTMLEncoder.encode(this.documentContainerSet.getDisplayName());
	}
	/**
	 * @see IDocumentContainerSet#containsDocumentContainers()
	 */
	public boolean containsDocumentContainers() {
		boolean result = false;
		
		Collection<ImExDocumentContainer> docs = this.documentContainerSet.getDocumentContainers();
		
		// An empty collection gives false; the category's container collection must not be null.
		if(docs.size()>0)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainers()
	 */
	public List<? extends IDocumentContainer> getDocumentContainers() {
		List<ImExDocumentContainer> docContainer = getDocumentContainers_Internal();
		// Uses the superclass's getGraphicsProvider(), since this class keeps no helper field of
		// its own.
		return DocumentContainerDocGenProxy.transformDocumentContainerList(docContainer, this.dataFacade, this.filters, getGraphicsProvider(), this.locale);
	}
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainers(String)
	 */
	public List<? extends IDocumentContainer> getDocumentContainers(String sortingProperty) {

		List<ImExDocumentContainer> docContainer = getDocumentContainers_Internal();
		List<? extends IDocumentContainer> transformedContainer = DocumentContainerDocGenProxy.transformDocumentContainerList(docContainer, this.dataFacade, this.filters, getGraphicsProvider(), this.locale);
		// The return value of sortList is ignored, so the order returned is whatever sortList
		// leaves in transformedContainer.
		AbstractAttributeOwnerDocGenProxy.sortList(transformedContainer, sortingProperty);
		return transformedContainer;
	}	
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainersWithCategory(String)
	 */ 
	public List<? extends IDocumentContainer> getDocumentContainersWithCategory(String categoryID) {
		// The shared custom-properties helper applies the category filter to the unsorted proxy
		// list.
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getDocumentContainers(), categoryID);
	}
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainersWithCategory(String, String)
	 */ 
	public List<? extends IDocumentContainer> getDocumentContainersWithCategory(String categoryID, String sortingProperty) {
		// Sorting happens first, inside getDocumentContainers(sortingProperty), and the category
		// filter runs on that result.
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getDocumentContainers(sortingProperty), categoryID);
	}
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainersWithDefaultCategory()
	 */ 
	public List<? extends IDocumentContainer> getDocumentContainersWithDefaultCategory() {
		// null selects the default category, as in the container proxy's default-category link
		// getters.
		return getDocumentContainersWithCategory(null);
	}
	
	/**
	 * @see IDocumentContainerSet#getDocumentContainersWithDefaultCategory(String)
	 */	
	public List<? extends IDocumentContainer> getDocumentContainersWithDefaultCategory(String sortingProperty){
		return getDocumentContainersWithCategory(null, sortingProperty);
	}
	
	private List<ImExDocumentContainer> getDocumentContainers_Internal(){
		// Copies the category's Collection into a List because transformDocumentContainerList
		// takes a List.
		return new ArrayList<ImExDocumentContainer>(this.documentContainerSet.getDocumentContainers());
	}
	
	/**
	 * Give a list with ImExCategories back and it transforms these into
	 * DocumentContainerSet proxies
	 * @param documentContainerSet
	 * @param dataFacade
	 * @return
	 */
	protected static List<? extends IDocumentContainerSet> transformDocumentContainerSetList(java.util.List documentContainerSet, DataFacade dataFacade, java.util.Collection filters, IGraphicsAndFilesHelper graphicsProvider, Locale locale){
		// The parameters are raw types: each element is cast to ImExCategory, so any other element
		// type throws ClassCastException. The result keeps the input's order and size.
		List<IDocumentContainerSet> result = new ArrayList<IDocumentContainerSet>(documentContainerSet.size());
		Iterator documentContainerSetIter = documentContainerSet.iterator();
		
		while(documentContainerSetIter.hasNext()){
			
			ImExCategory containerSetData = (ImExCategory) documentContainerSetIter.next();
			DocumentContainerSetDocGenProxy documentContainerSetDesc = new DocumentContainerSetDocGenProxy(containerSetData, dataFacade, graphicsProvider, filters, locale);
			result.add(documentContainerSetDesc);
		}
		
		return result;
	}

	/**
	 * Return the wrapped ImExDocumentContainerSet
	 * @see com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractModuleDataDocGenProxy#getWrappedExportableItem()
	 */
	public AbstractImExModuleData getWrappedExportableItem() {
		return this.documentContainerSet;
	}
	
	/**
	 * @see IDocumentContainerSet#getCommitVersion()
	 */
	public String getCommitVersion() {
		int commitCount = this.documentContainerSet.getCommitCount();
		// The version string comes from the category's commit count, the same rule the container
		// proxy uses.
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	
	/**
	 * @see IRecord#toRecord(Set)
	 */
	public IRecord toRecord(Set<String> keyWhiteList) {
		// Same rule as the container proxy: "name" is added when the whitelist is null or contains
		// it.
		IRecord record = super.toRecord(keyWhiteList);
		if (keyWhiteList == null || keyWhiteList.contains("name")) {
			record.set("name", getName());
		}
		return record;
	}
	
}
