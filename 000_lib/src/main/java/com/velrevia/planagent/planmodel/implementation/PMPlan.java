/*
 * Holds a plan's uid, type, name and plan elements in drawing order, and converts them to and from
 * EOPlan. When restoring, each stored element goes through PlanModelMgr.restorePlanElement, and
 * elements it cannot restore are skipped. Adding an element sets the element's back reference to
 * this plan. Subclasses supply the supported element types, the validator, the anchoring, routing
 * and nesting managers, the flow type and the relation analysis. isAnchoringAllowed combines the
 * subclass's own rule with its decider.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDecider;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestination;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSource;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineEndMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineStartMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.nesting.INestingManager;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.relations.PlanElementRelation;
import com.velrevia.planagent.planmodel.routing.IRoutingManager;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plan of the plan model: its plan elements in drawing order. Each plan type is a subclass that
 * decides which plan elements it takes, how they anchor, nest and relate.
 */
public abstract class PMPlan implements IPMPlanRW {

	private final PlanModelMgr planModelMgr;
	private String uid;
	private String type;
	private String name = "";
	/**
	 * The list order is the order that createEO writes and that a restore rebuilds.
	 */
	private final List<PMPlanElement> planElements = new ArrayList<PMPlanElement>();

	public PMPlan(PlanModelMgr planModelMgr) {
		this.planModelMgr = planModelMgr;
		// A new plan gets a fresh uid; its type stays null until a subclass calls setType.
		this.uid = PlanModelMgr.createUID();
	}

	/**
	 * Restores the plan stored in the plan file; plan elements of unknown types are left out.
	 */
	public PMPlan(PlanModelMgr planModelMgr, EOPlan eo) {
		this.planModelMgr = planModelMgr;
		this.uid = eo.getAttribute(EOPlan.ATTR_UID);
		this.type = eo.getAttribute(EOPlan.ATTR_TYPE);
		String storedName = eo.getAttribute(EOPlan.ATTR_NAME);
		// A missing name becomes an empty string, so the name is never null.
		this.name = storedName == null ? "" : storedName;
		for (EOPlanElement eoPlanElement : eo.getPlanElements()) {
			PMPlanElement planElement = planModelMgr.restorePlanElement(eoPlanElement);
			// Null means the element could not be restored. It is dropped here, so the next
			// createEO leaves it out of the file.
			if (planElement != null) {
				addPlanElement(planElement);
			}
		}
	}

	public EOPlan createEO() {
		EOPlan eo = new EOPlan();
		eo.addAttribute(EOPlan.ATTR_UID, this.uid);
		eo.addAttribute(EOPlan.ATTR_TYPE, this.type);
		eo.addAttribute(EOPlan.ATTR_NAME, this.name);
		for (PMPlanElement planElement : this.planElements) {
			eo.addChild(planElement.createEO());
		}
		return eo;
	}

	public PlanModelMgr getPlanModelMgr() {
		return this.planModelMgr;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return this.type;
	}

	protected void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public int getPlanElementCount() {
		return this.planElements.size();
	}

	public List<PMPlanElement> getPlanElements() {
		// A read-only view; changes go through addPlanElement and removePlanElement so that the
		// element's plan reference is kept.
		return Collections.unmodifiableList(this.planElements);
	}

	public List<PMPlanElement> getPlanElementsRO() {
		return getPlanElements();
	}

	public List<PMPlanElement> getPlanElementsRW() {
		return getPlanElements();
	}

	public PMPlanElement getPlanElement(String planElementUID) {
		// A linear search that returns the first element with an equal uid, or null when none
		// matches.
		for (PMPlanElement planElement : this.planElements) {
			if (planElement.getUid().equals(planElementUID)) {
				return planElement;
			}
		}
		return null;
	}

	public PMPlanElement getPlanElementRO(String planElementUID) {
		return getPlanElement(planElementUID);
	}

	public void addPlanElement(PMPlanElement planElement) {
		addPlanElement(this.planElements.size(), planElement);
	}

	public void addPlanElement(int index, PMPlanElement planElement) {
		// The index sets the drawing position; an index outside 0 to size makes ArrayList throw
		// IndexOutOfBoundsException.
		this.planElements.add(index, planElement);
		planElement.setPlan(this);
	}

	/**
	 * @return the index the plan element had
	 */
	public int removePlanElement(PMPlanElement planElement) {
		// Returns -1 and leaves the list unchanged when the element is absent; the element's plan
		// reference is not cleared.
		int index = this.planElements.indexOf(planElement);
		this.planElements.remove(planElement);
		return index;
	}

	public boolean isPlanElementTypeSupported(String planElementTypeID) {
		// Exact string match against the subclass's list.
		for (String supported : getSupportedPlanElementTypeIDs()) {
			if (supported.equals(planElementTypeID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the source may be anchored at the destination in this plan.
	 */
	public boolean isAnchoringAllowed(IAnchoringSource source, IAnchoringDestination destination) {
		// The decider is consulted only when the subclass's hard rule already allows the
		// anchoring.
		return isAllowedAnchoring(source, destination) && getAnchoringDecider().isDesirableAnchoring(source, destination);
	}

	public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		// Builds a new PlanStructure on every call.
		return new PlanStructure(this).getStructuredPlanElements();
	}

	public String toString() {
		return "plan " + this.type + " " + this.uid + " \"" + this.name + "\"";
	}

	public abstract String[] getSupportedPlanElementTypeIDs();

	/**
	 * Checks the plan after each transaction.
	 */
	public abstract ITransactionValidator getTransactionValidator();

	public abstract IAnchoringDecider getAnchoringDecider();

	public abstract IRoutingManager getRoutingManager();

	public abstract INestingManager getNestingManager();

	public abstract FlowType getFlowType();

	/**
	 * What an edge from a plan element of the start type to one of the end type means, by its
	 * markers; null if it relates them in no way.
	 */
	public abstract PlanElementRelation analyzePlanElementRelation(String startPlanElementType, String endElementType, ILineStartMarkerAppearanceRO lineStartMarkerAppearanceRO,
			ILineEndMarkerAppearanceRO lineEndMarkerAppearanceRO, ILineAppearanceRO lineAppearanceRO);

	protected abstract boolean isAllowedAnchoring(IAnchoringSource source, IAnchoringDestination destination);
}
