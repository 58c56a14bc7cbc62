/*
 * Wraps a generic item as a folder, the node through which a report walks the module tree. Each
 * content type has a has-check and three getters, all keyed by one type string: 'folder', 'view',
 * 'applet', 'button', 'field', 'lov', 'predefinedQuery', 'eamFeature' or 'glossaryTerm'. The check
 * calls getChildObjects with that key and tests for a non-empty list. The getters call
 * getChildObjects with the same key and hand the result to the matching ReportDataProvider
 * transform method. getParentFolder returns another FolderDocGenProxy, so a report can walk both
 * up and down the hierarchy.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IFolder;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class FolderDocGenProxy extends GenericModuleDataDocGenProxy implements IFolder {


	/**
	 * Every proxy's getParentFolder builds one of these around its parent, so this constructor
	 * runs once per parent lookup.
	 */
	public FolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}


	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}


	@Override
	public List<String> getDescription() {
		// Returns a list from the paragraph-list accessor rather than a single string.
		return getAttribute_asParagraphList("description");
	}


	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// A top-level folder, whose parent is missing or not of type 'folder', gives false.
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}
		return false;
	}


	@Override
	public FolderDocGenProxy getParentFolder() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Calling getParentFolder on each result climbs the tree. The walk ends with null at the
		// first missing or non-folder parent, for example after two steps for a folder nested two
		// levels below a non-folder root.
		return parent != null && parent.getObjectType().equals("folder")
			? new FolderDocGenProxy(parent)
			: null;
	}


	@Override
	public boolean hasFolderChildren() {
		// Builds the whole child list only to test it for emptiness, so calling hasFolderChildren
		// and then getFolderChildren queries the children twice.
		return (getChildObjects("folder").isEmpty() == false);
	}


	@Override
	public List<FolderDocGenProxy> getFolderChildren() {
		// Unlike the link getters in the other proxies, the no-argument child getters call the
		// one-argument getChildObjects and pass no 'id-name' key.
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("folder");
		return ReportDataProvider.transformFolderList(children);
	}


	@Override
	public List<FolderDocGenProxy> getFolderChildren(int sortingCriterion) {
		// ReportDataProvider turns the int criterion into the attribute key passed as the second
		// argument.
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"folder",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(children);
	}


	@Override
	public List<FolderDocGenProxy> getFolderChildren(String sortingProperty) {
		// The caller's property string is passed on unchanged.
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(children);
	}


	@Override
	public boolean hasViewChildren() {
		// Checks for children whose type key is 'view'; the same pattern repeats for every type
		// below.
		return (getChildObjects("view").isEmpty() == false);
	}


	@Override
	public List<ViewDocGenProxy> getViewChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("view");
		// transformViewList wraps each raw child as a ViewDocGenProxy.
		return ReportDataProvider.transformViewList(children);
	}


	@Override
	public List<ViewDocGenProxy> getViewChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"view",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		// Same int-to-key translation as getFolderChildren(int).
		return ReportDataProvider.transformViewList(children);
	}


	@Override
	public List<ViewDocGenProxy> getViewChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("view", sortingProperty);
		return ReportDataProvider.transformViewList(children);
	}


	@Override
	public boolean hasAppletChildren() {
		// Applet children share the key 'applet' with the type string the other proxies see on
		// their items.
		return (getChildObjects("applet").isEmpty() == false);
	}


	@Override
	public List<AppletDocGenProxy> getAppletChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("applet");
		// transformAppletList wraps each raw child as an AppletDocGenProxy.
		return ReportDataProvider.transformAppletList(children);
	}


	@Override
	public List<AppletDocGenProxy> getAppletChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"applet",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformAppletList(children);
	}


	@Override
	public List<AppletDocGenProxy> getAppletChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("applet", sortingProperty);
		return ReportDataProvider.transformAppletList(children);
	}


	@Override
	public boolean hasButtonChildren() {
		// Button children use the key 'button'.
		return (getChildObjects("button").isEmpty() == false);
	}


	@Override
	public List<ButtonDocGenProxy> getButtonChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("button");
		// transformButtonList wraps each raw child as a ButtonDocGenProxy.
		return ReportDataProvider.transformButtonList(children);
	}


	@Override
	public List<ButtonDocGenProxy> getButtonChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"button",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformButtonList(children);
	}


	@Override
	public List<ButtonDocGenProxy> getButtonChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("button", sortingProperty);
		return ReportDataProvider.transformButtonList(children);
	}


	@Override
	public boolean hasFieldChildren() {
		// Field children use the key 'field'.
		return (getChildObjects("field").isEmpty() == false);
	}


	@Override
	public List<FieldDocGenProxy> getFieldChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("field");
		// transformFieldList wraps each raw child as a FieldDocGenProxy.
		return ReportDataProvider.transformFieldList(children);
	}


	@Override
	public List<FieldDocGenProxy> getFieldChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"field",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFieldList(children);
	}


	@Override
	public List<FieldDocGenProxy> getFieldChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("field", sortingProperty);
		return ReportDataProvider.transformFieldList(children);
	}


	@Override
	public boolean hasListofValuesChildren() {
		// List-of-values children are stored under the short key 'lov', while the method and proxy
		// names spell out ListofValues. Use 'lov' if the key is ever changed.
		return (getChildObjects("lov").isEmpty() == false);
	}


	@Override
	public List<ListofValuesDocGenProxy> getListofValuesChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("lov");
		// transformListofValuesList is the same converter FieldDocGenProxy.getListofValues uses
		// for its single linked list.
		return ReportDataProvider.transformListofValuesList(children);
	}


	@Override
	public List<ListofValuesDocGenProxy> getListofValuesChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"lov",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformListofValuesList(children);
	}


	@Override
	public List<ListofValuesDocGenProxy> getListofValuesChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("lov", sortingProperty);
		return ReportDataProvider.transformListofValuesList(children);
	}


	@Override
	public boolean hasPredefinedQueryChildren() {
		// The key 'predefinedQuery' is case-sensitive, like every type key here.
		return (getChildObjects("predefinedQuery").isEmpty() == false);
	}


	@Override
	public List<PredefinedQueryDocGenProxy> getPredefinedQueryChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("predefinedQuery");
		// transformPredefinedQueryList wraps each raw child as a PredefinedQueryDocGenProxy.
		return ReportDataProvider.transformPredefinedQueryList(children);
	}


	@Override
	public List<PredefinedQueryDocGenProxy> getPredefinedQueryChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"predefinedQuery",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPredefinedQueryList(children);
	}


	@Override
	public List<PredefinedQueryDocGenProxy> getPredefinedQueryChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("predefinedQuery", sortingProperty);
		return ReportDataProvider.transformPredefinedQueryList(children);
	}


	@Override
	public boolean hasEAMFeatureChildren() {
		// The key starts with a lowercase 'eam', unlike the EAMFeature spelling in the class
		// names; the strings must match exactly.
		return (getChildObjects("eamFeature").isEmpty() == false);
	}


	@Override
	public List<EAMFeatureDocGenProxy> getEAMFeatureChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("eamFeature");
		// transformEAMFeatureList wraps each raw child as an EAMFeatureDocGenProxy.
		return ReportDataProvider.transformEAMFeatureList(children);
	}


	@Override
	public List<EAMFeatureDocGenProxy> getEAMFeatureChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"eamFeature",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformEAMFeatureList(children);
	}


	@Override
	public List<EAMFeatureDocGenProxy> getEAMFeatureChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("eamFeature", sortingProperty);
		return ReportDataProvider.transformEAMFeatureList(children);
	}


	@Override
	public boolean hasGlossaryTermChildren() {
		// Glossary terms use the key 'glossaryTerm'.
		return (getChildObjects("glossaryTerm").isEmpty() == false);
	}


	@Override
	public List<GlossaryTermDocGenProxy> getGlossaryTermChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("glossaryTerm");
		// transformGlossaryTermList wraps each raw child as a GlossaryTermDocGenProxy.
		return ReportDataProvider.transformGlossaryTermList(children);
	}


	@Override
	public List<GlossaryTermDocGenProxy> getGlossaryTermChildren(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects(
			"glossaryTerm",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformGlossaryTermList(children);
	}


	@Override
	public List<GlossaryTermDocGenProxy> getGlossaryTermChildren(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("glossaryTerm", sortingProperty);
		return ReportDataProvider.transformGlossaryTermList(children);
	}

}
