package com.velrevia.planagent.controllinginterface.planeditor.plugin;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.planeditor.IPlanEditorConfig;
import com.velrevia.planagent.planeditor.edit.IPlanElementFactory;
import com.velrevia.planagent.planeditor.pagebooks.palette.EXPaletteFactoryException;
import com.velrevia.planagent.planeditor.pagebooks.palette.IPaletteFactory;
import com.velrevia.planagent.planeditor.pagebooks.palette.Palette;
import com.velrevia.planagent.planeditor.transfer.PlanFragmentTransferAgent;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Knows what plug-ins add to the plan editor through the extension point
 * {@value #EXTENSION_POINT_PLAN_EDITOR}: elements "config" (planType, class implementing
 * IPlanEditorConfig), "palette" (planType, class implementing IPaletteFactory), "planElement"
 * (planElementType, class implementing IPlanElementFactory), "contextMenuActionProvider" (class
 * implementing IContextMenuActionProvider), "paletteView" (id) and "overView" (id), the views
 * that show the palette and the overview of the active plan editor.
 */
public class PlanEditorExtensionMgr {

	private static final ILogger logger = Logger.getLogger(PlanEditorExtensionMgr.class);

	public static final String EXTENSION_POINT_PLAN_EDITOR = "com.velrevia.planagent.planEditor"; //$NON-NLS-1$

	private static final String ELEMENT_CONFIG = "config"; //$NON-NLS-1$
	private static final String ELEMENT_PALETTE = "palette"; //$NON-NLS-1$
	private static final String ELEMENT_PLAN_ELEMENT = "planElement"; //$NON-NLS-1$
	private static final String ELEMENT_CONTEXT_MENU_ACTION_PROVIDER = "contextMenuActionProvider"; //$NON-NLS-1$
	private static final String ELEMENT_PALETTE_VIEW = "paletteView"; //$NON-NLS-1$
	private static final String ELEMENT_OVERVIEW = "overView"; //$NON-NLS-1$
	private static final String ATTR_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTR_PLAN_TYPE = "planType"; //$NON-NLS-1$
	private static final String ATTR_PLAN_ELEMENT_TYPE = "planElementType"; //$NON-NLS-1$

	private static final double DEFAULT_GRID = 5.0;

	private static PlanEditorExtensionMgr instance;

	private final Map<String, Object> configs = new HashMap<String, Object>();
	private final Map<String, Object> paletteFactories = new HashMap<String, Object>();
	private final Map<String, Object> planElementFactories = new HashMap<String, Object>();
	private List<IContextMenuActionProvider> contextMenuActionProviders;

	public static synchronized PlanEditorExtensionMgr getDefault() {
		if (instance == null) {
			instance = new PlanEditorExtensionMgr();
		}
		return instance;
	}

	private PlanEditorExtensionMgr() {
		for (IConfigurationElement element : getConfigurationElements(null)) {
			if (ELEMENT_CONFIG.equals(element.getName())) {
				this.configs.put(element.getAttribute(ATTR_PLAN_TYPE), element);
			} else if (ELEMENT_PALETTE.equals(element.getName())) {
				this.paletteFactories.put(element.getAttribute(ATTR_PLAN_TYPE), element);
			} else if (ELEMENT_PLAN_ELEMENT.equals(element.getName())) {
				this.planElementFactories.put(element.getAttribute(ATTR_PLAN_ELEMENT_TYPE), element);
			}
		}
	}

