/*
 * Wraps a generic module item as an applet for report output. Each String getter reads one named
 * attribute through the inherited single-line accessor. Each list getter follows one link type and
 * passes the raw items to a ReportDataProvider transform method, which returns view, button or
 * field proxies. Views are reached through getRelatedLOObjects on 'appletViewLink'. Buttons and
 * fields are reached through getRelatedMDObjects, which is the opposite side to the one
 * ButtonDocGenProxy and FieldDocGenProxy use on the same links.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IApplet;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class AppletDocGenProxy extends GenericModuleDataDocGenProxy implements IApplet {


	/**
	 * No type check happens here. Any generic item is accepted, and its attributes are then read
	 * under the applet key names, so the caller must pass an item that really is an applet.
	 */
	public AppletDocGenProxy(GenericModuleDataDocGenProxy item) {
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
	public String getVersion() {
		return getAttribute_asSingleLine("version");
	}


	@Override
	public String getScreen() {
		// The screen value comes from the 'title' attribute, the same key ButtonDocGenProxy uses
		// for its label text and FieldDocGenProxy for its label.
		return getAttribute_asSingleLine("title");
	}


	@Override
	public String getRelatedDocument() {
		return getAttribute_asSingleLine("relatedDocument");
	}


	@Override
	public String getRelatedDocumentName() {
		return getAttribute_asSingleLine("relatedDocumentName");
	}


	@Override
	public String getIDandName() {
		// Reads the separate 'id-name' attribute key; the value is not built here by joining getID
		// and getName.
		return getAttribute_asSingleLine("id-name");
	}


	@Override
	public boolean hasFolderParent() {
		// Returns true only when a parent exists and its object type equals 'folder' exactly, so a
		// root item or one under any other type gives false. It uses the same test as
		// getParentFolder, so this returns true exactly when getParentFolder returns non-null.
		final GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}
		return false;
	}


	@Override
	public FolderDocGenProxy getParentFolder() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns null for a missing or non-folder parent; otherwise it creates a new
		// FolderDocGenProxy around the parent on every call, so two calls give distinct wrapper
		// objects.
		return parent != null && parent.getObjectType().equals("folder")
			? new FolderDocGenProxy(parent)
			: null;
	}


	@Override
	public List<ViewDocGenProxy> getContainingViews() {
		// The no-argument overload passes 'id-name' in the slot the String overload fills with the
		// caller's sortingProperty, so getContainingViews() behaves like
		// getContainingViews("id-name").
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("appletViewLink", "id-name");
		return ReportDataProvider.transformViewList(linkedItems);
	}


	@Override
	public List<ViewDocGenProxy> getContainingViews(int sortingCriterion) {
		// The int criterion is turned into an attribute key by ReportDataProvider; what each
		// number maps to is decided there, not in this class.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects(
			"appletViewLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformViewList(linkedItems);
	}


	@Override
	public List<ViewDocGenProxy> getContainingViews(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("appletViewLink", sortingProperty);
		return ReportDataProvider.transformViewList(linkedItems);
	}


	@Override
	public List<ButtonDocGenProxy> getContainedButtons() {
		// Uses getRelatedMDObjects on 'buttonAppletLink', the link ButtonDocGenProxy reads with
		// getRelatedLOObjects to find its applets, so the two classes walk one link from opposite
		// sides.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("buttonAppletLink", "id-name");
		return ReportDataProvider.transformButtonList(linkedItems);
	}


	@Override
	public List<ButtonDocGenProxy> getContainedButtons(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects(
			"buttonAppletLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformButtonList(linkedItems);
	}


	@Override
	public List<ButtonDocGenProxy> getContainedButtons(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("buttonAppletLink", sortingProperty);
		return ReportDataProvider.transformButtonList(linkedItems);
	}


	@Override
	public List<FieldDocGenProxy> getContainedFields() {
		// Fields follow the same pattern on 'fieldAppletLink', mirrored by
		// FieldDocGenProxy.getContainingApplets.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("fieldAppletLink", "id-name");
		return ReportDataProvider.transformFieldList(linkedItems);
	}


	@Override
	public List<FieldDocGenProxy> getContainedFields(int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects(
			"fieldAppletLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFieldList(linkedItems);
	}


	@Override
	public List<FieldDocGenProxy> getContainedFields(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("fieldAppletLink", sortingProperty);
		return ReportDataProvider.transformFieldList(linkedItems);
	}

}
