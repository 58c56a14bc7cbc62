package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * Every item type gets the same accessor set: all items, root items and items of a history entry.
 * The list accessors come with default, int-sorted and property-sorted variants.
 */
public interface ICrmDocumentationDataProvider {
	// *********************************
	// *** list sorting identifiers	***
	
	// folder
	int getSORT_FOLDER_BY_NAME();
	
	// view
	int getSORT_VIEW_BY_ID();
	/**
	 * Sorting identifiers are exposed as getters rather than constants, so their numbers come from
	 * the implementation. Pass them unchanged to the int sortingCriterion overloads instead of
	 * hard-coding values.
	 */
	int getSORT_VIEW_BY_NAME();
	/**
	 * These correspond to IView.getBSMContact() and getBPEContact(), which ViewDocGenProxy reads
	 * from "technicalOwner" and "functionalOwner".
	 */
	int getSORT_VIEW_BY_BSMCONTACT();
	int getSORT_VIEW_BY_BPECONTACT();
	/**
	 * A view has separate "title" and "name" attributes, so TITLE and NAME can order differently.
	 */
	int getSORT_VIEW_BY_TITLE();
	int getSORT_VIEW_BY_IDANDNAME();

	// applet
	int getSORT_APPLET_BY_ID();
	int getSORT_APPLET_BY_NAME();
	int getSORT_APPLET_BY_VERSION();
	int getSORT_APPLET_BY_SCREEN();
	int getSORT_APPLET_BY_RELATEDDOCUMENT();
	int getSORT_APPLET_BY_RELATEDDOCUMENTNAME();
	int getSORT_APPLET_BY_IDANDNAME();
	
	// button
	int getSORT_BUTTON_BY_ID();
	int getSORT_BUTTON_BY_NAME();
	int getSORT_BUTTON_BY_LABELTEXT();
	int getSORT_BUTTON_BY_IDANDNAME();
	
	// field
	int getSORT_FIELD_BY_ID();
	int getSORT_FIELD_BY_NAME();
	int getSORT_FIELD_BY_LABEL();
	int getSORT_FIELD_BY_ENTITY();
	int getSORT_FIELD_BY_DATATYPE();
	int getSORT_FIELD_BY_DATAENTRY();
	int getSORT_FIELD_BY_SOURCE();
	int getSORT_FIELD_BY_IDANDNAME();
	
	// lov
	int getSORT_LISTOFVALUES_BY_ID();
	int getSORT_LISTOFVALUES_BY_TYPE();
	int getSORT_LISTOFVALUES_BY_PROCESS();
	int getSORT_LISTOFVALUES_BY_IDANDTYPE();
	
	// value
	int getSORT_VALUE_BY_ID();
	int getSORT_VALUE_BY_CODE();
	int getSORT_VALUE_BY_LABEL();
	int getSORT_VALUE_BY_IDANDCODE();

	// predefined query
	int getSORT_PREDEFINEDQUERY_BY_ID();
	/**
	 * getTitle() of a predefined query reads its "name" attribute, not a "title" key.
	 */
	int getSORT_PREDEFINEDQUERY_BY_TITLE();
	int getSORT_PREDEFINEDQUERY_BY_IDANDTITLE();
	
	// eam feature
	int getSORT_EAMFEATURE_BY_ID();
	int getSORT_EAMFEATURE_BY_NAME();
	int getSORT_EAMFEATURE_BY_IDANDNAME();

	// glossary term
	int getSORT_GLOSSARYTERM_BY_ID();
	int getSORT_GLOSSARYTERM_BY_TERM();
	int getSORT_GLOSSARYTERM_BY_DESCRIPTIONLINK();
	int getSORT_GLOSSARYTERM_BY_IDANDTERM();
	
	
	// *************************************
	// *** level 1: folders				***

	// get all folders in the document
	public List<? extends IFolder> getAllFolders();
	/**
	 * Same three-way overload as the proxies: default order, a sorting identifier from the getters
	 * above, or an attribute ID.
	 */
	public List<? extends IFolder> getAllFolders(int sortingCriterion);
	public List<? extends IFolder> getAllFolders(String sortingProperty);
	
	// get all root folders in the document (folders which do not have parents)
	public List<? extends IFolder> getAllRootFolders();
	public List<? extends IFolder> getAllRootFolders(int sortingCriterion);
	public List<? extends IFolder> getAllRootFolders(String sortingProperty);

	// get all folders contained in the given history item
	public List<? extends IFolder> getAllFoldersForHistoryItem(IHistoryEntry historyEntry);

	
	
	// *************************************
	// *** level 2: views					***

	// get all views in the document
	public List<? extends IView> getAllViews();
	public List<? extends IView> getAllViews(int sortingCriterion);
	public List<? extends IView> getAllViews(String sortingProperty);

	
	// get all root views in the document (views which do not have parents)
	public List<? extends IView> getAllRootViews();
	public List<? extends IView> getAllRootViews(int sortingCriterion);
	public List<? extends IView> getAllRootViews(String sortingProperty);
	
	// get all views contained in the given history item
	public List<? extends IView> getAllViewsForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: applets				***

	// get all applets in the document
	public List<? extends IApplet> getAllApplets();
	public List<? extends IApplet> getAllApplets(int sortingCriterion);
	public List<? extends IApplet> getAllApplets(String sortingProperty);

	
	// get all root applets in the document (applets which do not have parents)
	public List<? extends IApplet> getAllRootApplets();
	public List<? extends IApplet> getAllRootApplets(int sortingCriterion);
	public List<? extends IApplet> getAllRootApplets(String sortingProperty);
	
