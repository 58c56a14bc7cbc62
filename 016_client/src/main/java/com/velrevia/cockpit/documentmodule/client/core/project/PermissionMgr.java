/*
 * Answers the document module's permission questions from two project operations.
 * "dcm.createCategories" is checked against the project agent, and "dcm.editCategory" against
 * either the shared all-categories root node or a single category. Every edit, delete and create
 * check for containers and links goes up to a category: a link is judged by its container or
 * category parent, and a container by its parent category. New items may always have their
 * attributes edited, and only document containers may be linked to plan elements.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.Iterator;

public class PermissionMgr extends AbstractPermissionMgr {
	
	
	private static final ILogger logger = Logger.getLogger(PermissionMgr.class);
	private static final DocumentPermissionRootNode ALL_CATEGORIES = DocumentPermissionRootNode.ALL_CATEGORIES_INSTANCE;
	
	public boolean mayCreateCategories() {
		return getProjectAgent().hasPermission("dcm.createCategories", getProjectAgent());
	}
	
	public boolean mayEditAllCategories() {
		// Holding the edit permission on the shared root node grants edit rights for every
		// category.
		return getProjectAgent().hasPermission("dcm.editCategory", ALL_CATEGORIES);
	}
	
	public boolean mayEditCategory(Category category) {
		assert(category != null);
		boolean mayEdit = false;

		// The global permission is checked first; the permission on this particular category is
		// asked for only when the global one is missing.
		if ( mayEditAllCategories() ) {
			mayEdit = true;
		}
		else {
			if(getProjectAgent().hasPermission("dcm.editCategory", category)) {
				mayEdit = true;
			}
		}
		return mayEdit;
	}

	public boolean mayEditAnyCategories() {
		boolean mayEdit = false;

		// The controller is looked up by this project's UID. The category list is walked only when
		// the global permission is missing, and the walk stops at the first category that may be
		// edited. With no categories and no global permission, the result is false.
		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(getProjectAgent().getProjectUID());
		
		Collection categories = modelController.getAllItems("dcm.category");
		Iterator iterator = categories.iterator();

		if ( mayEditAllCategories() ) {
			mayEdit = true;
		}
		else {
			Category category;
			while(iterator.hasNext()) {
				category = (Category)iterator.next();
				if( mayEditCategory(category) ) {
					mayEdit = true;
					break;
				}
			}
		}
		
		return mayEdit;
	}

	public boolean mayEditContainer(DocumentContainer container) {
		assert(container != null);
		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(container.getProjectUID());
		
		IModuleData parent = modelController.getParent(container);
		// The container's model parent must be a category, or the cast throws ClassCastException.
		return mayEditCategory((Category)parent);
	}

	
	public boolean mayDeleteItem(IModuleData moduleData) {
		if(moduleData instanceof DocumentContainer) {
			return mayEditContainer((DocumentContainer)moduleData);
		}
		else if(moduleData instanceof ResourceLocator) {
			// A link's parent comes from the data manager. Types other than containers, links and
			// categories may never be deleted.
			final IModuleData parent = getDataMgr().getParent(moduleData);
			return mayEditResourceLocator((ResourceLocator)moduleData, parent);
		}
		else if(moduleData instanceof Category) {
			return mayEditCategory((Category)moduleData);
		}
		return false;
	}
	
	public boolean mayDeleteItems(Collection items) {	
		assert(items != null);
		Iterator iter = items.iterator();
		
		Object item;
		while(iter.hasNext()) {
			item = iter.next();
			// Elements that are not IModuleData are skipped, and an empty collection gives true;
			// the first item that may not be deleted ends the loop with false.
			if(item instanceof IModuleData && !mayDeleteItem((IModuleData)item) ) {
				return false;
			}
		}
		return true;
	}
	

	
	public boolean mayEditResourceLocator(ResourceLocator resourceLocator, IModuleData parent) {
		assert(resourceLocator != null );
		// A link inside a container follows the container's rights, which come from its category
		// in turn. A link whose parent is a category follows that category. Any other parent,
		// including null, gives false.
		if(parent instanceof DocumentContainer) {
			final DocumentContainer container = (DocumentContainer)parent;
			return mayEditContainer(container);
		}
		else if(parent instanceof Category) {
			final Category category = (Category)parent;
			return mayEditCategory(category);			
		}			
		return false;
	}	
	
	@Override
	public boolean mayEditItemStructurally(IModuleData moduleData, IModuleData parent) {
		// Only the three module types can pass. Any other type, or one whose permission check
		// fails, gives false.
		if (		
			(moduleData instanceof Category && mayEditCategory((Category)moduleData)) || 
			(moduleData instanceof DocumentContainer && mayEditContainer((DocumentContainer)moduleData)) ||			
			(moduleData instanceof ResourceLocator && mayEditResourceLocator((ResourceLocator)moduleData, parent))
			) 
		{					
			return true;
		}
		return false;
	}
	
	public boolean mayCreateChildren(IModuleData parent, String childDataType) {
		// A null parent stands for the top level, where only categories can be created, and
		// creating them needs the create permission. Example: a Category parent with
		// "dcm.documentcontainer" goes to mayEditCategory, while a Category parent with a link
		// type gives false.
		if (parent == null && childDataType.equals("dcm.category")) {
			return mayCreateCategories();
		}
		else if (parent instanceof Category && childDataType.equals("dcm.documentcontainer")) {
			return mayEditCategory((Category)parent);
		}
		else if (parent instanceof DocumentContainer && 
				(childDataType.equals("dcm.filesystemlink") ||
				childDataType.equals("dcm.weblink")) ) {
			return mayEditContainer((DocumentContainer)parent);
		}
		else {
			return false;
		}
	}	

	public boolean mayEditAttribute(IModuleData moduleData, IModuleData parent, IAttributeType type) {		
		// All three public overloads ignore the attribute type; the answer depends only on the
		// item and its parent.
		return mayEditAttribute(moduleData, parent);
	}	
	
	public boolean mayEditAttribute(IModuleData moduleData, IModuleData parent, String attributeType) {
		return mayEditAttribute(moduleData, parent);
	}	
	
	
	public boolean mayEditAttribute(IModuleData moduleData, String attributeType) {
		return mayEditAttribute(moduleData, (IModuleData) null);
	}	
	
	private boolean mayEditAttribute(IModuleData moduleData, IModuleData parent) {	
		// Items that the data manager reports as new may always be edited. Otherwise structural
		// edit rights decide, using the base class's single-argument overload when no parent is
		// known.
		if(getDataMgr().isNew(moduleData))
			return true;
		if(parent != null)
			return mayEditItemStructurally(moduleData, parent);
		else
			return mayEditItemStructurally(moduleData);
	}	
	
	
	public boolean mayLinkItemToPlanElement(String linkableItemTypeID, IModuleData permissionOperand) {
		// Only document containers may be linked to plan elements, whatever the permission
		// operand.
		if (linkableItemTypeID.equals("dcm.documentcontainer")) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
