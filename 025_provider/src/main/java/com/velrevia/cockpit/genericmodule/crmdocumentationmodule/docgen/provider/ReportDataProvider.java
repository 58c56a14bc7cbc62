package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.ICrmDocumentationDataProvider;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Module-specific report data provider. It hands every lookup to a generic ReportDataProvider
 * configured with the module ID "crmdocumentationmodule", then wraps the generic proxies that come
 * back in the typed proxies of this package. It uses the type IDs "folder", "view", "applet",
 * "button", "field", "lov", "value", "predefinedQuery", "eamFeature" and "glossaryTerm". These
 * must be spelled the same way in getDocGenProxy and in the lookup methods, or items are wrapped
 * in the wrong proxy or not found.
 */
public class ReportDataProvider implements ICrmDocumentationDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Fully qualified because it has the same simple name as this class. It is assigned only in
	 * setup and stays null until then.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;
	@SuppressWarnings("unused")
	private Collection<AbstractFilter> filters;

	/**
	 * These numbers are the case labels in getAttributeIDForSortingCriterion, so every constant
	 * must stay distinct across all object types. Giving two constants the same value makes that
	 * switch fail to compile. A new constant also needs a case there; otherwise the default branch
	 * rejects it at run time with ReportDataProviderException.
	 */
	public static final int SORT_FOLDER_BY_NAME = 1;
	public static final int SORT_VIEW_BY_ID = 2;
	public static final int SORT_VIEW_BY_NAME = 3;
	public static final int SORT_VIEW_BY_BSMCONTACT = 4;
	public static final int SORT_VIEW_BY_BPECONTACT = 5;
	public static final int SORT_VIEW_BY_TITLE = 6;
	public static final int SORT_VIEW_BY_IDANDNAME = 7;
	public static final int SORT_APPLET_BY_ID = 8;
	public static final int SORT_APPLET_BY_NAME = 9;
	public static final int SORT_APPLET_BY_VERSION = 10;
	public static final int SORT_APPLET_BY_SCREEN = 11;
	public static final int SORT_APPLET_BY_RELATEDDOCUMENT = 12;
	public static final int SORT_APPLET_BY_RELATEDDOCUMENTNAME = 13;
	public static final int SORT_APPLET_BY_IDANDNAME = 14;
	public static final int SORT_BUTTON_BY_ID = 15;
	public static final int SORT_BUTTON_BY_NAME = 16;
	public static final int SORT_BUTTON_BY_LABELTEXT = 17;
	public static final int SORT_BUTTON_BY_IDANDNAME = 18;
	public static final int SORT_FIELD_BY_ID = 19;
	public static final int SORT_FIELD_BY_NAME = 20;
	public static final int SORT_FIELD_BY_LABEL = 21;
	public static final int SORT_FIELD_BY_ENTITY = 22;
	public static final int SORT_FIELD_BY_DATATYPE = 23;
	public static final int SORT_FIELD_BY_DATAENTRY = 24;
	public static final int SORT_FIELD_BY_SOURCE = 25;
	public static final int SORT_FIELD_BY_IDANDNAME = 26;
	public static final int SORT_LISTOFVALUES_BY_ID = 27;
	public static final int SORT_LISTOFVALUES_BY_TYPE = 28;
	public static final int SORT_LISTOFVALUES_BY_PROCESS = 29;
	public static final int SORT_LISTOFVALUES_BY_IDANDTYPE = 30;
	public static final int SORT_VALUE_BY_ID = 31;
	public static final int SORT_VALUE_BY_CODE = 32;
	public static final int SORT_VALUE_BY_LABEL = 33;
	public static final int SORT_VALUE_BY_IDANDCODE = 34;
	public static final int SORT_PREDEFINEDQUERY_BY_ID = 35;
	public static final int SORT_PREDEFINEDQUERY_BY_TITLE = 36;
	public static final int SORT_PREDEFINEDQUERY_BY_IDANDTITLE = 37;
	public static final int SORT_EAMFEATURE_BY_ID = 38;
	public static final int SORT_EAMFEATURE_BY_NAME = 39;
	public static final int SORT_EAMFEATURE_BY_IDANDNAME = 40;
	public static final int SORT_GLOSSARYTERM_BY_ID = 41;
	public static final int SORT_GLOSSARYTERM_BY_TERM = 42;
	public static final int SORT_GLOSSARYTERM_BY_DESCRIPTIONLINK = 43;
	public static final int SORT_GLOSSARYTERM_BY_IDANDTERM = 44;


	/* ***************************************
	 * IProjectRelatedReportProvider
	 ***************************************** */
	@Override
	public void setup(IProjectRelatedReportContext reportContext) {
		// Each call replaces the generic provider with a fresh instance, dropping anything the
		// previous instance held. Every other method delegates to this field, so calling any of
		// them before setup throws NullPointerException.
		this.genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// The module ID is set on the new instance first, and the report context is forwarded in
		// the next line. Keep that order so the generic provider already carries the module ID
		// when its setup runs.
		this.genericReportDataProvider.setInitializationData("crmdocumentationmodule");
		this.genericReportDataProvider.setup(reportContext);
	}

	/**
	 * Turns an exported item into the typed proxy for its object type. The generic provider builds
	 * the proxy first; this method only chooses the wrapper from the reported object type.
	 */
	@Override
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast requires the generic provider to return a GenericModuleDataDocGenProxy. Any
		// other IModuleDataDocGenProxy implementation fails here with ClassCastException, before
		// the type comparison below is reached.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) this.genericReportDataProvider.getDocGenProxy(exportableItem);
		// The type strings are compared case-sensitively with equals. They must match the type IDs
		// this class passes to the generic provider in its lookup methods, for example "lov" for
		// lists of values. getObjectType() is called on the returned value, so a null object type
		// throws NullPointerException here and never reaches the assertion branch.
		if(genericDocGenProxy.getObjectType().equals("folder")) {
			return new FolderDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("view")) {
			return new ViewDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("applet")) {
			return new AppletDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("button")) {
			return new ButtonDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("field")) {
			return new FieldDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("lov")) {
			// "lov" is the type ID for lists of values. The same string is passed by
			// getAllListofValuess and its root and history variants, so both places must change
			// together.
			return new ListofValuesDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("value")) {
			return new ValueDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("predefinedQuery")) {
			return new PredefinedQueryDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("eamFeature")) {
			return new EAMFeatureDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("glossaryTerm")) {
			return new GlossaryTermDocGenProxy(genericDocGenProxy);
		} else {
			// Reached when the generic proxy reports an object type that none of the branches
			// above names. With assertions enabled this fails with AssertionError. With assertions
			// disabled, the JVM default, the plain generic proxy is returned unwrapped, so callers
			// cannot rely on always getting one of the module-specific proxy classes.
			assert false :"Unknown object type";
			return genericDocGenProxy;
		}
	}

	/**
	 * Responsibility is decided entirely by the generic provider configured in setup. This class
	 * adds no check of its own, and it throws NullPointerException if setup has not run.
	 */
	@Override
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return this.genericReportDataProvider.isResponsibleFor(exportableItem);
	}


	/* ***************************************
	 * IModuleReportDataProvider
	 ***************************************** */
	@Override
	public int getSORT_FOLDER_BY_NAME() { return SORT_FOLDER_BY_NAME; }
	/**
	 * The getters return the static constants so that code holding this object only through
	 * IModuleReportDataProvider reads the same numbers that getAttributeIDForSortingCriterion
	 * switches on. Changing a constant changes what these getters report.
	 */
	@Override
	public int getSORT_VIEW_BY_ID() { return SORT_VIEW_BY_ID; }
	@Override
	public int getSORT_VIEW_BY_NAME() { return SORT_VIEW_BY_NAME; }
	@Override
	public int getSORT_VIEW_BY_BSMCONTACT() { return SORT_VIEW_BY_BSMCONTACT; }
	@Override
	public int getSORT_VIEW_BY_BPECONTACT() { return SORT_VIEW_BY_BPECONTACT; }
	@Override
	public int getSORT_VIEW_BY_TITLE() { return SORT_VIEW_BY_TITLE; }
	@Override
	public int getSORT_VIEW_BY_IDANDNAME() { return SORT_VIEW_BY_IDANDNAME; }
	@Override
	public int getSORT_APPLET_BY_ID() { return SORT_APPLET_BY_ID; }
	@Override
	public int getSORT_APPLET_BY_NAME() { return SORT_APPLET_BY_NAME; }
	@Override
	public int getSORT_APPLET_BY_VERSION() { return SORT_APPLET_BY_VERSION; }
	@Override
	public int getSORT_APPLET_BY_SCREEN() { return SORT_APPLET_BY_SCREEN; }
	@Override
	public int getSORT_APPLET_BY_RELATEDDOCUMENT() { return SORT_APPLET_BY_RELATEDDOCUMENT; }
	@Override
	public int getSORT_APPLET_BY_RELATEDDOCUMENTNAME() { return SORT_APPLET_BY_RELATEDDOCUMENTNAME; }
	@Override
	public int getSORT_APPLET_BY_IDANDNAME() { return SORT_APPLET_BY_IDANDNAME; }
	@Override
	public int getSORT_BUTTON_BY_ID() { return SORT_BUTTON_BY_ID; }
	@Override
	public int getSORT_BUTTON_BY_NAME() { return SORT_BUTTON_BY_NAME; }
	@Override
	public int getSORT_BUTTON_BY_LABELTEXT() { return SORT_BUTTON_BY_LABELTEXT; }
	@Override
	public int getSORT_BUTTON_BY_IDANDNAME() { return SORT_BUTTON_BY_IDANDNAME; }
	@Override
	public int getSORT_FIELD_BY_ID() { return SORT_FIELD_BY_ID; }
	@Override
	public int getSORT_FIELD_BY_NAME() { return SORT_FIELD_BY_NAME; }
	@Override
	public int getSORT_FIELD_BY_LABEL() { return SORT_FIELD_BY_LABEL; }
	@Override
	public int getSORT_FIELD_BY_ENTITY() { return SORT_FIELD_BY_ENTITY; }
	@Override
	public int getSORT_FIELD_BY_DATATYPE() { return SORT_FIELD_BY_DATATYPE; }
	@Override
	public int getSORT_FIELD_BY_DATAENTRY() { return SORT_FIELD_BY_DATAENTRY; }
	@Override
	public int getSORT_FIELD_BY_SOURCE() { return SORT_FIELD_BY_SOURCE; }
	@Override
	public int getSORT_FIELD_BY_IDANDNAME() { return SORT_FIELD_BY_IDANDNAME; }
	@Override
	public int getSORT_LISTOFVALUES_BY_ID() { return SORT_LISTOFVALUES_BY_ID; }
	@Override
	public int getSORT_LISTOFVALUES_BY_TYPE() { return SORT_LISTOFVALUES_BY_TYPE; }
	@Override
	public int getSORT_LISTOFVALUES_BY_PROCESS() { return SORT_LISTOFVALUES_BY_PROCESS; }
	@Override
	public int getSORT_LISTOFVALUES_BY_IDANDTYPE() { return SORT_LISTOFVALUES_BY_IDANDTYPE; }
	@Override
	public int getSORT_VALUE_BY_ID() { return SORT_VALUE_BY_ID; }
	@Override
	public int getSORT_VALUE_BY_CODE() { return SORT_VALUE_BY_CODE; }
	@Override
	public int getSORT_VALUE_BY_LABEL() { return SORT_VALUE_BY_LABEL; }
	@Override
	public int getSORT_VALUE_BY_IDANDCODE() { return SORT_VALUE_BY_IDANDCODE; }
	@Override
	public int getSORT_PREDEFINEDQUERY_BY_ID() { return SORT_PREDEFINEDQUERY_BY_ID; }
	@Override
	public int getSORT_PREDEFINEDQUERY_BY_TITLE() { return SORT_PREDEFINEDQUERY_BY_TITLE; }
	@Override
	public int getSORT_PREDEFINEDQUERY_BY_IDANDTITLE() { return SORT_PREDEFINEDQUERY_BY_IDANDTITLE; }
	@Override
	public int getSORT_EAMFEATURE_BY_ID() { return SORT_EAMFEATURE_BY_ID; }
	@Override
	public int getSORT_EAMFEATURE_BY_NAME() { return SORT_EAMFEATURE_BY_NAME; }
	@Override
	public int getSORT_EAMFEATURE_BY_IDANDNAME() { return SORT_EAMFEATURE_BY_IDANDNAME; }
	@Override
	public int getSORT_GLOSSARYTERM_BY_ID() { return SORT_GLOSSARYTERM_BY_ID; }
	@Override
	public int getSORT_GLOSSARYTERM_BY_TERM() { return SORT_GLOSSARYTERM_BY_TERM; }
	@Override
	public int getSORT_GLOSSARYTERM_BY_DESCRIPTIONLINK() { return SORT_GLOSSARYTERM_BY_DESCRIPTIONLINK; }
	@Override
	public int getSORT_GLOSSARYTERM_BY_IDANDTERM() { return SORT_GLOSSARYTERM_BY_IDANDTERM; }

	/**
	 * Returns all folders.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllFolders() {
		// "name" is the attribute ID that SORT_FOLDER_BY_NAME maps to, so this returns the same
		// order as getAllFolders(SORT_FOLDER_BY_NAME).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", "name"); //default
		return transformFolderList(genericItems);
	}
	/**
	 * Returns a sorted list of all folders.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_FOLDER_* constants can be used here.
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllFolders(int sortingCriterion) {
		// The criterion is translated before the search, so an unknown number throws
		// ReportDataProviderException and no search is made. A criterion that belongs to another
		// object type is not rejected.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}
	/**
	 * Returns a sorted list of all folders.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty FolderDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllFolders(String sortingProperty) {
		// The property string goes to the generic provider unchanged. Unlike the int overload,
		// this class neither maps nor checks it, so composite IDs such as "id-name" can be given
		// directly.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}
	/**
	 * Returns the currently existing root folders.<br>
	 * <br>
	 * A root folder is one, that has a parent item other than another folder.<br>
	 * <br>
	 * Use isRootFolder() to check if a module is a root folder, if needed.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllRootFolders() {
		// No sorting attribute is passed here, unlike getAllFolders(). The order is whatever the
		// generic provider's one-argument getAllRootObjects gives, not the "name" default used
		// there.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder");
		return transformFolderList(genericItems);
	}
	/**
	 * Returns a sorted list of all root folders.<br>
	 * <br>
	 * A root folder is one, that has a parent item other than another folder.<br>
	 * <br>
	 * Use isRootFolder() to check if a module is a root folder, if needed.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_FOLDER_* constants can be used here.
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllRootFolders(int sortingCriterion) {
		// Uses the same translation as getAllFolders(int), so an invalid number throws before the
		// generic provider is asked for root objects.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}
	/**
	 * Returns a sorted list of all root folders.<br>
	 * <br>
	 * A root folder is one, that has a parent item other than another folder.<br>
	 * <br>
	 * Use isRootFolder() to check if a module is a root folder, if needed.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty FolderDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllRootFolders(String sortingProperty) {
		// The property is forwarded unchanged, as in getAllFolders(String); only the root
		// restriction differs.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}
	/**
	 * Returns a list of all folders that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the folders again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search folders for
	 * @return List of FolderDocGenProxy proxy objects
	 */
	public List<FolderDocGenProxy> getAllFoldersForHistoryItem(IHistoryEntry historyItem) {
		// The history item is forwarded unchanged. Which folders match it, and in what order, is
		// decided by the generic provider, because no sorting attribute is passed.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("folder", historyItem);
		return transformFolderList(genericItems);
	}
	/**
	 * Returns all views.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllViews() {
		// "id-name" is the attribute ID that SORT_VIEW_BY_IDANDNAME maps to, so this gives the
		// same order as getAllViews(SORT_VIEW_BY_IDANDNAME). Changing this default does not change
		// that constant's mapping, and the reverse holds too.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("view", "id-name"); //default
		return transformViewList(genericItems);
	}
	/**
	 * Returns a sorted list of all views.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_VIEW_* constants can be used here.
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllViews(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a non-view criterion is
		// accepted and sorts by whatever attribute it maps to.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("view", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformViewList(genericItems);
	}
	/**
	 * Returns a sorted list of all views.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ViewDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllViews(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the view
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("view", sortingProperty);
		return transformViewList(genericItems);
	}
	/**
	 * Returns the currently existing root views.<br>
	 * <br>
	 * A root view is one, that has a parent item other than another view.<br>
	 * <br>
	 * Use isRootView() to check if a module is a root view, if needed.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllRootViews() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllViews().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("view");
		return transformViewList(genericItems);
	}
	/**
	 * Returns a sorted list of all root views.<br>
	 * <br>
	 * A root view is one, that has a parent item other than another view.<br>
	 * <br>
	 * Use isRootView() to check if a module is a root view, if needed.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_VIEW_* constants can be used here.
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllRootViews(int sortingCriterion) {
		// Same translation as getAllViews(int); an invalid number throws before the root search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("view", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformViewList(genericItems);
	}
	/**
	 * Returns a sorted list of all root views.<br>
	 * <br>
	 * A root view is one, that has a parent item other than another view.<br>
	 * <br>
	 * Use isRootView() to check if a module is a root view, if needed.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ViewDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllRootViews(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("view", sortingProperty);
		return transformViewList(genericItems);
	}
	/**
	 * Returns a list of all views that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the views again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search views for
	 * @return List of ViewDocGenProxy proxy objects
	 */
	public List<ViewDocGenProxy> getAllViewsForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "view". Matching and order come from the generic provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("view", historyItem);
		return transformViewList(genericItems);
	}
	/**
	 * Returns all applets.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllApplets() {
		// "id-name" is the attribute ID that SORT_APPLET_BY_IDANDNAME maps to, so this matches
		// getAllApplets(SORT_APPLET_BY_IDANDNAME).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("applet", "id-name"); //default
		return transformAppletList(genericItems);
	}
	/**
	 * Returns a sorted list of all applets.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_APPLET_* constants can be used here.
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllApplets(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("applet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformAppletList(genericItems);
	}
	/**
	 * Returns a sorted list of all applets.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty AppletDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllApplets(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the applet
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("applet", sortingProperty);
		return transformAppletList(genericItems);
	}
	/**
	 * Returns the currently existing root applets.<br>
	 * <br>
	 * A root applet is one, that has a parent item other than another applet.<br>
	 * <br>
	 * Use isRootApplet() to check if a module is a root applet, if needed.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllRootApplets() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllApplets().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("applet");
		return transformAppletList(genericItems);
	}
	/**
	 * Returns a sorted list of all root applets.<br>
	 * <br>
	 * A root applet is one, that has a parent item other than another applet.<br>
	 * <br>
	 * Use isRootApplet() to check if a module is a root applet, if needed.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_APPLET_* constants can be used here.
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllRootApplets(int sortingCriterion) {
		// Same translation as getAllApplets(int); an invalid number throws before the root search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("applet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformAppletList(genericItems);
	}
	/**
	 * Returns a sorted list of all root applets.<br>
	 * <br>
	 * A root applet is one, that has a parent item other than another applet.<br>
	 * <br>
	 * Use isRootApplet() to check if a module is a root applet, if needed.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty AppletDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllRootApplets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("applet", sortingProperty);
		return transformAppletList(genericItems);
	}
	/**
	 * Returns a list of all applets that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the applets again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search applets for
	 * @return List of AppletDocGenProxy proxy objects
	 */
	public List<AppletDocGenProxy> getAllAppletsForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "applet". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("applet", historyItem);
		return transformAppletList(genericItems);
	}
	/**
	 * Returns all buttons.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllButtons() {
		// "id-name" is the attribute ID that SORT_BUTTON_BY_IDANDNAME maps to, so this matches
		// getAllButtons(SORT_BUTTON_BY_IDANDNAME).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("button", "id-name"); //default
		return transformButtonList(genericItems);
	}
	/**
	 * Returns a sorted list of all buttons.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_BUTTON_* constants can be used here.
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllButtons(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("button", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformButtonList(genericItems);
	}
	/**
	 * Returns a sorted list of all buttons.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ButtonDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllButtons(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the button
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("button", sortingProperty);
		return transformButtonList(genericItems);
	}
	/**
	 * Returns the currently existing root buttons.<br>
	 * <br>
	 * A root button is one, that has a parent item other than another button.<br>
	 * <br>
	 * Use isRootButton() to check if a module is a root button, if needed.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllRootButtons() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllButtons().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("button");
		return transformButtonList(genericItems);
	}
	/**
	 * Returns a sorted list of all root buttons.<br>
	 * <br>
	 * A root button is one, that has a parent item other than another button.<br>
	 * <br>
	 * Use isRootButton() to check if a module is a root button, if needed.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_BUTTON_* constants can be used here.
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllRootButtons(int sortingCriterion) {
		// Same translation as getAllButtons(int); an invalid number throws before the root search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("button", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformButtonList(genericItems);
	}
	/**
	 * Returns a sorted list of all root buttons.<br>
	 * <br>
	 * A root button is one, that has a parent item other than another button.<br>
	 * <br>
	 * Use isRootButton() to check if a module is a root button, if needed.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ButtonDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllRootButtons(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("button", sortingProperty);
		return transformButtonList(genericItems);
	}
	/**
	 * Returns a list of all buttons that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the buttons again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search buttons for
	 * @return List of ButtonDocGenProxy proxy objects
	 */
	public List<ButtonDocGenProxy> getAllButtonsForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "button". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("button", historyItem);
		return transformButtonList(genericItems);
	}
	/**
	 * Returns all fields.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllFields() {
		// "id-name" is the attribute ID that SORT_FIELD_BY_IDANDNAME maps to, so this matches
		// getAllFields(SORT_FIELD_BY_IDANDNAME).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("field", "id-name"); //default
		return transformFieldList(genericItems);
	}
	/**
	 * Returns a sorted list of all fields.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_FIELD_* constants can be used here.
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllFields(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("field", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFieldList(genericItems);
	}
	/**
	 * Returns a sorted list of all fields.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty FieldDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllFields(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the field
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("field", sortingProperty);
		return transformFieldList(genericItems);
	}
	/**
	 * Returns the currently existing root fields.<br>
	 * <br>
	 * A root field is one, that has a parent item other than another field.<br>
	 * <br>
	 * Use isRootField() to check if a module is a root field, if needed.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllRootFields() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllFields().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("field");
		return transformFieldList(genericItems);
	}
	/**
	 * Returns a sorted list of all root fields.<br>
	 * <br>
	 * A root field is one, that has a parent item other than another field.<br>
	 * <br>
	 * Use isRootField() to check if a module is a root field, if needed.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_FIELD_* constants can be used here.
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllRootFields(int sortingCriterion) {
		// Same translation as getAllFields(int); an invalid number throws before the root search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("field", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFieldList(genericItems);
	}
	/**
	 * Returns a sorted list of all root fields.<br>
	 * <br>
	 * A root field is one, that has a parent item other than another field.<br>
	 * <br>
	 * Use isRootField() to check if a module is a root field, if needed.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty FieldDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllRootFields(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("field", sortingProperty);
		return transformFieldList(genericItems);
	}
	/**
	 * Returns a list of all fields that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the fields again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search fields for
	 * @return List of FieldDocGenProxy proxy objects
	 */
	public List<FieldDocGenProxy> getAllFieldsForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "field". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("field", historyItem);
		return transformFieldList(genericItems);
	}
	/**
	 * Returns all listofValuess.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllListofValuess() {
		// Lists of values default to "id-type" rather than "id-name". This is the attribute ID
		// that SORT_LISTOFVALUES_BY_IDANDTYPE maps to.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("lov", "id-type"); //default
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns a sorted list of all listofValuess.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_LISTOFVALUES_* constants can be used here.
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllListofValuess(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("lov", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns a sorted list of all listofValuess.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ListofValuesDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllListofValuess(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the list of
		// values attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("lov", sortingProperty);
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns the currently existing root listofValuess.<br>
	 * <br>
	 * A root listofValues is one, that has a parent item other than another listofValues.<br>
	 * <br>
	 * Use isRootListofValues() to check if a module is a root listofValues, if needed.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllRootListofValuess() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-type" default of getAllListofValuess().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("lov");
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns a sorted list of all root listofValuess.<br>
	 * <br>
	 * A root listofValues is one, that has a parent item other than another listofValues.<br>
	 * <br>
	 * Use isRootListofValues() to check if a module is a root listofValues, if needed.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_LISTOFVALUES_* constants can be used here.
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllRootListofValuess(int sortingCriterion) {
		// Same translation as getAllListofValuess(int); an invalid number throws before the root
		// search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("lov", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns a sorted list of all root listofValuess.<br>
	 * <br>
	 * A root listofValues is one, that has a parent item other than another listofValues.<br>
	 * <br>
	 * Use isRootListofValues() to check if a module is a root listofValues, if needed.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ListofValuesDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllRootListofValuess(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("lov", sortingProperty);
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns a list of all listofValuess that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the listofValuess again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search listofValuess for
	 * @return List of ListofValuesDocGenProxy proxy objects
	 */
	public List<ListofValuesDocGenProxy> getAllListofValuessForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "lov". Matching and order come from the generic provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("lov", historyItem);
		return transformListofValuesList(genericItems);
	}
	/**
	 * Returns all values.<br>
	 * <br>
	 * Every call of this method will find the values again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of ValueDocGenProxy proxy objects
	 */
	public List<ValueDocGenProxy> getAllValues() {
		// Values default to "id-code", the attribute ID that SORT_VALUE_BY_IDANDCODE maps to, so
		// this matches getAllValues(SORT_VALUE_BY_IDANDCODE).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("value", "id-code"); //default
		return transformValueList(genericItems);
	}
	/**
	 * Returns a sorted list of all values.<br>
	 * <br>
	 * Every call of this method will find the values again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_VALUE_* constants can be used here.
	 * @return List of ValueDocGenProxy proxy objects
	 */
	public List<ValueDocGenProxy> getAllValues(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("value", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformValueList(genericItems);
	}
	/**
	 * Returns a sorted list of all values.<br>
	 * <br>
	 * Every call of this method will find the values again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty ValueDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of ValueDocGenProxy proxy objects
	 */
	public List<ValueDocGenProxy> getAllValues(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the value
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("value", sortingProperty);
		return transformValueList(genericItems);
	}
	/**
	 * Returns a list of all values that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the values again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search values for
	 * @return List of ValueDocGenProxy proxy objects
	 */
	public List<ValueDocGenProxy> getAllValuesForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "value". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("value", historyItem);
		return transformValueList(genericItems);
	}
	/**
	 * Returns all predefinedQuerys.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllPredefinedQuerys() {
		// "id-name" is the attribute ID that SORT_PREDEFINEDQUERY_BY_IDANDTITLE maps to, even
		// though that constant's name says title.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("predefinedQuery", "id-name"); //default
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns a sorted list of all predefinedQuerys.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_PREDEFINEDQUERY_* constants can be used here.
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllPredefinedQuerys(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("predefinedQuery", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns a sorted list of all predefinedQuerys.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty PredefinedQueryDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllPredefinedQuerys(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the predefined
		// query attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("predefinedQuery", sortingProperty);
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns the currently existing root predefinedQuerys.<br>
	 * <br>
	 * A root predefinedQuery is one, that has a parent item other than another predefinedQuery.<br>
	 * <br>
	 * Use isRootPredefinedQuery() to check if a module is a root predefinedQuery, if needed.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllRootPredefinedQuerys() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllPredefinedQuerys().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("predefinedQuery");
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns a sorted list of all root predefinedQuerys.<br>
	 * <br>
	 * A root predefinedQuery is one, that has a parent item other than another predefinedQuery.<br>
	 * <br>
	 * Use isRootPredefinedQuery() to check if a module is a root predefinedQuery, if needed.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_PREDEFINEDQUERY_* constants can be used here.
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllRootPredefinedQuerys(int sortingCriterion) {
		// Same translation as getAllPredefinedQuerys(int); an invalid number throws before the
		// root search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("predefinedQuery", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns a sorted list of all root predefinedQuerys.<br>
	 * <br>
	 * A root predefinedQuery is one, that has a parent item other than another predefinedQuery.<br>
	 * <br>
	 * Use isRootPredefinedQuery() to check if a module is a root predefinedQuery, if needed.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty PredefinedQueryDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllRootPredefinedQuerys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("predefinedQuery", sortingProperty);
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns a list of all predefinedQuerys that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the predefinedQuerys again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search predefinedQuerys for
	 * @return List of PredefinedQueryDocGenProxy proxy objects
	 */
	public List<PredefinedQueryDocGenProxy> getAllPredefinedQuerysForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "predefinedQuery". Matching and order come from the
		// generic provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("predefinedQuery", historyItem);
		return transformPredefinedQueryList(genericItems);
	}
	/**
	 * Returns all eAMFeatures.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllEAMFeatures() {
		// "id-name" is the attribute ID that SORT_EAMFEATURE_BY_IDANDNAME maps to, so this matches
		// getAllEAMFeatures(SORT_EAMFEATURE_BY_IDANDNAME).
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("eamFeature", "id-name"); //default
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns a sorted list of all eAMFeatures.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_EAMFEATURE_* constants can be used here.
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllEAMFeatures(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("eamFeature", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns a sorted list of all eAMFeatures.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty EAMFeatureDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllEAMFeatures(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the feature
		// attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("eamFeature", sortingProperty);
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns the currently existing root eAMFeatures.<br>
	 * <br>
	 * A root eAMFeature is one, that has a parent item other than another eAMFeature.<br>
	 * <br>
	 * Use isRootEAMFeature() to check if a module is a root eAMFeature, if needed.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllRootEAMFeatures() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-name" default of getAllEAMFeatures().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("eamFeature");
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns a sorted list of all root eAMFeatures.<br>
	 * <br>
	 * A root eAMFeature is one, that has a parent item other than another eAMFeature.<br>
	 * <br>
	 * Use isRootEAMFeature() to check if a module is a root eAMFeature, if needed.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_EAMFEATURE_* constants can be used here.
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllRootEAMFeatures(int sortingCriterion) {
		// Same translation as getAllEAMFeatures(int); an invalid number throws before the root
		// search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("eamFeature", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns a sorted list of all root eAMFeatures.<br>
	 * <br>
	 * A root eAMFeature is one, that has a parent item other than another eAMFeature.<br>
	 * <br>
	 * Use isRootEAMFeature() to check if a module is a root eAMFeature, if needed.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty EAMFeatureDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllRootEAMFeatures(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("eamFeature", sortingProperty);
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns a list of all eAMFeatures that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the eAMFeatures again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search eAMFeatures for
	 * @return List of EAMFeatureDocGenProxy proxy objects
	 */
	public List<EAMFeatureDocGenProxy> getAllEAMFeaturesForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "eamFeature". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("eamFeature", historyItem);
		return transformEAMFeatureList(genericItems);
	}
	/**
	 * Returns all glossaryTerms.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllGlossaryTerms() {
		// Glossary terms default to "id-term", the attribute ID that
		// SORT_GLOSSARYTERM_BY_IDANDTERM maps to.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("glossaryTerm", "id-term"); //default
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns a sorted list of all glossaryTerms.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_GLOSSARYTERM_* constants can be used here.
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllGlossaryTerms(int sortingCriterion) {
		// Translated before the search; an unknown number throws, but a criterion of another type
		// is accepted.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("glossaryTerm", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns a sorted list of all glossaryTerms.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty GlossaryTermDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllGlossaryTerms(String sortingProperty) {
		// Passed through unchanged. This class does not check the property against the glossary
		// term attributes.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("glossaryTerm", sortingProperty);
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns the currently existing root glossaryTerms.<br>
	 * <br>
	 * A root glossaryTerm is one, that has a parent item other than another glossaryTerm.<br>
	 * <br>
	 * Use isRootGlossaryTerm() to check if a module is a root glossaryTerm, if needed.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllRootGlossaryTerms() {
		// No sorting attribute is passed, so the order is the generic provider's. It is not the
		// "id-term" default of getAllGlossaryTerms().
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("glossaryTerm");
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns a sorted list of all root glossaryTerms.<br>
	 * <br>
	 * A root glossaryTerm is one, that has a parent item other than another glossaryTerm.<br>
	 * <br>
	 * Use isRootGlossaryTerm() to check if a module is a root glossaryTerm, if needed.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingCriterion DocGen report data provider defined SORT_GLOSSARYTERM_* constants can be used here.
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllRootGlossaryTerms(int sortingCriterion) {
		// Same translation as getAllGlossaryTerms(int); an invalid number throws before the root
		// search.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("glossaryTerm", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns a sorted list of all root glossaryTerms.<br>
	 * <br>
	 * A root glossaryTerm is one, that has a parent item other than another glossaryTerm.<br>
	 * <br>
	 * Use isRootGlossaryTerm() to check if a module is a root glossaryTerm, if needed.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 *
	 * @param sortingProperty GlossaryTermDocGenProxy.PROPERTY_* constant or any string property on the related module data object
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllRootGlossaryTerms(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("glossaryTerm", sortingProperty);
		return transformGlossaryTermList(genericItems);
	}
	/**
	 * Returns a list of all glossaryTerms that have fields that have the given history item.<br>
	 * <br>
	 * Every call of this method will find the glossaryTerms again. If you use this
	 * method more than once you should consider to put the result into a local
	 * field. When you call this method without an active search action you get
	 * objects containing only a minimal set of data. This "getter" then does an
	 * implicit search on the server for each object of interest. Best way to do
	 * so is to use a large list here and do a complete search before calling
	 * this method.<br><br>
	 * @param historyItem  the history item to search glossaryTerms for
	 * @return List of GlossaryTermDocGenProxy proxy objects
	 */
	public List<GlossaryTermDocGenProxy> getAllGlossaryTermsForHistoryItem(IHistoryEntry historyItem) {
		// Forwarded unchanged with type "glossaryTerm". Matching and order come from the generic
		// provider.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("glossaryTerm", historyItem);
		return transformGlossaryTermList(genericItems);
	}

	/**
	 * @see FolderDocGenProxy
	 */
	public FolderDocGenProxy findFolder(String path) {
		// The path comes first and the type ID second, the reverse of the argument order used with
		// getAllObjects.
		GenericModuleDataDocGenProxy genericItem = this.genericReportDataProvider.findObject(path, "folder");
		// A null result from the generic provider is passed on as null rather than wrapped, so
		// callers must check for it.
		if(genericItem != null) {
			// Wrapped directly, without the object type check done in getDocGenProxy. The "folder"
			// argument above is the only thing tying the found item to the folder type here.
			return new FolderDocGenProxy(genericItem);
		} else {
			return null;
		}
	}


	public List<String> getKnownValuesForFieldDataType() {
		// "datatype" is the same attribute ID that SORT_FIELD_BY_DATATYPE sorts by, so these
		// values are the ones a datatype sort orders on.
		return this.genericReportDataProvider.getKnownValuesForAttribute("field", "datatype");
	}
	public List<String>  getKnownValuesForFieldDataEntry() {
    // Data entry values are read from the "datainput" attribute, the same ID that
    // SORT_FIELD_BY_DATAENTRY maps to. The attribute name differs from this method's name.
    return this.genericReportDataProvider.getKnownValuesForAttribute("field", "datainput");
}
	/**
	 * Wraps each generic proxy in the module-specific proxy and keeps the input order, so a sort
	 * done by the generic provider survives the wrapping. The list is presized to items.size(). An
	 * empty input gives an empty list, and a null list throws NullPointerException. The method is
	 * static and uses no instance state.
	 */
	static List<FolderDocGenProxy> transformFolderList(List<GenericModuleDataDocGenProxy> items) {
		List<FolderDocGenProxy> transformedItemsList = new ArrayList<FolderDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			FolderDocGenProxy transformedItem = new FolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with ViewDocGenProxy. The result has the input's size
	 * and order.
	 */
	static List<ViewDocGenProxy> transformViewList(List<GenericModuleDataDocGenProxy> items) {
		List<ViewDocGenProxy> transformedItemsList = new ArrayList<ViewDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ViewDocGenProxy transformedItem = new ViewDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with AppletDocGenProxy. The result has the input's
	 * size and order.
	 */
	static List<AppletDocGenProxy> transformAppletList(List<GenericModuleDataDocGenProxy> items) {
		List<AppletDocGenProxy> transformedItemsList = new ArrayList<AppletDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			AppletDocGenProxy transformedItem = new AppletDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with ButtonDocGenProxy. The result has the input's
	 * size and order.
	 */
	static List<ButtonDocGenProxy> transformButtonList(List<GenericModuleDataDocGenProxy> items) {
		List<ButtonDocGenProxy> transformedItemsList = new ArrayList<ButtonDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ButtonDocGenProxy transformedItem = new ButtonDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with FieldDocGenProxy. The result has the input's size
	 * and order.
	 */
	static List<FieldDocGenProxy> transformFieldList(List<GenericModuleDataDocGenProxy> items) {
		List<FieldDocGenProxy> transformedItemsList = new ArrayList<FieldDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			FieldDocGenProxy transformedItem = new FieldDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with ListofValuesDocGenProxy, for items of type "lov".
	 * The result has the input's size and order.
	 */
	static List<ListofValuesDocGenProxy> transformListofValuesList(List<GenericModuleDataDocGenProxy> items) {
		List<ListofValuesDocGenProxy> transformedItemsList = new ArrayList<ListofValuesDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ListofValuesDocGenProxy transformedItem = new ListofValuesDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with ValueDocGenProxy. The result has the input's size
	 * and order.
	 */
	static List<ValueDocGenProxy> transformValueList(List<GenericModuleDataDocGenProxy> items) {
		List<ValueDocGenProxy> transformedItemsList = new ArrayList<ValueDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ValueDocGenProxy transformedItem = new ValueDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with PredefinedQueryDocGenProxy. The result has the
	 * input's size and order.
	 */
	static List<PredefinedQueryDocGenProxy> transformPredefinedQueryList(List<GenericModuleDataDocGenProxy> items) {
		List<PredefinedQueryDocGenProxy> transformedItemsList = new ArrayList<PredefinedQueryDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PredefinedQueryDocGenProxy transformedItem = new PredefinedQueryDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with EAMFeatureDocGenProxy. The result has the input's
	 * size and order.
	 */
	static List<EAMFeatureDocGenProxy> transformEAMFeatureList(List<GenericModuleDataDocGenProxy> items) {
		List<EAMFeatureDocGenProxy> transformedItemsList = new ArrayList<EAMFeatureDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			EAMFeatureDocGenProxy transformedItem = new EAMFeatureDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	/**
	 * Same wrapping as transformFolderList, with GlossaryTermDocGenProxy. The result has the
	 * input's size and order.
	 */
	static List<GlossaryTermDocGenProxy> transformGlossaryTermList(List<GenericModuleDataDocGenProxy> items) {
		List<GlossaryTermDocGenProxy> transformedItemsList = new ArrayList<GlossaryTermDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			GlossaryTermDocGenProxy transformedItem = new GlossaryTermDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}




	/**
	 * Maps a SORT_* constant to the attribute ID that the generic provider sorts by. The switch
	 * does not know which object type is being queried, so a criterion meant for another type is
	 * accepted. For example, getAllFolders(SORT_VIEW_BY_TITLE) sorts folders by "title" without
	 * complaint. Several criteria share one attribute ID, and the constant names do not always
	 * match it: SORT_APPLET_BY_SCREEN, SORT_BUTTON_BY_LABELTEXT and SORT_FIELD_BY_LABEL all return
	 * "title", while SORT_PREDEFINEDQUERY_BY_TITLE returns "name".
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		switch(sortingCriterion) {
		//folder
		case SORT_FOLDER_BY_NAME: return "name";
		//view
		case SORT_VIEW_BY_ID: return "id";
		case SORT_VIEW_BY_NAME: return "name";
		// The contact criteria map to owner attributes: the BSM contact sorts by "technicalOwner"
		// and the BPE contact by "functionalOwner".
		case SORT_VIEW_BY_BSMCONTACT: return "technicalOwner";
		case SORT_VIEW_BY_BPECONTACT: return "functionalOwner";
		case SORT_VIEW_BY_TITLE: return "title";
		// Composite IDs such as "id-name" are passed on as one string. This class does not split
		// them, and the same strings appear as the defaults in the no-argument getAll methods.
		case SORT_VIEW_BY_IDANDNAME: return "id-name";
		//applet
		case SORT_APPLET_BY_ID: return "id";
		case SORT_APPLET_BY_NAME: return "name";
		case SORT_APPLET_BY_VERSION: return "version";
		// The screen criterion sorts applets by the "title" attribute, the same attribute the
		// label criteria of buttons and fields use.
		case SORT_APPLET_BY_SCREEN: return "title";
		case SORT_APPLET_BY_RELATEDDOCUMENT: return "relatedDocument";
		case SORT_APPLET_BY_RELATEDDOCUMENTNAME: return "relatedDocumentName";
		case SORT_APPLET_BY_IDANDNAME: return "id-name";
		//button
		case SORT_BUTTON_BY_ID: return "id";
		case SORT_BUTTON_BY_NAME: return "name";
		case SORT_BUTTON_BY_LABELTEXT: return "title";
		case SORT_BUTTON_BY_IDANDNAME: return "id-name";
		//field
		case SORT_FIELD_BY_ID: return "id";
		case SORT_FIELD_BY_NAME: return "name";
		case SORT_FIELD_BY_LABEL: return "title";
		case SORT_FIELD_BY_ENTITY: return "entity";
		case SORT_FIELD_BY_DATATYPE: return "datatype";
		case SORT_FIELD_BY_DATAENTRY: return "datainput";
		case SORT_FIELD_BY_SOURCE: return "source";
		case SORT_FIELD_BY_IDANDNAME: return "id-name";
		//listofvalues
		case SORT_LISTOFVALUES_BY_ID: return "id";
		case SORT_LISTOFVALUES_BY_TYPE: return "type";
		case SORT_LISTOFVALUES_BY_PROCESS: return "process";
		case SORT_LISTOFVALUES_BY_IDANDTYPE: return "id-type";
		//value
		case SORT_VALUE_BY_ID: return "id";
		case SORT_VALUE_BY_CODE: return "code";
		case SORT_VALUE_BY_LABEL: return "label";
		case SORT_VALUE_BY_IDANDCODE: return "id-code";
		//predefinedQuery
		case SORT_PREDEFINEDQUERY_BY_ID: return "id";
		// The title criterion for predefined queries sorts by the "name" attribute.
		// SORT_PREDEFINEDQUERY_BY_IDANDTITLE likewise maps to "id-name", not to an ID containing
		// "title".
		case SORT_PREDEFINEDQUERY_BY_TITLE: return "name";
		case SORT_PREDEFINEDQUERY_BY_IDANDTITLE: return "id-name";
		//eAMFeature
		case SORT_EAMFEATURE_BY_ID: return "id";
		case SORT_EAMFEATURE_BY_NAME: return "name";
		case SORT_EAMFEATURE_BY_IDANDNAME: return "id-name";
		//glossaryTerm
		case SORT_GLOSSARYTERM_BY_ID: return "id";
		case SORT_GLOSSARYTERM_BY_TERM: return "term";
		case SORT_GLOSSARYTERM_BY_DESCRIPTIONLINK: return "descriptionLink";
		case SORT_GLOSSARYTERM_BY_IDANDTERM: return "id-term";
		// Any number outside 1 to 44, for example 0 or 45, ends up here. The exception is thrown
		// before the generic provider is called, so an invalid criterion never falls back to a
		// default order. Every getAll...(int) and getAllRoot...(int) method therefore throws for
		// such input instead of returning a list.
		default: throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion")); //$NON-NLS-1$
		}
	}

}
