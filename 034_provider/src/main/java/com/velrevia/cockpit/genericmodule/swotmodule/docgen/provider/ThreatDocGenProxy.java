/*
 * Reads a generic module item as a threat entry for the document generator: name, description, and
 * the "probability" and "impact" attributes as single lines, plus a way up to its parent when that
 * parent is a folder. FolderDocGenProxy.getThreatChildren and its variants return lists of these
 * objects.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IThreat;

import java.util.List;

public class ThreatDocGenProxy extends GenericModuleDataDocGenProxy implements IThreat {

	public ThreatDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getProbability() {
		return getAttribute_asSingleLine("probability");
	}

	public String getImpact() {
		return getAttribute_asSingleLine("impact");
	}

	public boolean hasFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null unless a parent exists and its type string is exactly "folder"; the null check
	 * before getObjectType keeps an item without a parent from throwing.
	 */
	public FolderDocGenProxy getParentFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("folder")) ? new FolderDocGenProxy(parent) : null;
	}

}
