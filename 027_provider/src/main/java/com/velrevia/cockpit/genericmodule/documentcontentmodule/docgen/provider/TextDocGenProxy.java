/*
 * Adapts a generic module data object of type text for document generation. Scalar attributes are
 * read by attribute ID, and the parent is exposed only when its object type is "container".
 * Objects linked through the "textLink" relation come back as text reference proxies. The usedby
 * getters form three families (all links, links in a given category, links in the default
 * category), each with three ways to sort: by "name", by a numeric criterion that
 * ReportDataProvider maps to an attribute ID, or by a property the caller names. Every one of them
 * ends in ReportDataProvider.transformTextReferenceList, so all return the same element type.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IText;

import java.util.List;

/**
 * This class acts as an object type-specific adapter for a generic 
 * module data objects of an object type 'text'. 
 *
 */
public class TextDocGenProxy  extends GenericModuleDataDocGenProxy implements IText {

	public TextDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getID() {
		return this.getAttribute_asSingleLine("id");	//$NON-NLS-1$
	}

	@Override
	public String getName() {
		return this.getAttribute_asSingleLine("name");	//$NON-NLS-1$
	}

	/**
	 * Returns the description split into a list of paragraphs rather than one line, so a
	 * multi-paragraph description keeps its breaks in the generated document.
	 */
	@Override
	public List<String> getDescription() {
		return this.getAttribute_asParagraphList("description");	//$NON-NLS-1$
	}

	/**
	 * Reads the separate "id-name" attribute as stored; it is not built by joining getID and
	 * getName.
	 */
	@Override
	public String getIDandName() {
		return this.getAttribute_asSingleLine("id-name");	//$NON-NLS-1$
	}

	/**
	 * Gives false for a missing parent and for a parent of any type other than "container".
	 */
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		if(parent != null && parent.getObjectType().equals("container")){	//$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Each successful call wraps the parent in a new ContainerDocGenProxy; otherwise it returns
	 * null.
	 */
	@Override
	public ContainerDocGenProxy getParentContainer() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		return parent != null && parent.getObjectType().equals("container")?new ContainerDocGenProxy(parent):null;	//$NON-NLS-1$
	}
	
	/**
	 * The default overload sorts by the "name" attribute; the int and String overloads below
	 * differ only in the sort argument.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getUsedbys(){
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjects("textLink", "name");	//$NON-NLS-1$ //$NON-NLS-2$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	/**
	 * The int is not an attribute ID itself: ReportDataProvider.getAttributeIDForSortingCriterion
	 * turns it into one before the lookup.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getUsedbys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjects("textLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));	//$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	/**
	 * Passes sortingProperty straight through as the sort attribute, with no mapping.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getUsedbys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjects("textLink", sortingProperty);	//$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	/**
	 * Restricts the linked objects to those in categoryID and sorts them by "name".
	 */
	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithCategory(String categoryID){
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithCategory("textLink", categoryID, "name");	//$NON-NLS-1$ //$NON-NLS-2$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithCategory("textLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));	 //$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithCategory("textLink", categoryID, sortingProperty);	//$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	/**
	 * Takes no category ID; the base proxy's default-category lookup picks the links, again sorted
	 * by "name".
	 */
	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithDefaultCategory("textLink", "name");	//$NON-NLS-1$ //$NON-NLS-2$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithDefaultCategory("textLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));	//$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}

	@Override
	public List<TextReferenceDocGenProxy> getUsedbysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedMDObjectsWithDefaultCategory("textLink", sortingProperty);	//$NON-NLS-1$
		return ReportDataProvider.transformTextReferenceList(linkedItems);
	}
}
