package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;
import com.velrevia.planagent.planmodel.persistent.PlanFileEncodableObjectFactory;

import de.welreren.lib.eclipse.PlugInClassExtensionFactoryException;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Holds one plan of the plan model and reads and writes its plan file.
 * <p>
 * The plan types and plan element types are those built into the plan model and those that
 * plug-ins register at the extension point {@value #EXTENSION_POINT_PLAN_MODEL}: elements "plan"
 * (planType, class implementing IPlanFactory), "planElement" (planElementType, class implementing
 * IPlanElementFactory) and "reaction" (class implementing IRAMoveFigure or IRAChangeGeometryFigure).
 */
public class PlanModelMgr {

	private static final ILogger logger = Logger.getLogger(PlanModelMgr.class);

	public static final String EXTENSION_POINT_PLAN_MODEL = "com.velrevia.planagent.planModel";

	private static final String ELEMENT_PLAN = "plan";
	private static final String ELEMENT_PLAN_ELEMENT = "planElement";
	private static final String ELEMENT_REACTION = "reaction";
	private static final String ATTR_PLAN_TYPE = "planType";
	private static final String ATTR_PLAN_ELEMENT_TYPE = "planElementType";
	private static final String ATTR_CLASS = "class";

	private static Map<String, Object> planFactories;
	private static Map<String, Object> planElementFactories;
	private static List<Object> reactions;

	private PMPlan plan;

	public PlanModelMgr() {
	}

	public static String createUID() {
		return UUIDGenerator.getUniqueID();
	}

	private static synchronized void init() {
		if (planFactories != null) {
			return;
		}
		planFactories = new LinkedHashMap<String, Object>();
		planElementFactories = new LinkedHashMap<String, Object>();
		reactions = new ArrayList<Object>();
		BuiltInPlanModels.register(planFactories, planElementFactories);
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_PLAN_MODEL)) {
				if (ELEMENT_PLAN.equals(element.getName())) {
					planFactories.put(element.getAttribute(ATTR_PLAN_TYPE), element);
				} else if (ELEMENT_PLAN_ELEMENT.equals(element.getName())) {
					planElementFactories.put(element.getAttribute(ATTR_PLAN_ELEMENT_TYPE), element);
				} else if (ELEMENT_REACTION.equals(element.getName())) {
					try {
						reactions.add(element.createExecutableExtension(ATTR_CLASS));
					} catch (CoreException e) {
						logger.error("reaction could not be created", e);
					}
				}
			}
		}
	}

	/**
	 * The factory registered for the key, created from its configuration element when first used.
	 */
	private static synchronized Object getFactory(boolean planFactory, String key) throws CoreException, PlugInClassExtensionFactoryException {
		init();
		Map<String, Object> factories = planFactory ? planFactories : planElementFactories;
		Object factory = factories.get(key);
		if (factory == null) {
			throw new PlugInClassExtensionFactoryException("No plan model factory registered for " + key);
		}
		if (factory instanceof IConfigurationElement) {
			factory = ((IConfigurationElement) factory).createExecutableExtension(ATTR_CLASS);
			factories.put(key, factory);
		}
		return factory;
	}

	public static synchronized Collection<String> getPlanElementTypeIDs() {
		init();
		return new ArrayList<String>(planElementFactories.keySet());
	}

	/**
	 * The plan types the plan model knows.
	 */
	public static synchronized Collection<String> getPlanTypeIDs() {
		init();
		return new ArrayList<String>(planFactories.keySet());
	}

	public static synchronized boolean isPlanTypeSupported(String planTypeID) {
		init();
		return planFactories.containsKey(planTypeID);
	}

	/**
	 * The reactions that plug-ins register to keep their plan elements consistent.
	 */
	public static synchronized List<Object> getReactions() {
		init();
		return reactions;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	/**
	 * Creates a new, empty plan of the plan type and holds it.
	 */
	public PMPlan create(String planTypeID) throws EXPlanModelObjectFactoryException, CoreException, PlugInClassExtensionFactoryException {
		Object factory = getFactory(true, planTypeID);
		if (!(factory instanceof IPlanFactory)) {
			throw new EXPlanModelObjectFactoryException("No plan factory for plan type " + planTypeID);
		}
		PMPlan newPlan = ((IPlanFactory) factory).create(this);
		newPlan.setType(planTypeID);
		this.plan = newPlan;
		return newPlan;
	}

	/**
	 * Creates a new plan element of the plan element type, not yet added to a plan.
	 */
	public PMPlanElement createPlanElement(String planElementTypeID) throws EXPlanModelObjectFactoryException {
		try {
			Object factory = getFactory(false, planElementTypeID);
			PMPlanElement planElement = ((IPlanElementFactory) factory).create(this);
			planElement.setType(planElementTypeID);
			return planElement;
		} catch (CoreException e) {
			throw new EXPlanModelObjectFactoryException("Plan element factory for " + planElementTypeID + " could not be created", e);
		} catch (PlugInClassExtensionFactoryException e) {
			throw new EXPlanModelObjectFactoryException(e.getMessage(), e);
		}
	}

	/**
	 * Restores a stored plan element; null for an unknown plan element type.
	 */
	PMPlanElement restorePlanElement(EOPlanElement eo) {
		try {
			Object factory = getFactory(false, eo.getType());
			PMPlanElement planElement = ((IPlanElementFactory) factory).create(this, eo);
			planElement.setType(eo.getType());
			return planElement;
		} catch (Exception e) {
			logger.warn("plan element of type " + eo.getType() + " left out", e);
			return null;
		}
	}

	/**
	 * New plan elements made from those stored in the plan content; plan elements of unknown
	 * types are left out.
	 */
	public List<PMPlanElement> restorePlanElements(EOPlan eo) {
		List<PMPlanElement> planElements = new ArrayList<PMPlanElement>();
		for (EOPlanElement eoPlanElement : eo.getPlanElements()) {
			PMPlanElement planElement = restorePlanElement(eoPlanElement);
			if (planElement != null) {
				planElements.add(planElement);
			}
		}
		return planElements;
	}

	public IPMPlanRO load(File planFile) throws EXPlanCreationException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(planFile))) {
			return load(in);
		} catch (IOException e) {
			throw new EXPlanCreationException("Could not read plan file " + planFile, e);
		}
	}

	/**
	 * Reads a plan file and holds its plan.
	 */
	public IPMPlanRO load(InputStream in) throws EXPlanCreationException {
		EncodableObjectBase root;
		try {
			root = new XMLDecoder().decodeXML(in, PlanFileEncodableObjectFactory.getDefault(), true);
		} catch (EXDecoderException e) {
			throw new EXPlanCreationException("Not a plan file: " + e.getMessage(), e);
		}
		if (!(root instanceof EOPlan)) {
			throw new EXPlanCreationException("Not a plan file");
		}
		EOPlan eo = (EOPlan) root;
		String planTypeID = eo.getAttribute(EOPlan.ATTR_TYPE);
		try {
			Object factory = getFactory(true, planTypeID);
			this.plan = ((IPlanFactory) factory).create(this, eo);
			this.plan.setType(planTypeID);
		} catch (CoreException | PlugInClassExtensionFactoryException | EXPlanModelObjectFactoryException e) {
			throw new EXPlanCreationException("Plan type " + planTypeID + " not supported", e);
		}
		return this.plan;
	}

	public void save(File planFile) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(planFile))) {
			save(out);
		}
	}

	/**
	 * Writes the held plan as plan file.
	 */
	public void save(OutputStream out) throws IOException {
		try {
			this.plan.createEO().writeToXMLStream(out, true);
		} catch (EXEncoderException e) {
			throw new IOException("Could not write plan " + this.plan.getUid(), e);
		}
		out.flush();
	}
}
