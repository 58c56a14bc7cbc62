/*
 * Reads the Eclipse extension points declared under the plug-in
 * "com.velrevia.cockpit.frame.client" and turns their configuration elements into lists, maps and
 * instantiated extensions for the cockpit client. Most static getters fill a static cache on first
 * use by calling a private read method, with null meaning "not read yet"; later calls return the
 * same cached object. View and perspective lists are sorted by their declared priority through the
 * nested OrderedStrings helper. Instance methods, reached through the eagerly created getDefault
 * instance, resolve construction element types and their assignments to plan element types, partly
 * through PlanAgentExtensionMgr and partly through a generic library ExtensionMgr bound to the
 * same plug-in ID.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.properties.itemeditors.IPropertiesSupport;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.IDetailsProvider;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.PlanElementConstructionElementAssignment;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModuleFactory;
import com.velrevia.cockpit.frame.client.project.modules.IGeneralModuleFacade;
import com.velrevia.cockpit.frame.client.project.modules.ModuleFactoryInformation;
import com.velrevia.lib.eclipse.resources.ResourceDisposer;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanElementTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanElementTypeDescription;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.PlanEditorExtensionMgr;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Holds the static caches shared by all callers; the private constructor and the static singleton
 * field make getDefault the only way to reach the instance methods.
 */
public class ExtensionMgr {

	/**
	 * Used for warnings when a details provider cannot be created and for errors when a module
	 * image location does not form a valid URL.
	 */
	private static final ILogger logger = Logger.getLogger(ExtensionMgr.class);

	// Extension point: views

	private static final String ANALYSE_VIEW_ELEMENT_NAME = "AnalyzeView";
	/**
	 * Element and attribute names of the "views" extension point; AnalyzeView elements contribute
	 * one view ID each, without any ordering attribute.
	 */
	private static final String ANALYSE_VIEW_ID_ATTRIBUTE = "viewID";

	/**
	 * ViewSet elements give module view IDs, and each must also carry a numeric priority that
	 * decides its position in getModuleViews.
	 */
	private static final String VIEW_SET_ELEMENT_NAME = "ViewSet";
	private static final String MODULE_VIEW_ID_ATTRIBUTE = "ModuleViewId";
	private static final String MODULE_VIEW_PRIORITY_ATTRIBUTE = "priority";

	// Extension point: perspectives

	private static final String PERSPECTIVE_ELEMENT_NAME = "Perspective";
	/**
	 * Perspective elements carry an ID and a numeric priority; fast views are read from the
	 * fastviewID attribute of each child element.
	 */
	private static final String PERSPECTIVE_ID_ATTRIBUTE = "perspectiveID";
	private static final String PERSPECTIVE_PRIORITY_ATTRIBUTE = "priority";
	private static final String FASTVIEW_ID_ATTRIBUTE = "fastviewID";

	// Extension point modelmodule

	private static final String MODULE_FACTORY_ELEMENT_NAME = "ModuleFactory";
	/**
	 * The ModuleFactory element is instantiated through its class attribute, while the name, data
	 * name and image attributes are only read as strings.
	 */
	private static final String MODULE_FACTORY_CLASS_ATTRIBUTE = "class";

	private static final String MODULE_NAME_ATTRIBUTE = "moduleName";
	private static final String MODULE_DATA_NAME_ATTRIBUTE = "moduleDataName";
	private static final String MODULE_DATA_IMAGE_ATTRIBUTE = "moduleDataImage";

	// Extension point Generic Module Facade
	private static final String GENERAL_MODULE_FACADE_ELEMENT_NAME = "GeneralModuleFacade";
	/**
	 * The facade object is created from the attribute named "Facade", not from "class" as the
	 * other factories are.
	 */
	private static final String GENERAL_MODULE_FACADE_CLASS_ATTRIBUTE = "Facade";

	// Extension point Projections PreferencePages
	private static final String PROJECTION_PREFERENCE_NODE_ELEMENT_NAME = "node";
	/**
	 * Every "node" element of projectionPreferencePages is instantiated from its class attribute
	 * and cast to a JFace PreferenceNode.
	 */
	private static final String PROJECTION_PREFERENCE_NODE_CLASS_ATTRIBUTE = "class";

	// Extension point detailproviders
	private static final String DETAILS_PROVIDER_ELEMENT_NAME = "DetailsProvider";
	private static final String DETAILS_PROVIDER_TYPE_ID_ATTRIBUTE_NAME = "TypeID";
	/**
	 * Details providers are keyed by TypeID and instantiated later, on each request, from their
	 * class attribute.
	 */
	private static final String DETAILS_PROVIDER_CLASS_ATTRIBUTE_NAME = "class";

	// Extension point constructionelementtypes
	private static final String EXTENSION_POINT_ID_CONSTRUCTION_ELEMENT_TYPES = "constructionelementtypes";
	private static final String CONFIG_ELEMENT_NAME_CONSTRUCTION_ELEMENT_TYPE = "ConstructionElementTypeDescription";
	/**
	 * The construction element types are read through the generic getExtension, which instantiates
	 * the typeDescription attribute.
	 */
	private static final String ATTR_CONSTRUCTION_ELEMENT_TYPE = "typeDescription";

	// Extension point planelementconstructionelementassignments
	private static final String EXTENSION_POINT_ID_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENTS = "planelementconstructionelementassignments";
	private static final String CONFIG_ELEMENT_NAME_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT = "PlanElementConstructionElementAssignment";
	private static final String ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_PLAN_ELEMENT_TYPE_ID = "planElementTypeID";
	private static final String ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_CONSTRUCTION_ELEMENT_TYPE_ID = "constructionElementTypeID";
	/**
	 * The category attribute is optional: assignments are kept even when it is missing, in which
	 * case null is stored.
	 */
	private static final String ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_CATEGORY = "category";

