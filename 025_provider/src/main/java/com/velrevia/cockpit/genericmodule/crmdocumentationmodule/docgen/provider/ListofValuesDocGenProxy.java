/*
 * Presents one list-of-values item to document generation. The wrapped item goes to the
 * superclass, and text getters read single attributes by key. Navigation methods turn the parent,
 * the "value" children and the items over "listofvaluesFieldLink" into typed proxies through
 * ReportDataProvider. The int and String overloads of each list method differ only in how the sort
 * key reaches the superclass lookup.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IListofValues;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ListofValuesDocGenProxy extends GenericModuleDataDocGenProxy implements IListofValues {

	
	public ListofValuesDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getType() {
		return getAttribute_asSingleLine("type");
	}

	public String getProcess() {
		return getAttribute_asSingleLine("process");
	}

	/**
	 * Reads the combined "id-type" attribute as its own key instead of joining the results of
	 * getID and getType.
	 */
	public String getIDandType() {
		return getAttribute_asSingleLine("id-type");
	}

	
	
	//***********************************************************************************
	// *** parent folder	***
	public boolean hasFolderParent() {
		
		// False when there is no parent or when the parent's object type is anything other than
		// exactly "folder"; the comparison is case-sensitive.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("folder")) {
				return true;
			}
		}
		return false;
	}
	
	public FolderDocGenProxy getParentFolder() {
		
		// Uses the same test as hasFolderParent. A match is wrapped in a new FolderDocGenProxy on
		// each call; otherwise null is returned.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("folder")) {
				return new FolderDocGenProxy(parent);
			}
		}
		return null;
	}
	
	//***********************************************************************************
	// *** contained values	***
	public boolean hasValueChildren() {
		return !getChildObjects("value").isEmpty();
	}
	
	public List<ValueDocGenProxy> getValueChildren() {
		// No sort key is passed here, unlike getFields, which defaults to sorting by "id-name".
		List<GenericModuleDataDocGenProxy> children = getChildObjects("value");
		return ReportDataProvider.transformValueList(children);
	}
	
	public List<ValueDocGenProxy> getValueChildren(int sortingCriterion) {
		// The criterion number is first mapped to an attribute ID, so this overload ends in the
		// same child lookup as the String one.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("value", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformValueList(children);
	}
	
	public List<ValueDocGenProxy> getValueChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("value", sortingProperty);
		return ReportDataProvider.transformValueList(children);
	}
	
	//***********************************************************************************
	// *** linked fields	***
	public List<FieldDocGenProxy> getFields() {
		// Linked fields come through getRelatedLOObjects over "listofvaluesFieldLink" and default
		// to "id-name" order.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("listofvaluesFieldLink", "id-name");
		return ReportDataProvider.transformFieldList(linkedItems);
	}
	
	public List<FieldDocGenProxy> getFields(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("listofvaluesFieldLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFieldList(linkedItems);
	}
	public List<FieldDocGenProxy> getFields(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("listofvaluesFieldLink", sortingProperty);
		return ReportDataProvider.transformFieldList(linkedItems);
	}
	
	

}
