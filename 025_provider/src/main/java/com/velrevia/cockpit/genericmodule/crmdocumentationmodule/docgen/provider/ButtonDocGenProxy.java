/*
 * Wraps a generic item as a button for report output. Scalar getters read single-line attributes,
 * and getDescription reads 'description' through the paragraph-list accessor. The applet lookups
 * follow 'buttonAppletLink' with getRelatedLOObjects and turn the raw items into AppletDocGenProxy
 * objects with ReportDataProvider.transformAppletList. A parent counts only when its object type
 * is 'folder'.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IButton;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ButtonDocGenProxy extends GenericModuleDataDocGenProxy implements IButton {


	public ButtonDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}


	@Override
	public String getID() {
		return getAttribute_asSingleLine("id");
	}


	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}


	@Override
	public String getLabelText() {
		// Label text is read from the 'title' attribute; there is no separate label key.
		return getAttribute_asSingleLine("title");
	}


	@Override
	public List<String> getDescription() {
		// Uses the paragraph-list accessor, so it returns a List<String> instead of the single
		// String the other getters give.
		return getAttribute_asParagraphList("description");
	}


	@Override
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}


	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns false when there is no parent or the parent's type is anything other than
		// 'folder'.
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


	@Override
	public List<AppletDocGenProxy> getContainingApplets() {
		// Reads the link from the button side with getRelatedLOObjects, while AppletDocGenProxy
		// uses getRelatedMDObjects on it. 'id-name' is the fixed second argument when the caller
		// gives no sorting choice.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("buttonAppletLink", "id-name");
		return ReportDataProvider.transformAppletList(linkedItems);
	}


	@Override
	public List<AppletDocGenProxy> getContainingApplets(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects(
			"buttonAppletLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformAppletList(linkedItems);
	}


	@Override
	public List<AppletDocGenProxy> getContainingApplets(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("buttonAppletLink", sortingProperty);
		return ReportDataProvider.transformAppletList(linkedItems);
	}

}
