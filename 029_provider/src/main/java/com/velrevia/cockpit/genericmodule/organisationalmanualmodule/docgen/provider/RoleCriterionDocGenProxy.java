/*
 * Wraps a generic module proxy as a role criterion, reading id, name, type and id-name as
 * single-line attributes and description as a paragraph list. Both parent methods require the
 * parent to exist and have object type "folder"; otherwise hasFolderParent returns false and
 * getParentFolder returns null.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces.IRoleCriterion;

import java.util.List;

public class RoleCriterionDocGenProxy extends GenericModuleDataDocGenProxy implements IRoleCriterion {

	public RoleCriterionDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getType() {
		return getAttribute_asSingleLine("type");
	}
	
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}
	
	public boolean hasFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder"))
			return true;
		else
			return false;
	}

	public FolderDocGenProxy getParentFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		// A new FolderDocGenProxy is built on every call, so two calls return distinct objects.
		return parent != null && parent.getObjectType().equals("folder") ? new FolderDocGenProxy(parent) : null		
				;
	}
}
