/*
 * Wraps a generic item as a glossary term. The ID, term and description link are read as
 * single-line attributes, and the parent folder is resolved as in the other proxies. The class has
 * no child or link lists.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IGlossaryTerm;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

public class GlossaryTermDocGenProxy extends GenericModuleDataDocGenProxy implements IGlossaryTerm {


	public GlossaryTermDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}


	@Override
	public String getID() {
		return getAttribute_asSingleLine("id");
	}


	@Override
	public String getTerm() {
		return getAttribute_asSingleLine("term");
	}


	@Override
	public String getDescriptionLink() {
		return getAttribute_asSingleLine("descriptionLink");
	}


	@Override
	public String getIDandterm() {
		// Reads 'id-term' instead of the 'id-name' key the other proxies use, matching the term
		// that takes the place of a name here.
		return getAttribute_asSingleLine("id-term");
	}


	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns false for a missing parent or one whose type is not exactly 'folder'.
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}
		return false;
	}


	@Override
	public FolderDocGenProxy getParentFolder() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		return parent != null && parent.getObjectType().equals("folder")
			? new FolderDocGenProxy(parent)
			: null;
	}

}
