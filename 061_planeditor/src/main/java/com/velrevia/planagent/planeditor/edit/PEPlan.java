package com.velrevia.planagent.planeditor.edit;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlan;
import com.velrevia.planagent.planeditor.PlanEditorContributions;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The edit part of the whole plan, holding the edit parts of its plan elements in the order of
 * the plan (later ones lie on top).
 */
public class PEPlan implements IPlanEditorPlan {

	private static final ILogger logger = Logger.getLogger(PEPlan.class);

	private final IPlanEditorSite site;
	private PMPlan plan;
	private final List<PEPlanElement> planElements = new ArrayList<PEPlanElement>();
	private final Map<PMPlanElement, PEPlanElement> partsByModel = new HashMap<PMPlanElement, PEPlanElement>();
	private int mode;

	public PEPlan(IPlanEditorSite site, PMPlan plan) {
		this.site = site;
		this.plan = plan;
		this.mode = site.getWorkingMode();
		refresh();
	}

	public IPlanEditorSite getSite() {
		return this.site;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	/**
	 * Shows another plan, e.g. after the plan file was loaded anew.
	 */
	public void setPlan(PMPlan plan) {
		this.plan = plan;
		this.planElements.clear();
		this.partsByModel.clear();
		refresh();
	}

	/**
	 * 1 for editing, 3 for showing projections.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * The edit policies depend on the mode, so they are made anew.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		for (PEPlanElement planElement : this.planElements) {
			planElement.refreshEditPolicies();
		}
	}

	public IPlanEditorControllerExtension getPlanEditorControllerExtension() {
		return this.site.getPlanEditorControllerExtension();
	}

	public List<PEPlanElement> getPlanElements() {
		return Collections.unmodifiableList(this.planElements);
	}

	public PEPlanElement getPlanElement(String planElementUID) {
		for (PEPlanElement planElement : this.planElements) {
			if (planElement.getPlanElementUID().equals(planElementUID)) {
				return planElement;
			}
		}
		return null;
	}

	public PEPlanElement getPlanElement(PMPlanElement model) {
		return this.partsByModel.get(model);
	}

	/**
	 * Makes the edit parts follow the plan elements of the plan: new ones get parts, removed ones
	 * lose theirs.
	 */
	public void refresh() {
		List<PEPlanElement> parts = new ArrayList<PEPlanElement>();
		Map<PMPlanElement, PEPlanElement> old = new HashMap<PMPlanElement, PEPlanElement>(this.partsByModel);
		this.partsByModel.clear();
		for (PMPlanElement model : this.plan.getPlanElements()) {
			PEPlanElement part = old.remove(model);
			if (part == null) {
				part = createPart(model);
			}
			parts.add(part);
			this.partsByModel.put(model, part);
		}
		this.planElements.clear();
		this.planElements.addAll(parts);
	}

	private PEPlanElement createPart(PMPlanElement model) {
		PEPlanElement part = null;
		IPlanElementFactory factory = PlanEditorContributions.getDefault().getPlanElementEditPartFactory(model.getType());
		if (factory != null) {
			try {
				part = factory.create();
			} catch (EXPlanEditPartFactoryException e) {
				logger.error("edit part for plan element type " + model.getType() + " could not be made", e); //$NON-NLS-1$
			} catch (RuntimeException e) {
				logger.error("edit part for plan element type " + model.getType() + " could not be made", e); //$NON-NLS-1$
			}
		}
		if (part == null) {
			part = new PEDefaultPlanElement();
		}
		part.init(this, model);
		return part;
	}

	/**
	 * The uppermost plan element hit at the point; null for none.
	 */
	public PEPlanElement findPlanElementAt(Point point, double tolerance) {
		for (int i = this.planElements.size() - 1; i >= 0; i--) {
			PEPlanElement planElement = this.planElements.get(i);
			if (planElement.hits(point, tolerance)) {
				return planElement;
			}
		}
		return null;
	}

	public String toString() {
		return "PEPlan " + this.plan.getUid(); //$NON-NLS-1$
	}
}
