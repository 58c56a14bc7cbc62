/*
 * Reads the plug-in registry and answers lookups about plan types, plan file factories, plan agent
 * types and plan element types. The first three lists are built on first use under the instance
 * lock and then cached; elements that fail are logged and skipped. Plan element types come from
 * PlanModelMgr on each call. The availability check combines the lookups with a support test
 * against the plan model or an extension point.
 */
package com.velrevia.planagent.controllinginterface.planagent.plugin;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;
import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Knows the plan types, plan element types, plan file factories and plan agent types that the
 * installed plug-ins register.
 * <p>
 * Plan types come from the extension point {@value #EXTENSION_POINT_PLAN_TYPES}: elements
 * "planType" (id, name, fileExtension, icon, iconLarge, default) and "planFileFactory" (planType,
 * templateName, class implementing IPlanFileFactory). Plan agent types come from
 * {@value #EXTENSION_POINT_PLAN_AGENT_TYPES}: elements "planAgentType" (id, class implementing
 * IPlanAgentFactory, extensionType). The extension type of a plan agent type is the ID of an
 * extension point; a plan type can be opened by the plan agent type when an element of that point
 * names it in its attribute "planType". Without an extension type, the plan agent type needs the
 * plan model of the plan type. The plan element types are those the plan model knows.
 */
public class PlanAgentExtensionMgr {

	private static final ILogger logger = Logger.getLogger(PlanAgentExtensionMgr.class);

	public static final String EXTENSION_POINT_PLAN_TYPES = "com.velrevia.planagent.planTypes";
	public static final String EXTENSION_POINT_PLAN_AGENT_TYPES = "com.velrevia.planagent.planAgentTypes";

	private static final String ELEMENT_PLAN_TYPE = "planType";
	private static final String ELEMENT_PLAN_FILE_FACTORY = "planFileFactory";
	private static final String ELEMENT_PLAN_AGENT_TYPE = "planAgentType";
	private static final String ATTR_ID = "id";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_FILE_EXTENSION = "fileExtension";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_ICON_LARGE = "iconLarge";
	private static final String ATTR_DEFAULT = "default";
	private static final String ATTR_PLAN_TYPE = "planType";
	private static final String ATTR_TEMPLATE_NAME = "templateName";
	private static final String ATTR_CLASS = "class";
	private static final String ATTR_EXTENSION_TYPE = "extensionType";

	private static PlanAgentExtensionMgr instance;

	/**
	 * The three lists stay null until their getter first runs; after that they are returned as
	 * built, so plug-ins registered later are not seen.
	 */
	private List<PlanTypeDescription> planTypeDescriptions;
	private String defaultPlanTypeID;
	private List<PlanFileFactoryDescription> planFileFactoryDescriptions;
	private List<PlanAgentTypeDescription> planAgentTypeDescriptions;

	public static synchronized PlanAgentExtensionMgr getDefault() {
		if (instance == null) {
			instance = new PlanAgentExtensionMgr();
		}
		return instance;
	}

	private PlanAgentExtensionMgr() {
	}

	/**
	 * Builds the list once under the instance lock; later calls return the same list.
	 */
	public synchronized List<PlanTypeDescription> getPlanTypeDescriptions() {
		if (this.planTypeDescriptions == null) {
			this.planTypeDescriptions = new ArrayList<PlanTypeDescription>();
			for (IConfigurationElement element : getConfigurationElements(EXTENSION_POINT_PLAN_TYPES, ELEMENT_PLAN_TYPE)) {
				String id = element.getAttribute(ATTR_ID);
				// Elements without an ID are skipped, so every description's ID is non-null for
				// the equals calls in the lookups.
				if (id == null) {
					continue;
				}
				// Icon paths are resolved in the bundle that contributed the element; a missing
				// path or bundle gives a null URL.
				this.planTypeDescriptions.add(new PlanTypeDescription(id, element.getAttribute(ATTR_NAME), element.getAttribute(ATTR_FILE_EXTENSION),
						getResourceURL(element, element.getAttribute(ATTR_ICON)), getResourceURL(element, element.getAttribute(ATTR_ICON_LARGE))));
				// Only the first element marked default counts; parseBoolean ignores case and
				// yields false for a missing attribute. With elements A, B default="true" and C
				// default="TRUE", the default is B.
				if (this.defaultPlanTypeID == null && Boolean.parseBoolean(element.getAttribute(ATTR_DEFAULT))) {
					this.defaultPlanTypeID = id;
				}
			}
		}
		return this.planTypeDescriptions;
	}

	/**
	 * Linear search; with duplicate IDs the first registered wins. A null or unknown ID throws
	 * EXPlanTypeUnknown.
	 */
	public PlanTypeDescription getPlanTypeDescriptionForType(String planTypeID) throws EXPlanTypeUnknown {
		for (PlanTypeDescription planTypeDescription : getPlanTypeDescriptions()) {
			if (planTypeDescription.getPlanTypeID().equals(planTypeID)) {
				return planTypeDescription;
			}
		}
		throw new EXPlanTypeUnknown(planTypeID);
	}

	/**
	 * The plan type marked as default, else the first registered one; null without plan types.
	 */
	public String getDefaultPlanTypeID() {
		// Loading the plan types first fills defaultPlanTypeID; read before it, the field would be
		// null on the first call.
		List<PlanTypeDescription> planTypes = getPlanTypeDescriptions();
		if (this.defaultPlanTypeID != null) {
			return this.defaultPlanTypeID;
		}
		return planTypes.isEmpty() ? null : planTypes.get(0).getPlanTypeID();
	}

	/**
	 * Not cached: a new list with one description per ID that PlanModelMgr reports at the time of
	 * the call.
	 */
	public List<PlanElementTypeDescription> getPlanElementTypeDescriptions() {
		List<PlanElementTypeDescription> planElementTypeDescriptions = new ArrayList<PlanElementTypeDescription>();
		for (String planElementTypeID : PlanModelMgr.getPlanElementTypeIDs()) {
			planElementTypeDescriptions.add(new PlanElementTypeDescription(planElementTypeID));
		}
		return planElementTypeDescriptions;
	}

	public PlanElementTypeDescription getPlanElementTypeDescriptionForType(String planElementTypeID) throws EXPlanElementTypeUnknown {
		if (!PlanModelMgr.getPlanElementTypeIDs().contains(planElementTypeID)) {
			throw new EXPlanElementTypeUnknown(planElementTypeID);
		}
		return new PlanElementTypeDescription(planElementTypeID);
	}

	/**
	 * The registered plan file factories whose plan type is known.
	 */
	public synchronized List<PlanFileFactoryDescription> getPlanFileFactoryDescriptions() {
		if (this.planFileFactoryDescriptions == null) {
			this.planFileFactoryDescriptions = new ArrayList<PlanFileFactoryDescription>();
			// Only planFileFactory elements of the plan types point are read here; the planType
			// elements there are handled by getPlanTypeDescriptions.
			for (IConfigurationElement element : getConfigurationElements(EXTENSION_POINT_PLAN_TYPES, ELEMENT_PLAN_FILE_FACTORY)) {
				try {
					// Called only for its exception, so no factory is created for an unknown plan
					// type; this reenters the instance lock already held.
					getPlanTypeDescriptionForType(element.getAttribute(ATTR_PLAN_TYPE));
					// createExecutableExtension instantiates the class named in the class
					// attribute; a failure raises CoreException, which skips the element.
					IPlanFileFactory factory = (IPlanFileFactory) element.createExecutableExtension(ATTR_CLASS);
					this.planFileFactoryDescriptions.add(new PlanFileFactoryDescription(element.getAttribute(ATTR_PLAN_TYPE), element.getAttribute(ATTR_TEMPLATE_NAME), factory));
				} catch (EXPlanTypeUnknown e) {
					logger.error("plan file factory for unknown plan type " + element.getAttribute(ATTR_PLAN_TYPE) + " is ignored", e);
				} catch (CoreException e) {
					logger.error("plan file factory for plan type " + element.getAttribute(ATTR_PLAN_TYPE) + " could not be created", e);
				}
			}
		}
		return this.planFileFactoryDescriptions;
	}

	public PlanAgentTypeDescription getPlanAgentTypeDescriptionForType(String planAgentTypeID) throws EXPlanAgentTypeUnknown {
		for (PlanAgentTypeDescription planAgentTypeDescription : getPlanAgentTypeDescriptions()) {
			if (planAgentTypeDescription.getPlanAgentTypeID().equals(planAgentTypeID)) {
				return planAgentTypeDescription;
			}
		}
		throw new EXPlanAgentTypeUnknown(planAgentTypeID);
	}

	/**
	 * Returns the plan agent type if it can open plans of the plan type.
	 */
	public PlanAgentTypeDescription getPlanAgentTypeDescriptionAndCheckAvailability(String planAgentTypeID, String planTypeID)
			throws EXPlanAgentTypeUnknown, EXPlanAgentExtensionTypeUnknown, EXPlanTypeNotSupported, EXPlanTypeUnknown {
		// The agent type is checked before the plan type, so an unknown agent type is reported
		// even when the plan type is unknown as well.
		PlanAgentTypeDescription planAgentTypeDescription = getPlanAgentTypeDescriptionForType(planAgentTypeID);
		// Result unused; a null or unknown plan type throws EXPlanTypeUnknown here, so planTypeID
		// is non-null below.
		getPlanTypeDescriptionForType(planTypeID);

		String extensionTypeID = planAgentTypeDescription.getPlanAgentExtensionTypeID();
		// No extension type, or the plan model point itself, means the plan model must support the
		// plan type.
		if (extensionTypeID == null || extensionTypeID.equals(PlanModelMgr.EXTENSION_POINT_PLAN_MODEL)) {
			if (!PlanModelMgr.isPlanTypeSupported(planTypeID)) {
				throw new EXPlanTypeNotSupported(PlanModelMgr.EXTENSION_POINT_PLAN_MODEL, planTypeID);
			}
		} else {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			// Without a running platform the registry is null and the extension type counts as
			// unknown.
			IExtensionPoint extensionPoint = registry == null ? null : registry.getExtensionPoint(extensionTypeID);
			if (extensionPoint == null) {
				throw new EXPlanAgentExtensionTypeUnknown(extensionTypeID);
			}
			boolean supported = false;
			for (IConfigurationElement element : extensionPoint.getConfigurationElements()) {
				// One element naming the plan type is enough; elements without a planType
				// attribute never match. For a point with elements naming a and b, plan type b
				// passes and c throws EXPlanTypeNotSupported.
				supported |= planTypeID.equals(element.getAttribute(ATTR_PLAN_TYPE));
			}
			if (!supported) {
				throw new EXPlanTypeNotSupported(extensionTypeID, planTypeID);
			}
		}
		return planAgentTypeDescription;
	}

	/**
	 * Agent types whose factory class cannot be created are logged and left out.
	 */
	private synchronized List<PlanAgentTypeDescription> getPlanAgentTypeDescriptions() {
		if (this.planAgentTypeDescriptions == null) {
			this.planAgentTypeDescriptions = new ArrayList<PlanAgentTypeDescription>();
			for (IConfigurationElement element : getConfigurationElements(EXTENSION_POINT_PLAN_AGENT_TYPES, ELEMENT_PLAN_AGENT_TYPE)) {
				try {
					IPlanAgentFactory factory = (IPlanAgentFactory) element.createExecutableExtension(ATTR_CLASS);
					// The extension type attribute may be absent, which leaves it null and selects
					// the plan model check in the availability test.
					this.planAgentTypeDescriptions.add(new PlanAgentTypeDescription(element.getAttribute(ATTR_ID), element.getAttribute(ATTR_EXTENSION_TYPE), factory));
				} catch (CoreException e) {
					logger.error("plan agent type " + element.getAttribute(ATTR_ID) + " could not be created", e);
				}
			}
		}
		return this.planAgentTypeDescriptions;
	}

	/**
	 * The elements of the given name of all extensions of the extension point; none when the
	 * platform does not run.
	 */
	static List<IConfigurationElement> getConfigurationElements(String extensionPointID, String elementName) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return Collections.emptyList();
		}
		List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
		// The registry returns elements of every name under the point, so they are filtered by
		// element name here.
		for (IConfigurationElement element : registry.getConfigurationElementsFor(extensionPointID)) {
			if (elementName.equals(element.getName())) {
				elements.add(element);
			}
		}
		return elements;
	}

	/**
	 * A null path gives null; otherwise the entry is looked up in the bundle named by the
	 * element's contributor, and Bundle.getEntry yields null when the bundle has no such entry.
	 */
	private static URL getResourceURL(IConfigurationElement element, String path) {
		if (path == null) {
			return null;
		}
		Bundle bundle = Platform.getBundle(element.getContributor().getName());
		return bundle == null ? null : bundle.getEntry(path);
	}
}
