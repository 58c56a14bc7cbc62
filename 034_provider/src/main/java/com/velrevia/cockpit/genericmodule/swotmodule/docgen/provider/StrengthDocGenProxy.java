/*
 * Reads a generic module item as a strength entry for the document generator: name, description
 * and the "relevance" attribute as a single line, plus a way up to its parent when that parent is
 * a folder. FolderDocGenProxy.getStrengthChildren and its variants return lists of these objects.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IStrength;

import java.util.List;

public class StrengthDocGenProxy extends GenericModuleDataDocGenProxy implements IStrength {

	public StrengthDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getRelevance() {
		return getAttribute_asSingleLine("relevance");
	}

	public boolean hasFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null unless a parent exists and its type string is exactly "folder"; each call
	 * builds a new FolderDocGenProxy around that parent.
	 */
	public FolderDocGenProxy getParentFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("folder")) ? new FolderDocGenProxy(parent) : null;
	}

}
