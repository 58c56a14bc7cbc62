/*
 * Wraps an item that refers to a folder through its "folder" attribute, which is read as a
 * single-line string rather than resolved to a folder proxy, and reports the item's direct parent
 * when that parent is a container.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IFolderReference;

public class FolderReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IFolderReference {

	public FolderReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public String getFolder() {
		return getAttribute_asSingleLine("folder");
	}
	
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public ContainerDocGenProxy getParentContainer() {
		// Null when there is no parent or the parent's object type is anything other than
		// "container"; otherwise a new wrapper is built on each call.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}

}
