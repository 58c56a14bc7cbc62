package com.velrevia.planagent.controllinginterface.planeditor.plugin;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.planeditor.transfer.PlanFragmentTransferAgent;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Knows what plug-ins add to plan editors through the extension point
 * {@value #EXTENSION_POINT_PLAN_EDITOR}: elements "contextMenuActionProvider" (class implementing
 * IContextMenuActionProvider), "paletteView" (id) and "overView" (id), the views that show the
 * palette and the overview of the active plan editor. The plan editor reads the elements about
 * plan types and plan element types ("config", "palette", "planElement") itself. Also makes the
 * new plan elements that the frame's views drag into plan editors.
 */
public class PlanEditorExtensionMgr {

	private static final ILogger logger = Logger.getLogger(PlanEditorExtensionMgr.class);

	public static final String EXTENSION_POINT_PLAN_EDITOR = "com.velrevia.planagent.planEditor"; //$NON-NLS-1$

	private static final String ELEMENT_CONTEXT_MENU_ACTION_PROVIDER = "contextMenuActionProvider"; //$NON-NLS-1$
	private static final String ELEMENT_PALETTE_VIEW = "paletteView"; //$NON-NLS-1$
	private static final String ELEMENT_OVERVIEW = "overView"; //$NON-NLS-1$
	private static final String ATTR_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	private static PlanEditorExtensionMgr instance;

	private List<IContextMenuActionProvider> contextMenuActionProviders;

	public static synchronized PlanEditorExtensionMgr getDefault() {
		if (instance == null) {
			instance = new PlanEditorExtensionMgr();
		}
		return instance;
	}

	private PlanEditorExtensionMgr() {
	}

	public static List<IConfigurationElement> getConfigurationElements(String elementName) {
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