	/**
	 * Instance cache filled on the first call to getPlanElementConstructionElementAssignments;
	 * since only the singleton exists, it behaves like the static caches.
	 */
	private List<PlanElementConstructionElementAssignment> planElementConstructionElementAssignments;

	/**
	 * Asks FramePlugin for the plug-in ID at call time; only the assignments lookup uses this,
	 * every other reader passes the ID as a literal.
	 */
	private String getPlugInID(){
		return FramePlugin.getDefault().getPluginID(); 
	}
	
	/**
	 * A reference to the one and only extension point registry.
	 */
	private static IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();

	/**
	 * The view, perspective, module, preference node and details provider caches are all null
	 * until their read method runs once.
	 */
	private static List<String> analyseViewIDs;
	private static List<String> moduleViewIDs;

	private static List<String> paletteViewIDs;
	private static List<String> overViewIDs;

	private static List<IPerspectiveInformation> perspectiveInformation;

	private static List<ModuleFactoryInformation> modules;
	/**
	 * Becomes true as soon as one ModuleFactory element carries a moduleDataName, so it is only
	 * meaningful after readModulesExtensionPoint has run.
	 */
	private static boolean moduleDataExists = false;

	private static List<PreferenceNode> preferenceNodes;

	/**
	 * Keeps configuration elements rather than instances, so each getDetailProvider call creates a
	 * new provider object.
	 */
	private static Map<String, IConfigurationElement> detailProviderConfigElements;

	/**
	 * Created when the class is initialized, so getDefault never returns null.
	 */
	private static ExtensionMgr singelton = new ExtensionMgr();

	public static ExtensionMgr getDefault() {
		return singelton;
	}

	private ExtensionMgr() {
		// nothing to do
	}

	/**
	 * Every generic lookup below delegates to the library manager with this plug-in ID fixed; the
	 * untyped variant gives back a list of unknown element type.
	 */
	public List<?> getExtension(String extensionPointID, String elementName, String attributeName) {
		return com.velrevia.lib.eclipse.extensions.ExtensionMgr.getDefault().getExtension("com.velrevia.cockpit.frame.client", extensionPointID, elementName, attributeName);
	}

	public <T> List<T> getExtension(String extensionPointID, String elementName, String attributeName, Class<T> clazz) {
		return com.velrevia.lib.eclipse.extensions.ExtensionMgr.getDefault().getExtension("com.velrevia.cockpit.frame.client", extensionPointID, elementName, attributeName, clazz);
	}

	/**
	 * Same delegation as getExtension, but through the library's getNewInstanceOfExtension method.
	 */
	public List<?> getNewInstanceOfExtension(String extensionPointID, String elementName, String attributeName) {
		return com.velrevia.lib.eclipse.extensions.ExtensionMgr.getDefault().getNewInstanceOfExtension("com.velrevia.cockpit.frame.client", extensionPointID, elementName, attributeName);
	}

	public <T> List<T> getNewInstanceOfExtension(String extensionPointID, String elementName, String attributeName, Class<T> clazz) {
		return com.velrevia.lib.eclipse.extensions.ExtensionMgr.getDefault().getNewInstanceOfExtension("com.velrevia.cockpit.frame.client", extensionPointID, elementName, attributeName,
				clazz);
	}

	/**
	 * Each of the four view getters triggers readViewsExtensionPoint when its own list is null;
	 * one read fills all four lists, so the first call to any of them also serves the others.
	 */
	public static List<String> getAnalyseViews() {
		if (analyseViewIDs == null) {
			readViewsExtensionPoint();
		}
		return analyseViewIDs;
	}

	public static List<String> getModuleViews() {
		if (moduleViewIDs == null) {
			readViewsExtensionPoint();
		}
		return moduleViewIDs;
	}

	public static List<String> getPaletteViews() {
		if (paletteViewIDs == null) {
			readViewsExtensionPoint();
		}
		return paletteViewIDs;
	}

	public static List<String> getOverViews() {
		if (overViewIDs == null) {
			readViewsExtensionPoint();
		}
		return overViewIDs;
	}

	/**
	 * Rebuilds all four view lists: palette and overview IDs come from PlanEditorExtensionMgr,
	 * analyse view IDs keep registry order, and module view IDs are sorted by priority, ascending.
	 */
	private static void readViewsExtensionPoint() {
		analyseViewIDs = new ArrayList<String>();
		moduleViewIDs = new ArrayList<String>();

		paletteViewIDs = PlanEditorExtensionMgr.getDefault().getRegisteredPaletteViews();
		overViewIDs = PlanEditorExtensionMgr.getDefault().getRegisteredOverViews();

		// Assumes the views extension point exists; getExtensionPoint returning null would end the
		// read with a NullPointerException.
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "views");

		IExtension[] extensions = extensionPoint.getExtensions();

		OrderedStrings orderedModuleViewIDs = new OrderedStrings();

