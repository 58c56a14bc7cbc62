package com.velrevia.planagent.planeditor;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.PlanEditorExtensionMgr;
import com.velrevia.planagent.planeditor.edit.IPlanElementFactory;
import com.velrevia.planagent.planeditor.pagebooks.palette.EXPaletteFactoryException;
import com.velrevia.planagent.planeditor.pagebooks.palette.IPaletteFactory;
import com.velrevia.planagent.planeditor.pagebooks.palette.Palette;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * What plug-ins add to the plan editors of their plan types through the plan editor's extension
 * point: elements "config" (planType, class implementing IPlanEditorConfig), "palette" (planType,
 * class implementing IPaletteFactory) and "planElement" (planElementType, class implementing
 * IPlanElementFactory).
 */
public class PlanEditorContributions {

	private static final ILogger logger = Logger.getLogger(PlanEditorContributions.class);

	private static final String ELEMENT_CONFIG = "config"; //$NON-NLS-1$
	private static final String ELEMENT_PALETTE = "palette"; //$NON-NLS-1$
	private static final String ELEMENT_PLAN_ELEMENT = "planElement"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTR_PLAN_TYPE = "planType"; //$NON-NLS-1$
	private static final String ATTR_PLAN_ELEMENT_TYPE = "planElementType"; //$NON-NLS-1$

	private static final double DEFAULT_GRID = 5.0;

	private static PlanEditorContributions instance;

	private final Map<String, Object> configs = new HashMap<String, Object>();
	private final Map<String, Object> paletteFactories = new HashMap<String, Object>();
	private final Map<String, Object> planElementFactories = new HashMap<String, Object>();

	public static synchronized PlanEditorContributions getDefault() {
		if (instance == null) {
			instance = new PlanEditorContributions();
		}
		return instance;
	}

	private PlanEditorContributions() {
		for (IConfigurationElement element : PlanEditorExtensionMgr.getConfigurationElements(null)) {
			if (ELEMENT_CONFIG.equals(element.getName())) {
				this.configs.put(element.getAttribute(ATTR_PLAN_TYPE), element);
			} else if (ELEMENT_PALETTE.equals(element.getName())) {
				this.paletteFactories.put(element.getAttribute(ATTR_PLAN_TYPE), element);
			} else if (ELEMENT_PLAN_ELEMENT.equals(element.getName())) {
				this.planElementFactories.put(element.getAttribute(ATTR_PLAN_ELEMENT_TYPE), element);
			}
		}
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
}