	private static List<IConfigurationElement> getConfigurationElements(String elementName) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return Collections.emptyList();
		}
		List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_PLAN_EDITOR)) {
			if (elementName == null || elementName.equals(element.getName())) {
				elements.add(element);
			}
		}
		return elements;
	}

	/**
	 * The object the class attribute of the registered element names, made once; null if there is
	 * none or it cannot be made.
	 */
	private static synchronized Object getExecutable(Map<String, Object> registered, String key) {
		Object executable = registered.get(key);
		if (executable instanceof IConfigurationElement) {
			try {
				executable = ((IConfigurationElement) executable).createExecutableExtension(ATTR_CLASS);
			} catch (CoreException e) {
				logger.error("plan editor extension for " + key + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
				executable = null;
			}
			registered.put(key, executable);
		}
		return executable;
	}

	/**
	 * The IDs of the views showing the palette of the active plan editor.
	 */
	public List<String> getRegisteredPaletteViews() {
		return getIDs(ELEMENT_PALETTE_VIEW);
	}

	/**
	 * The IDs of the views showing the overview of the active plan editor.
	 */
	public List<String> getRegisteredOverViews() {
		return getIDs(ELEMENT_OVERVIEW);
	}

	private static List<String> getIDs(String elementName) {
		List<String> ids = new ArrayList<String>();
		for (IConfigurationElement element : getConfigurationElements(elementName)) {
			String id = element.getAttribute(ATTR_ID);
			if (id != null && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * The configuration of the plan editors of the plan type; a grid of 5 mm if none is
	 * registered.
	 */
	public IPlanEditorConfig getPlanEditorConfig(String planTypeID) {
		Object config = getExecutable(this.configs, planTypeID);
		if (config instanceof IPlanEditorConfig) {
			return (IPlanEditorConfig) config;
		}
		return new IPlanEditorConfig() {
			public double getDefaultGridWidth() {
				return DEFAULT_GRID;
			}

			public double getDefaultGridHeight() {
				return DEFAULT_GRID;
			}
		};
	}

	/**
	 * The palette of the plan editors of the plan type; null if none is registered.
	 */
	public Palette getPalette(String planTypeID) {
		Object factory = getExecutable(this.paletteFactories, planTypeID);
		if (factory instanceof IPaletteFactory) {
			try {
				return ((IPaletteFactory) factory).create();
			} catch (EXPaletteFactoryException e) {
				logger.error("palette for plan type " + planTypeID + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return null;
	}

	/**
	 * The factory of the edit parts of the plan element type; null for the default edit part.
	 */
	public IPlanElementFactory getPlanElementEditPartFactory(String planElementTypeID) {
		Object factory = getExecutable(this.planElementFactories, planElementTypeID);
		return factory instanceof IPlanElementFactory ? (IPlanElementFactory) factory : null;
	}

	public synchronized List<IContextMenuActionProvider> getContextMenuActionProviders() {
		if (this.contextMenuActionProviders == null) {
			this.contextMenuActionProviders = new ArrayList<IContextMenuActionProvider>();
			for (IConfigurationElement element : getConfigurationElements(ELEMENT_CONTEXT_MENU_ACTION_PROVIDER)) {
				try {
					this.contextMenuActionProviders.add((IContextMenuActionProvider) element.createExecutableExtension(ATTR_CLASS));
				} catch (CoreException e) {
					logger.error("context menu action provider could not be created", e); //$NON-NLS-1$
				} catch (ClassCastException e) {
					logger.error("context menu action provider of wrong type", e); //$NON-NLS-1$
				}
			}
		}
		return this.contextMenuActionProviders;
	}

	/**
	 * New plan elements of the plan element type, to be dragged into plan editors: one for each
	 * plan type taking it.
	 *
	 * @param name the name of the new plan element; null for none
	 * @param description null for none
	 */
	public Collection<TransferableTemplate> getTransferableTemplates(String planElementTypeID, String name, String description) {
		List<TransferableTemplate> templates = new ArrayList<TransferableTemplate>();
		String planTypeID = PlanFragments.findPlanTypeFor(planElementTypeID);
		if (planTypeID == null) {
			return templates;
		}
		com.velrevia.lib.geometry.Point origin = com.velrevia.lib.geometry.Point.ORIGIN;
		EOPlan fragment = PlanFragments.createDefaultFragment(planTypeID, planElementTypeID,
				PlanFragments.isLineShapeType(planElementTypeID) ? PlanFragments.createDefaultLine(origin) : PlanFragments.createDefaultArea(origin), name);
		if (fragment == null || fragment.getPlanElements().isEmpty()) {
			return templates;
		}
		EOPlanElement eo = fragment.getPlanElements().get(0);
		if (description != null) {
			eo.addAttribute(EOPlanElement.ATTR_DESCRIPTION, description);
		}
		final String uid = eo.getAttribute(EOPlanElement.ATTR_UID);
		final String elementName = name;
		final String elementDescription = description;
		final String typeID = planElementTypeID;
		IPlanAgentPlanElement planElement = new IPlanAgentPlanElement() {
			public String getPlanElementUID() {
				return uid;
			}

			public String getPlanElementTypeID() {
				return typeID;
			}

			public String getPlanElementName() {
				return elementName;
			}

			public String getPlanElementDescription() {
				return elementDescription;
			}
		};
		templates.add(new TransferableTemplate(planElement, new MultipleObjectTransferContent(fragment, PlanFragmentTransferAgent.getInstance())));
		return templates;
	}
}