	// get all applets contained in the given history item
	public List<? extends IApplet> getAllAppletsForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: buttons				***

	// get all buttons in the document
	public List<? extends IButton> getAllButtons();
	public List<? extends IButton> getAllButtons(int sortingCriterion);
	public List<? extends IButton> getAllButtons(String sortingProperty);

	
	// get all root buttons in the document (buttons which do not have parents)
	public List<? extends IButton> getAllRootButtons();
	public List<? extends IButton> getAllRootButtons(int sortingCriterion);
	public List<? extends IButton> getAllRootButtons(String sortingProperty);
	
	// get all buttons contained in the given history item
	public List<? extends IButton> getAllButtonsForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: fields				***

	// get all fields in the document
	public List<? extends IField> getAllFields();
	public List<? extends IField> getAllFields(int sortingCriterion);
	public List<? extends IField> getAllFields(String sortingProperty);

	
	// get all root fields in the document (fields which do not have parents)
	public List<? extends IField> getAllRootFields();
	public List<? extends IField> getAllRootFields(int sortingCriterion);
	public List<? extends IField> getAllRootFields(String sortingProperty);
	
	// get all fields contained in the given history item
	public List<? extends IField> getAllFieldsForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: lovs					***

	// get all lovs in the document
	public List<? extends IListofValues> getAllListofValuess();
	/**
	 * The doubled "s" in ListofValuess is part of the method names, and callers must use it as
	 * spelled.
	 */
	public List<? extends IListofValues> getAllListofValuess(int sortingCriterion);
	public List<? extends IListofValues> getAllListofValuess(String sortingProperty);

	
	// get all root lovs in the document (lovs which do not have parents)
	public List<? extends IListofValues> getAllRootListofValuess();
	public List<? extends IListofValues> getAllRootListofValuess(int sortingCriterion);
	public List<? extends IListofValues> getAllRootListofValuess(String sortingProperty);
	
	// get all lovs contained in the given history item
	public List<? extends IListofValues> getAllListofValuessForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: values				***

	// get all values in the document
	public List<? extends IValue> getAllValues();
	/**
	 * There is no root accessor for values; a value's parent is read through
	 * hasListofValuesParent() and getParentListofValues().
	 */
	public List<? extends IValue> getAllValues(int sortingCriterion);
	public List<? extends IValue> getAllValues(String sortingProperty);
	
	// get all values contained in the given history item
	public List<? extends IValue> getAllValuesForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: predefined querys		***

	// get all predefined querys in the document
	public List<? extends IPredefinedQuery> getAllPredefinedQuerys();
	public List<? extends IPredefinedQuery> getAllPredefinedQuerys(int sortingCriterion);
	public List<? extends IPredefinedQuery> getAllPredefinedQuerys(String sortingProperty);

	
	// get all root predefined querys in the document (predefined querys which do not have parents)
	public List<? extends IPredefinedQuery> getAllRootPredefinedQuerys();
	public List<? extends IPredefinedQuery> getAllRootPredefinedQuerys(int sortingCriterion);
	public List<? extends IPredefinedQuery> getAllRootPredefinedQuerys(String sortingProperty);
	
	// get all predefined querys contained in the given history item
	public List<? extends IPredefinedQuery> getAllPredefinedQuerysForHistoryItem(IHistoryEntry historyEntry);
	
	
	
	// *************************************
	// *** level 2: eam features			***

	// get all eam features in the document
	public List<? extends IEAMFeature> getAllEAMFeatures();
	public List<? extends IEAMFeature> getAllEAMFeatures(int sortingCriterion);
	public List<? extends IEAMFeature> getAllEAMFeatures(String sortingProperty);

	
	// get all root eam features in the document (eam features which do not have parents)
	public List<? extends IEAMFeature> getAllRootEAMFeatures();
	public List<? extends IEAMFeature> getAllRootEAMFeatures(int sortingCriterion);
	public List<? extends IEAMFeature> getAllRootEAMFeatures(String sortingProperty);
	
	// get all eam features contained in the given history item
	public List<? extends IEAMFeature> getAllEAMFeaturesForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *************************************
	// *** level 2: glossary terms			***

	// get all glossary terms in the document
	public List<? extends IGlossaryTerm> getAllGlossaryTerms();
	public List<? extends IGlossaryTerm> getAllGlossaryTerms(int sortingCriterion);
	public List<? extends IGlossaryTerm> getAllGlossaryTerms(String sortingProperty);

	
	// get all root glossary terms in the document (glossary terms which do not have parents)
	public List<? extends IGlossaryTerm> getAllRootGlossaryTerms();
	public List<? extends IGlossaryTerm> getAllRootGlossaryTerms(int sortingCriterion);
	public List<? extends IGlossaryTerm> getAllRootGlossaryTerms(String sortingProperty);
	
	// get all glossary terms contained in the given history item
	public List<? extends IGlossaryTerm> getAllGlossaryTermsForHistoryItem(IHistoryEntry historyEntry);
	
	
	// *****************************************
	// *** 	select Data by Name				***
	
	public IFolder findFolder(String name);
	
	
	// *********************************
	// *** alternative data access		***

	public List<String> getKnownValuesForFieldDataType();
	
	/**
	 * These return plain strings rather than proxies, one list for the data type property of
	 * fields and one for the data entry property.
	 */
	public List<String> getKnownValuesForFieldDataEntry();
	
}
