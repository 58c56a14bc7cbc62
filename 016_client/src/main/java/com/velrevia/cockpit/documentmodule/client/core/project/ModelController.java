/*
 * Model controller for the document module. Besides supplying the module ID, it accepts
 * "dcm.ResourceLocator" as a type that unites web links and file system links, for both item
 * lookups and child lookups. It also finds the category of a document container through the data
 * manager.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

public class ModelController extends com.velrevia.cockpit.modulelib2.client.core.project.ModelController  {

	@Override
	public String getModuleID() {
		return ModuleIdentification.getModuleID();
	}

	@Override
	public Collection getAllItems(String dataTypeID) {
		final Collection allItems;
		// Results are copied into a new ArrayList before the second type is added, so the
		// collection the base class returned is not modified; web links come first, then file
		// system links.
		if(dataTypeID.equals("dcm.ResourceLocator")) { // a pseudo dataTypeID = union of the 2 real datatypes filesystemlink and weblink
			// fetch 2 different typeids
			allItems = new ArrayList(super.getAllItems("dcm.weblink"));
			allItems.addAll(super.getAllItems("dcm.filesystemlink"));
		}
		else {
			allItems = super.getAllItems(dataTypeID);
		}
		return allItems;
	}

	@Override
	public Collection getChildren(IModuleData item, String childTypeID) {
		final Collection children;
		if(childTypeID.equals("dcm.ResourceLocator")) { // a pseudo dataTypeID = union of the 2 real datatypes filesystemlink and weblink
			// fetch 2 different typeids
			children = new ArrayList(super.getChildren(item, "dcm.weblink"));
			children.addAll(super.getChildren(item, "dcm.filesystemlink"));
		}
		else {
			children = super.getChildren(item, childTypeID);
		}
		return children;
	}	

	
	public Category getCategory(DocumentContainer documentContainer) {
		// The model behind this controller must be the module's DataMgr; otherwise the cast throws
		// ClassCastException.
		return ((DataMgr) super.getModel()).getCategory(documentContainer);
	}
	
}