		for (IExtension currentExtension : extensions) {

			IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
			for (IConfigurationElement currentConfigElement : configElements) {
				if (VIEW_SET_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					String moduleViewId = currentConfigElement.getAttribute(MODULE_VIEW_ID_ATTRIBUTE);
					// The priority is parsed before the ID is checked, so a ViewSet with a missing
					// or non-numeric priority throws NumberFormatException out of the getter,
					// after the analyse and module lists have already been replaced.
					int priority = Integer.parseInt(currentConfigElement.getAttribute(MODULE_VIEW_PRIORITY_ATTRIBUTE));
					// ViewSet elements without a ModuleViewId are dropped, even when they carry a
					// valid priority.
					if (moduleViewId != null) {
						orderedModuleViewIDs.add(moduleViewId, priority);
					}
				} else if (ANALYSE_VIEW_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					String analyszeViewId = currentConfigElement.getAttribute(ANALYSE_VIEW_ID_ATTRIBUTE);
					if (analyszeViewId != null) {
						analyseViewIDs.add(analyszeViewId);
					}
				}
			}
		}
		// Copies the sorted IDs in at the end; with priorities 20, 5, 20 for views a, b, c the
		// result is b, a, c.
		moduleViewIDs.addAll(orderedModuleViewIDs.toStrings());
	}

	/**
	 * Reads the perspectives extension point only on the first call; the returned list is the
	 * cached one itself.
	 */
	public static List<IPerspectiveInformation> getPerspectives() {
		if (perspectiveInformation == null) {
			readPerspectivesExtensionPoint();
		}
		return perspectiveInformation;
	}

	/**
	 * Collects perspective ID, priority, fast views and button flag per element, sorts the IDs by
	 * priority, then wraps each ID in an anonymous IPerspectiveInformation built from the two
	 * maps.
	 */
	private static void readPerspectivesExtensionPoint() {
		perspectiveInformation = new ArrayList<IPerspectiveInformation>();

		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "perspectives");
		IExtension[] extensions = extensionPoint.getExtensions();

		OrderedStrings orderedIDs = new OrderedStrings();
		final Map<String, List<String>> perspectiveFastViews = new HashMap<String, List<String>>();
		final Map<String, Boolean> perspectiveCreateButton = new HashMap<String, Boolean>();

		for (IExtension currentExtension : extensions) {

			IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
			for (IConfigurationElement currentConfigElement : configElements) {
				if (PERSPECTIVE_ELEMENT_NAME.equals(currentConfigElement.getName())) {

					String moduleViewId = currentConfigElement.getAttribute(PERSPECTIVE_ID_ATTRIBUTE);
					// As with views, a missing or non-numeric priority aborts the read with
					// NumberFormatException.
					int priority = Integer.parseInt(currentConfigElement.getAttribute(PERSPECTIVE_PRIORITY_ATTRIBUTE));

					// perspectives registered with priority 999999 get no button
					boolean createButton = priority != 999999;

					// Every child element adds one entry regardless of its element name; a child
					// without fastviewID adds null to the list.
					List<String> fastViewIDs = new LinkedList<String>();
					for (IConfigurationElement child : currentConfigElement.getChildren()) {
						fastViewIDs.add(child.getAttribute(FASTVIEW_ID_ATTRIBUTE));
					}

					// The maps are filled before the null check, so an element without an ID is
					// stored under the null key but never appears in the result.
					perspectiveFastViews.put(moduleViewId, fastViewIDs);
					perspectiveCreateButton.put(moduleViewId, createButton);
					if (moduleViewId != null) {
						// A perspective ID registered twice is added to the order twice, while the
						// maps keep only the later fast views and button flag, so both resulting
						// entries share that later data.
						orderedIDs.add(moduleViewId, priority);
					}
				}
			}
		}

		// Iterates in priority order; the button flag lookup cannot be null here because every
		// ordered ID was also put into perspectiveCreateButton.
		for (final ListIterator<String> listIterator = orderedIDs.toStrings().listIterator(); listIterator.hasNext();) {
			final String perspectiveID = listIterator.next();
			final List<String> fastViewIDs = perspectiveFastViews.get(perspectiveID);
			final boolean createButton = perspectiveCreateButton.get(perspectiveID).booleanValue();
			// The anonymous object captures the final locals, so its fast view list is the same
			// LinkedList that was built while reading.
			IPerspectiveInformation perspective = new IPerspectiveInformation() {
				public String getPerspectiveID() {
					return perspectiveID;
				}

				public List<String> getFastViewIDs() {
					return fastViewIDs;
				}

				public boolean createButton() {
					return createButton;
				}
			};
			perspectiveInformation.add(perspective);
		}
	}

	/**
	 * Returns the registered <b>PreferenceNodes</b>; if none are registered
	 * an <b>empty</b> list is returned.
	 */
	public static List<PreferenceNode> getProjectionPreferenceNodes() {
		// readProjectionsExtensionPoint assigns a new list before reading, so the assertion holds
		// even when no node could be created.
		if (preferenceNodes == null) {
			readProjectionsExtensionPoint();
		}
		assert (preferenceNodes != null) : "preferenceNodes list is null!";
		return preferenceNodes;
	}

	/**
	 * Counts only factories that were instantiated successfully, because failed ones are never
	 * added to the modules list.
	 */
	public static int getModuleFactoriesCount() {
		return getModuleInformations().size();
	}

	/**
	 * Builds a new list on each call, but the factory objects inside are the cached instances
	 * created when the modules were read.
	 */
	public static List<IFMCAModuleFactory> getModuleFactories() {
		ArrayList<IFMCAModuleFactory> moduleFactories = new ArrayList<IFMCAModuleFactory>();

		for (ModuleFactoryInformation moduleInfo : getModuleInformations()) {
			moduleFactories.add(moduleInfo.getModuleFactory());
		}
		return moduleFactories;
	}

	/**
	 * Index positions follow the order of getModuleInformations; an index outside 0 to count minus
	 * one throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public static IFMCAModuleFactory getModuleFactory(int index) {
		ModuleFactoryInformation moduleInfo = getModuleInformations().get(index);
		return moduleInfo.getModuleFactory();
	}

	/**
	 * Delivers all module data names by return them as a simple string list.
	 * Modules without data names are skipped.
	 * 
	 * @return	List of names
	 */
	public static List<String> getModuleDataNames() {
		ArrayList<String> moduleDataNames = new ArrayList<String>();
		String dataName;

		// readModulesExtensionPoint stores an empty string for modules declared without
		// moduleDataName, and that empty string is what the check below skips.
		for (ModuleFactoryInformation moduleInfo : getModuleInformations()) {
			dataName = moduleInfo.getModuleDataName();
			if (!dataName.equals("")) {
				moduleDataNames.add(dataName);
			}
		}
		return moduleDataNames;
	}

	public static String getModuleName(int index) {
		ModuleFactoryInformation moduleInfo = getModuleInformations().get(index);
		return moduleInfo.getModuleName();
	}

	public static String getModuleDataName(int index) {
		ModuleFactoryInformation moduleInfo = getModuleInformations().get(index);
		return moduleInfo.getModuleDataName();
	}

	/**
	 * Returns the image of the first module whose data name equals the argument, or null when no
	 * module matches; the image itself may also be null when no image was declared.
	 */
	public static Image getModuleDataImage(String dataName) {

		for (ModuleFactoryInformation moduleInfo : getModuleInformations()) {
			String storedDataName = moduleInfo.getModuleDataName();
			if (storedDataName.equals(dataName)) {
				return moduleInfo.getModuleDataImage();
			}
		}
		return null;
	}

	/**
	 * Linear search that counts positions in the module list; returns the index of the first
	 * module with this name or -1 when none matches.
	 */
	public static int getModuleIndexByModuleName(String moduleName) {
		int index = 0;
		for (ModuleFactoryInformation moduleInformation : getModuleInformations()) {
			String name = moduleInformation.getModuleName();
			if (name.equals(moduleName)) {
				return index;
			}
			index = index + 1;
		}
		return -1;
	}

	/**
	 * Same scheme as getModuleIndexByModuleName but compares data names; for modules without a
	 * data name the stored value is the empty string.
	 */
	public static int getModuleIndexByDataName(String dataName) {
		int index = 0;
		for (ModuleFactoryInformation moduleInformation : getModuleInformations()) {
			String name = moduleInformation.getModuleDataName();
			if (name.equals(dataName)) {
				return index;
			}
			index = index + 1;
		}
		return -1;
	}

	/**
	 * Forces the module read so that moduleDataExists reflects the registry and not its default of
	 * false.
	 */
	public static boolean isModuleDataRegistered() {
		if (modules == null) {
			readModulesExtensionPoint();
		}
		return moduleDataExists;
	}

	/**
	 * Single lazy entry point used by every module accessor above, so the extension point is read
	 * only once per session.
	 */
	public static List<ModuleFactoryInformation> getModuleInformations() {
		if (modules == null) {
			readModulesExtensionPoint();
		}
		return modules;
	}

	/**
	 * 
	 * @return A Map of <DataTypeID, IDetailsProvider instance> or an empty map
	 */
	public static Map<String, IDetailsProvider> getDetailProviders() {
		// Instantiates one provider per registered type ID on every call; a type whose class fails
		// to load is logged and left out of the returned map.
		if (detailProviderConfigElements == null) {
			readDetailProvidersExtensionPoint();
		}

		Map<String, IDetailsProvider> detailsProviders = new HashMap<String, IDetailsProvider>(detailProviderConfigElements.size());

		for (Map.Entry<String, IConfigurationElement> entry : detailProviderConfigElements.entrySet()) {
			try {
				detailsProviders.put(entry.getKey(), (IDetailsProvider) entry.getValue().createExecutableExtension(DETAILS_PROVIDER_CLASS_ATTRIBUTE_NAME));
			} catch (CoreException e) {
				logger.warn("Error while craeting registered detail providers " + e.getStatus(), e);
			}
		}
		return detailsProviders;
	}

	/**
	 * 
	 * @return An executable extension, or null if there is no details provider registered for the requested data type or it could not be created
	 */
	public static IDetailsProvider getDetailProvider(String dataTypeID) {
		// Returns a newly created provider for the type ID, or null when none is registered or
		// creating it throws CoreException.
		if (detailProviderConfigElements == null) {
			readDetailProvidersExtensionPoint();
		}

		IConfigurationElement configElement = detailProviderConfigElements.get(dataTypeID);

		if (configElement != null) {
			try {
				return (IDetailsProvider) configElement.createExecutableExtension(DETAILS_PROVIDER_CLASS_ATTRIBUTE_NAME);
			} catch (CoreException e) {
				logger.warn("Error while craeting registered detail providers " + e.getStatus(), e);
			}
		}
		return null;
	}

	/**
	 * Keeps strings sorted by an integer order through insertion; entries with equal order stay in
	 * the order they were added.
	 */
	private static class OrderedStrings {
		private final List<OrderedString> orderedStrings;

		private OrderedStrings() {
			this.orderedStrings = new LinkedList<OrderedString>();
		}

		/**
		 * Inserts before the first entry whose order is strictly greater, otherwise appends; for
		 * example adding a at 5, then b at 1, then c at 5 gives b, a, c, since c finds no order
		 * greater than 5 and goes last.
		 */
		private void add(String string, int order) {
			for (int index = 0; index < orderedStrings.size(); index++) {
				OrderedString orderedString = orderedStrings.get(index);
				if (orderedString.order > order) {
					orderedStrings.add(index, new OrderedString(string, order));
					return;
				}
			}
			orderedStrings.add(new OrderedString(string, order));
		}

		/**
		 * Returns a new ArrayList of the strings in sorted order, so changing it does not affect
		 * this object.
		 */
		private List<String> toStrings() {
			List<String> stringList = new ArrayList<String>(orderedStrings.size());
			for (OrderedString currentOrderedString : orderedStrings) {
				stringList.add(currentOrderedString.string);
			}
			return stringList;
		}
	}

	/**
	 * Immutable pair of a string and its sort key, used only inside OrderedStrings.
	 */
	private static class OrderedString {
		private final String string;
		private final int order;

		private OrderedString(String string, int order) {
			this.string = string;
			this.order = order;
		}
	}

	/**
	 * Creates each factory in registry order; when createExecutableExtension throws, the status is
	 * logged and the module is skipped, which moves every later module one index down.
	 */
	private static void readModulesExtensionPoint() {
		modules = new ArrayList<ModuleFactoryInformation>();
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "modules");
		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension currentExtension : extensions) {
			IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
			for (IConfigurationElement currentConfigElement : configElements) {
				if (MODULE_FACTORY_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					try {
						IFMCAModuleFactory moduleFactory = (IFMCAModuleFactory) currentConfigElement.createExecutableExtension(MODULE_FACTORY_CLASS_ATTRIBUTE);
						String moduleName = currentConfigElement.getAttribute(MODULE_NAME_ATTRIBUTE);
						String dataName = currentConfigElement.getAttribute(MODULE_DATA_NAME_ATTRIBUTE);

						// A null data name is replaced by an empty string so the name comparisons
						// elsewhere can call equals on it directly.
						if (dataName == null) {
							dataName = "";
						} else {
							moduleDataExists = true;
						}
						String dataIcon = currentConfigElement.getAttribute(MODULE_DATA_IMAGE_ATTRIBUTE);

						// The image location is resolved against the contributing bundle; the
						// result is null when no image attribute is set or the URL is malformed.
						Image image = getImageFromExtension(dataIcon, currentExtension);
						// Passed to ResourceDisposer as a singleton resource even when
						// getImageFromExtension returned null.
						ResourceDisposer.markResourceAsSingleton(image);

						modules.add(new ModuleFactoryInformation(moduleFactory, moduleName, dataName, image));
					} catch (CoreException e) {
						FramePlugin.getDefault().getLog().log(e.getStatus());
					}
				}
			}
		}
	}

	/**
	 * Read state of the generalmodulefacade extension point; the flag makes the read run once,
	 * whether or not the facade could be created.
	 */
	private static boolean hasReadGeneralModuleFacadeExtensionPoint;
	private static int generalModuleFacadeExtensionCount;
	private static IGeneralModuleFacade generalModuleFacade;

	/**
	 * Reports how many extensions contribute a facade, although only the first one is ever
	 * instantiated.
	 */
	public static int getGeneralModuleFacadeExtensionCount() {
		readGeneralModuleFacadeExtensionPoint();
		return generalModuleFacadeExtensionCount;
	}

	/**
	 * Returns null when no extension is registered or when creating the first one failed.
	 */
	public static IGeneralModuleFacade getGeneralModuleFacade() {
		readGeneralModuleFacadeExtensionPoint();
		return generalModuleFacade;
	}

	/**
	 * Takes only the first extension; with assertions enabled, it must hold exactly one
	 * GeneralModuleFacade element, otherwise an AssertionError is thrown before the flag is set.
	 */
	private static void readGeneralModuleFacadeExtensionPoint() {
		if (!hasReadGeneralModuleFacadeExtensionPoint) {
			IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "generalmodulefacade");
			IExtension[] extensions = extensionPoint.getExtensions();

			generalModuleFacadeExtensionCount = extensions.length;
			generalModuleFacade = null;

			if (extensions.length > 0) {
				IExtension firstExtension = extensions[0];
				IConfigurationElement[] configElements = firstExtension.getConfigurationElements();
				assert (configElements.length == 1 && configElements[0].getName().equals(GENERAL_MODULE_FACADE_ELEMENT_NAME));
				try {
					generalModuleFacade = (IGeneralModuleFacade) configElements[0].createExecutableExtension(GENERAL_MODULE_FACADE_CLASS_ATTRIBUTE);
				} catch (CoreException e) {
					FramePlugin.getDefault().getLog().log(e.getStatus());
				}
			}
			// Set after the attempt, including after a logged CoreException, so a failed creation
			// is not retried on later calls.
			hasReadGeneralModuleFacadeExtensionPoint = true;
		}
	}

	/**
	 * Instantiates every "node" element from its class attribute; a node that cannot be created is
	 * logged and left out, and other element names are ignored.
	 */
	private static void readProjectionsExtensionPoint() {
		preferenceNodes = new ArrayList<PreferenceNode>();
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "projectionPreferencePages");
		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension currentExtension : extensions) {

			IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
			for (IConfigurationElement currentConfigElement : configElements) {
				if (PROJECTION_PREFERENCE_NODE_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					try {
						PreferenceNode preferenceNode = (PreferenceNode) currentConfigElement.createExecutableExtension(PROJECTION_PREFERENCE_NODE_CLASS_ATTRIBUTE);

						preferenceNodes.add(preferenceNode);

					} catch (CoreException e) {
						FramePlugin.getDefault().getLog().log(e.getStatus());
					}

				}
			}
		}
	}

	/**
	 * Get the extensions for the DetailsProvider extension point.
	 */
	public static void readDetailProvidersExtensionPoint() {
		detailProviderConfigElements = new HashMap<String, IConfigurationElement>();
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", "detailproviders");
		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension currentExtension : extensions) {

			IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
			for (IConfigurationElement currentConfigElement : configElements) {
				if (DETAILS_PROVIDER_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					// A DetailsProvider without TypeID is stored under the null key, which only
					// getDetailProvider(null) can reach.
					String typeID = currentConfigElement.getAttribute(DETAILS_PROVIDER_TYPE_ID_ATTRIBUTE_NAME);
					detailProviderConfigElements.put(typeID, currentConfigElement);
				}
			}
		}
	}

	/**
	 * Returns a new ArrayList holding every entry of
	 * getCurrentAndDeprecatedConstructionElementTypes, so callers may change it without affecting
	 * the source list.
	 */
	public List<IConstructionElementTypeDescription> getCurrentConstructionElementTypes() {
		return new ArrayList<IConstructionElementTypeDescription>(getCurrentAndDeprecatedConstructionElementTypes());
	}

	public List<IConstructionElementTypeDescription> getCurrentAndDeprecatedConstructionElementTypes() {
		return getExtension(EXTENSION_POINT_ID_CONSTRUCTION_ELEMENT_TYPES, CONFIG_ELEMENT_NAME_CONSTRUCTION_ELEMENT_TYPE, ATTR_CONSTRUCTION_ELEMENT_TYPE, IConstructionElementTypeDescription.class);
	}

	/**
	 * getConstructionElementTypeDescriptionForType throws instead of returning null, so an unknown
	 * ID surfaces as EXConstructionElementTypeUnknown and never as a null URL.
	 */
	public URL getConstructionElementIconForType(final String constructionElementTypeID) throws EXConstructionElementTypeUnknown {
		assert (constructionElementTypeID != null) : "constructionElementTypeID can't be null";
		URL iconURL = null;
		IConstructionElementTypeDescription constructionElementTypeDescription = getConstructionElementTypeDescriptionForType(constructionElementTypeID);
		if (constructionElementTypeDescription != null) {
			iconURL = constructionElementTypeDescription.getIconURL();
		}
		return iconURL;
	}

	/**
	 * Uses the JVM default locale; the overload below takes an explicit locale.
	 */
	public String getConstructionElementNameForType(final String constructionElementTypeID) throws EXConstructionElementTypeUnknown {
		return getConstructionElementNameForType(constructionElementTypeID, Locale.getDefault());
	}

	public String getConstructionElementNameForType(final String constructionElementTypeID, Locale locale) throws EXConstructionElementTypeUnknown {
		assert (constructionElementTypeID != null) : "constructionElementTypeID can't be null";
		String name = "";
		IConstructionElementTypeDescription constructionElementTypeDescription = getConstructionElementTypeDescriptionForType(constructionElementTypeID);
		if (constructionElementTypeDescription != null) {
			name = constructionElementTypeDescription.getConstructionElementTypeName(locale);
		}
		return name;
	}

	/**
	 * Like getConstructionElementNameForType but asks the description for its plural name in the
	 * given locale.
	 */
	public String getConstructionElementNameInPluralForType(final String constructionElementTypeID, final Locale locale) throws EXConstructionElementTypeUnknown {
		assert (constructionElementTypeID != null) : "constructionElementTypeID can't be null";
		String name = "";
		IConstructionElementTypeDescription constructionElementTypeDescription = getConstructionElementTypeDescriptionForType(constructionElementTypeID);
		if (constructionElementTypeDescription != null) {
			name = constructionElementTypeDescription.getConstructionElementTypeNameInPlural(locale);
		}
		return name;
	}

	public String getConstructionElementNameInPluralForType(final String constructionElementTypeID) throws EXConstructionElementTypeUnknown {
		return getConstructionElementNameInPluralForType(constructionElementTypeID, Locale.getDefault());
	}

	/**
	 * Linear search over all current and deprecated types that returns the first description with
	 * the matching ID, and throws EXConstructionElementTypeUnknown when none matches.
	 */
	public IConstructionElementTypeDescription getConstructionElementTypeDescriptionForType(final String constructionElementTypeID) throws EXConstructionElementTypeUnknown {
		assert (constructionElementTypeID != null) : "constructionElementTypeID can't be null";
		IConstructionElementTypeDescription constructionElementTypeDescription = null;

		for (IConstructionElementTypeDescription currentConstructionElementType : getCurrentAndDeprecatedConstructionElementTypes()) {
			if (currentConstructionElementType.getConstructionElementTypeID().equals(constructionElementTypeID)) {
				constructionElementTypeDescription = currentConstructionElementType;
				break;
			}
		}
		if (constructionElementTypeDescription == null) {
			throw new EXConstructionElementTypeUnknown(constructionElementTypeID);
		}
		return constructionElementTypeDescription;
	}

	/**
	 * Picks the first description assigned to the plan element type, in construction type order;
	 * an unknown plan element type or one without assignments yields
	 * IConstructionElementTypeDescription.UNKNOWN.
	 */
	public IConstructionElementTypeDescription getDefaultConstructionElementTypeDescription(final String planElementTypeID) {
		Collection<IConstructionElementTypeDescription> constructionElementTypeDescriptionTmp;
		IConstructionElementTypeDescription result = null;
		try {
			constructionElementTypeDescriptionTmp = getConstructionElementTypeDescriptionForPlanElementType(planElementTypeID);
		} catch (EXPlanElementTypeUnknown e) {
			constructionElementTypeDescriptionTmp = Collections.emptyList();
		}
		if (!constructionElementTypeDescriptionTmp.isEmpty()) {
			result = constructionElementTypeDescriptionTmp.iterator().next();
		} else {
			result = IConstructionElementTypeDescription.UNKNOWN;
		}
		return result;
	}

	/**
	 * Returns each construction type assigned to the plan element type, in the order of
	 * getCurrentAndDeprecatedConstructionElementTypes and once per type; with assignments P to A,
	 * P to B and types listed B, A, C, asking for P gives B, A.
	 */
	public Collection<IConstructionElementTypeDescription> getConstructionElementTypeDescriptionForPlanElementType(final String planElementType)
			throws EXPlanElementTypeUnknown {

		// Called only for its check: it throws EXPlanElementTypeUnknown for an unregistered plan
		// element type, and its return value is discarded.
		PlanAgentExtensionMgr.getDefault().getPlanElementTypeDescriptionForType(planElementType);

		Collection<String> constructionElementTypeIds = new ArrayList<String>();
		for (PlanElementConstructionElementAssignment assignment : this.getPlanElementConstructionElementAssignments()) {
			if (planElementType.equals(assignment.getPlanElementTypeID())) {
				constructionElementTypeIds.add(assignment.getConstructionElementTypeID());
			}
		}

		Collection<IConstructionElementTypeDescription> constructionElementTypeDescriptions = new ArrayList<IConstructionElementTypeDescription>();

		for (IConstructionElementTypeDescription constuctionElementTypeDescription : getCurrentAndDeprecatedConstructionElementTypes()) {
			boolean toAdd = false;
			for (String constructionElementTypeID : constructionElementTypeIds) {
				// The OR keeps checking every remaining ID after a match; the result is the same
				// as stopping early, only slower.
				toAdd |= constructionElementTypeID.equals(constuctionElementTypeDescription.getConstructionElementTypeID());
			}
			if (toAdd) {
				constructionElementTypeDescriptions.add(constuctionElementTypeDescription);
			}
		}
		return constructionElementTypeDescriptions;
	}

	/**
	 * Reverse lookup: collects the plan element type IDs assigned to this construction type, then
	 * keeps the matching descriptions in PlanAgentExtensionMgr's order; unlike the forward lookup,
	 * the construction type is not validated first.
	 */
	public Collection<PlanElementTypeDescription> getPlanElementTypeDescriptionForConstructionElementType(final String constructionElementType) {
		Collection<String> planElementTypeIds = new ArrayList<String>();
		for (PlanElementConstructionElementAssignment assignment : this.getPlanElementConstructionElementAssignments()) {
			if (constructionElementType.equals(assignment.getConstructionElementTypeID())) {
				planElementTypeIds.add(assignment.getPlanElementTypeID());
			}
		}

		Collection<PlanElementTypeDescription> planElementTypeDescriptions = new ArrayList<PlanElementTypeDescription>();

		for (PlanElementTypeDescription planElementTypeDescription : PlanAgentExtensionMgr.getDefault().getPlanElementTypeDescriptions()) {
			boolean toAdd = false;
			// The loop condition stops at the first matching ID, so each description is tested at
			// most until it matches.
			for (Iterator<String> planElementTypeIdIterator = planElementTypeIds.iterator(); !toAdd && planElementTypeIdIterator.hasNext();) {
				String planElementTypeID = planElementTypeIdIterator.next();
				toAdd |= planElementTypeID.equals(planElementTypeDescription.getPlanElementTypeID());
			}
			if (toAdd) {
				planElementTypeDescriptions.add(planElementTypeDescription);
			}
		}

		return planElementTypeDescriptions;
	}

	/**
	 * Built once per instance in registry order; an element lacking either type ID is dropped,
	 * while a missing category is kept as null.
	 */
	public List<PlanElementConstructionElementAssignment> getPlanElementConstructionElementAssignments() {
		if (planElementConstructionElementAssignments == null) {
			planElementConstructionElementAssignments = new ArrayList<PlanElementConstructionElementAssignment>();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			assert (registry != null) : "registry must not be null";
			IExtensionPoint extensionPoint = registry.getExtensionPoint(getPlugInID(), EXTENSION_POINT_ID_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENTS);
			assert (extensionPoint != null) : "extensionPoint must not be null";
			IExtension[] extensions = extensionPoint.getExtensions();

			for (IExtension currentExtension : extensions) {
				IConfigurationElement[] configElements = currentExtension.getConfigurationElements();
				for (IConfigurationElement currentConfigElement : configElements) {
					if (CONFIG_ELEMENT_NAME_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT.equals(currentConfigElement.getName())) {
						String planElementTypeID = currentConfigElement.getAttribute(ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_PLAN_ELEMENT_TYPE_ID);
						String constructionElementTypeID = currentConfigElement.getAttribute(ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_CONSTRUCTION_ELEMENT_TYPE_ID);
						String category = currentConfigElement.getAttribute(ATTR_PLAN_ELEMENT_CONSTRUCTION_ELEMENT_ASSIGNMENT_CATEGORY);
						if ((planElementTypeID != null) && (constructionElementTypeID != null)) {
							PlanElementConstructionElementAssignment planElementConstructionElementAssignment = new PlanElementConstructionElementAssignment(planElementTypeID,
									constructionElementTypeID, category);
							planElementConstructionElementAssignments.add(planElementConstructionElementAssignment);
						}
					}
				}
			}
		}
		return this.planElementConstructionElementAssignments;
	}

	/**
	 * The "default" assignment is the first one in registry order for the plan element type; null
	 * when none exists.
	 */
	public PlanElementConstructionElementAssignment getDefaultPlanElementConstructionElementAssignmentsForPlanElement(String planElementTypID) {
		for (PlanElementConstructionElementAssignment singleAssignments : this.getPlanElementConstructionElementAssignments()) {
			if (planElementTypID.equals(singleAssignments.getPlanElementTypeID())) {
				return singleAssignments;
			}
		}
		return null;
	}

	// Extension point PropertiesField
	private static final String EXTENSION_ELEMENT_NAME = "PropertyProvider";
	/**
	 * The element name and the attribute that is instantiated share the same string, in this pair
	 * and in the PropertiesSupport pair below.
	 */
	private static final String EXTENSION_ATTRIBUTE_NAME = "PropertyProvider";

	// PropertiesSupports
	private static final String EXTENSION_ELEMENT_NAME_PROPERTIESSUPPORT = "PropertiesSupport";
	private static final String EXTENSION_ATTRIBUTE_NAME_PROPERTIESSUPPORT = "PropertiesSupport";

	/**
	 * Goes through getDefault, which is this same singleton, and uses the typed getExtension so
	 * the list elements come back as IPropertiesListEntry.
	 */
	public List<IPropertiesListEntry> getAllPropertiesProvider() {
		return getDefault().getExtension("propertyprovider", EXTENSION_ELEMENT_NAME, EXTENSION_ATTRIBUTE_NAME, IPropertiesListEntry.class);
	}

	public List<IPropertiesSupport> getAllPropertiesSupports() {
		return getDefault().getExtension("propertiessupports", EXTENSION_ELEMENT_NAME_PROPERTIESSUPPORT, EXTENSION_ATTRIBUTE_NAME_PROPERTIESSUPPORT, IPropertiesSupport.class);
	}

	/**
	 * Resolves a relative image location against the root entry of the bundle that contributed the
	 * extension, and returns null for null arguments or a malformed URL.
	 */
	private static Image getImageFromExtension(String imageLocation, IExtension extension) {

		if (imageLocation == null || extension == null) {
			return null;
		}

		// The contributor name is used as the bundle symbolic name; Platform.getBundle returning
		// null would make the next line throw NullPointerException.
		String namespace = extension.getContributor().getName();

		Bundle bundle = Platform.getBundle(namespace);
		URL plugInURL = bundle.getEntry("/");

		try {
			URL url = new URL(plugInURL, imageLocation);
			// Creates a new SWT Image on every call; the caller in readModulesExtensionPoint
			// registers it with ResourceDisposer.
			return ImageDescriptor.createFromURL(url).createImage();

		} catch (MalformedURLException e) {
			logger.error("Invalid image URL: " + plugInURL.toExternalForm() + " -> " + imageLocation, e);
			return null;
		}
	}

	/**
	 * Read-only view of one perspective entry built in readPerspectivesExtensionPoint;
	 * createButton is false exactly when the declared priority was 999999.
	 */
	public interface IPerspectiveInformation {
		public String getPerspectiveID();

		public List<String> getFastViewIDs();

		public boolean createButton();
	}

	/**
	 * Non-static inner class that eagerly creates an executable extension for every attribute of
	 * every configuration element, grouped first by element name and then by attribute name.
	 */
	class ExtensionPointContent {
		private final HashMap<String, ListMap<String, Object>> extensions;

		public ExtensionPointContent(String extensionPointID) {
			this("com.velrevia.cockpit.frame.client", extensionPointID);
		}

		public ExtensionPointContent(String pluginID, String extensionPointID) {
			this.extensions = new HashMap<String, ListMap<String, Object>>();

			IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint(pluginID, extensionPointID);
			IExtension[] allExtensions = extensionPoint.getExtensions();

			for (IExtension currentExtension : allExtensions) {
				IConfigurationElement[] configElements = currentExtension.getConfigurationElements();

				for (IConfigurationElement currentConfigElement : configElements) {
					// The try wraps the whole attribute loop, so the first CoreException abandons
					// the remaining attributes of that element while those already added are kept.
					try {
						for (String attributeName : currentConfigElement.getAttributeNames()) {
							Object extension = currentConfigElement.createExecutableExtension(attributeName);
							addExtension(currentConfigElement.getName(), attributeName, extension);
						}
					} catch (CoreException e) {
						FramePlugin.getDefault().getLog().log(e.getStatus());
					}
				}
			}
		}

		/**
		 * Returns a new empty list for an element name that produced no extensions; otherwise it
		 * returns whatever the ListMap holds for the attribute.
		 */
		public List<?> getExtensions(String elementName, String attributeName) {
			ListMap<String, Object> elements = extensions.get(elementName);
			if (elements == null) {
				return new ArrayList<Object>();
			}
			return elements.get(attributeName);
		}

		/**
		 * Creates the per-element ListMap on first use, then adds the extension under its
		 * attribute name.
		 */
		private void addExtension(String elementName, String attributeName, Object provider) {
			if (!extensions.containsKey(elementName)) {
				extensions.put(elementName, new ListMap<String, Object>());
			}
			ListMap<String, Object> elements = extensions.get(elementName);
			elements.add(attributeName, provider);
		}
	}
}
