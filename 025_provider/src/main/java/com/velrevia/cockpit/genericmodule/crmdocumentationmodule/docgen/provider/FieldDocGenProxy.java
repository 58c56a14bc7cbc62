/*
 * Wraps a generic item as a form field for report output. Scalar getters each read one single-line
 * attribute, and the description comes back as a paragraph list. getContainingApplets reads
 * 'fieldAppletLink' from the field side with getRelatedLOObjects. getListofValues follows
 * 'listofvaluesFieldLink' and yields a single ListofValuesDocGenProxy or null. The parent folder
 * is resolved as in the other proxies.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IField;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class FieldDocGenProxy extends GenericModuleDataDocGenProxy implements IField {


	public FieldDocGenProxy(GenericModuleDataDocGenProxy item) {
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
	public String getLabel() {
		// The label comes from 'title'. The getter names and attribute keys do not always match:
		// getDataEntry reads 'datainput' and getDataType reads 'datatype'.
		return getAttribute_asSingleLine("title");
	}


	@Override
	public String getEntity() {
		return getAttribute_asSingleLine("entity");
	}


	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}


	@Override
	public String getDataType() {
		return getAttribute_asSingleLine("datatype");
	}


	@Override
	public String getDataEntry() {
		return getAttribute_asSingleLine("datainput");
	}


	@Override
	public String getSource() {
		return getAttribute_asSingleLine("source");
	}


	@Override
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}


	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns true only when a parent exists and its type is exactly 'folder'.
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
		// AppletDocGenProxy.getContainedFields reads the same link with getRelatedMDObjects, so
		// the link is walked from the opposite side here.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("fieldAppletLink", "id-name");
		return ReportDataProvider.transformAppletList(linkedItems);
	}


	@Override
	public List<AppletDocGenProxy> getContainingApplets(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects(
			"fieldAppletLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformAppletList(linkedItems);
	}


	@Override
	public List<AppletDocGenProxy> getContainingApplets(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("fieldAppletLink", sortingProperty);
		return ReportDataProvider.transformAppletList(linkedItems);
	}


	@Override
	public ListofValuesDocGenProxy getListofValues() {
		// Calls the one-argument getRelatedMDObjects, so no 'id-name' or other key is passed for
		// this link.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("listofvaluesFieldLink");

		final List<ListofValuesDocGenProxy> transformedLinkedItems = ReportDataProvider.transformListofValuesList(linkedItems);

		// A value is returned only when exactly one list of values is linked. With none, or with
		// two or more (for example two linked lists), the result is null, so a caller cannot tell
		// a missing link from an ambiguous one.
		if (transformedLinkedItems.size() == 1) {
			return transformedLinkedItems.get(0);
		}
		return null;
	}

}
