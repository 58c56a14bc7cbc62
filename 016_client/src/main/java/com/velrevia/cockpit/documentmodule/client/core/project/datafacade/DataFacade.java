/*
 * Builds the import/export view of the document module: categories, their document containers and
 * each container's resource locators, wrapped for one locale. Building is recursive. An
 * ImExCategory asks this facade for its containers, and each ImExDocumentContainer asks for its
 * locators, so one category brings in its whole subtree. construct must run before any other
 * method, because it stores the model as DataMgr and the wrappers take that manager's model
 * controller. Lists are sorted by natural order before wrapping, except for containers found
 * through a unique element.
 */
package com.velrevia.cockpit.documentmodule.client.core.project.datafacade;

import com.velrevia.cockpit.documentmodule.client.core.project.DataMgr;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.IModel;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractDataFacade;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DataFacade extends AbstractDataFacade {
	/**
	 * Set only by construct and null before it; every wrapper built here gets this manager's model
	 * controller.
	 */
	private DataMgr dataMgr;
	
	@Override
	public void construct(IModel dataManager, IModelController modelController, IClientDataFactory clientDataFactory) {
		super.construct(dataManager, modelController, clientDataFactory);
		this.dataMgr = (DataMgr)dataManager;		
	}
	
	public List<ImExResourceLocator> getResourceLocators(DocumentContainer container, Locale locale) {
		// Collects file links and web links through their two link names into one new list. That
		// copy is what gets extended and sorted, so the controller's own collection is left as it
		// is.
		List resourceLocators = new ArrayList(modelController.getModuleData(container, "FilelinkDocumentContainer"));
		resourceLocators.addAll(modelController.getModuleData(container, "WeblinkDocumentContainer"));
		// Sorting after the merge interleaves both link kinds by natural order, rather than
		// listing all file links before the web links.
		sortByNaturalOrder(resourceLocators);
		
		List<ImExResourceLocator> locatorList = new ArrayList<ImExResourceLocator>();
		for (Iterator i = resourceLocators.iterator(); i.hasNext();) {
			ResourceLocator rl = (ResourceLocator) i.next();
			ImExResourceLocator imEx = new ImExResourceLocator(rl, dataMgr.getModelController(), locale);
			locatorList.add(imEx);
		}
		return locatorList;
	}
	
	public List<ImExDocumentContainer> getDocumentContainers(ImExCategory category, Locale locale) {
		List<ImExDocumentContainer> imExContainers = new ArrayList<ImExDocumentContainer>();
		
		// The category wrapper is resolved back to its module item to read its children. Each
		// child then becomes an ImExDocumentContainer, which loads its own locators in turn.
		List containers = new ArrayList(modelController.getChildren(getModuleDataItemForImExItem(category)));
		sortByNaturalOrder(containers);

		for (Iterator i = containers.iterator(); i.hasNext();) {
			DocumentContainer documentContainer = (DocumentContainer) i.next();
			imExContainers.add(new ImExDocumentContainer(documentContainer, this, dataMgr.getModelController(), locale));
		}
		
		return imExContainers;
	}
	

	public ImExCategory getCategory(DocumentContainer container, Locale locale) {
		// A container is expected to link to at most one category. This is checked only when
		// assertions are enabled; otherwise the first category from the iterator is used. With no
		// linked category the result is null.
		Collection categories = modelController.getLinkableObjects(container, "ContainerCategory");
		if (categories.size() > 0) {
			assert categories.size() == 1;
			Category cat = (Category) categories.iterator().next();
			// The new ImExCategory reloads every container of that category with its locators, so
			// each call rebuilds that subtree.
			return new ImExCategory(cat, this, dataMgr.getModelController(), locale);
		} else {
			return null;				
		}
	}
	
	public List<ImExCategory> getAllCategories(Locale locale) {
		List<ImExCategory> imExCategories = new ArrayList<ImExCategory>();
		
		// Every root item of the model is cast to Category, so a root of another type would raise
		// ClassCastException.
		List categories = new ArrayList(modelController.getAllRootItems());
		sortByNaturalOrder(categories);

		for (Iterator i = categories.iterator(); i.hasNext();) {
			Category category = (Category) i.next();
			imExCategories.add(new ImExCategory(category, this, dataMgr.getModelController(), locale));
		}
		
		return imExCategories;
	}
	
	public Collection<ImExDocumentContainer> getDocumentContainersLinkedWithUE(String uniqueElementUID, Locale locale) {
		// Containers linked to the unique element through the DocumentContainerUE link are wrapped
		// in the order the controller returns them, without sorting.
		Collection containers = modelController.getModuleData(uniqueElementUID, "DocumentContainerUE");

		Collection<ImExDocumentContainer> imExContainers = new ArrayList<ImExDocumentContainer>();
		for (Iterator i = containers.iterator(); i.hasNext();) {
			DocumentContainer documentContainer = (DocumentContainer) i.next();
			ImExDocumentContainer imExContainer = new ImExDocumentContainer(documentContainer, this, dataMgr.getModelController(), locale); 
			imExContainers.add(imExContainer);
		}
		
		return imExContainers;
	}


	@Override
	public AbstractImExModuleData getExportableItem(IModuleData item, Locale locale, Collection filters) {
		if (item instanceof Category) {
			return new ImExCategory((Category) item, this, dataMgr.getModelController(), locale);
		} else if (item instanceof DocumentContainer) {
			return new ImExDocumentContainer((DocumentContainer)item, this, dataMgr.getModelController(), locale);
		} else if (item instanceof ResourceLocator) {
			return new ImExResourceLocator((ResourceLocator)item, dataMgr.getModelController(), locale);
		} else {
			return null;
		}
	}
}
