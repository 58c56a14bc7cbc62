/*
 * Holds a plan element's uid, type, name, description, its figures in order and a reference back
 * to its plan, and converts them to and from EOPlanElement. Each stored figure is restored through
 * PMFigure.createFigure. addFigure sets the figure's back reference to this element. Nesting
 * bounds come from the figures the subclass returns from getEditFigures; outer bounds cover all
 * figures and their supplements. The remaining non-abstract methods give defaults that subclasses
 * may override.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.nesting.INestable;
import com.velrevia.planagent.planmodel.persistent.EOFigure;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.routing.AbstractResizeSupplementRouter;
import com.velrevia.planagent.planmodel.routing.ScalingResizeSupplementRouter;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A plan element of the plan model: a thing on a plan drawn by figures, with a name and a
 * description. Each plan element type is a subclass, created through its IPlanElementFactory.
 */
public abstract class PMPlanElement implements IPMPlanElementRW, INestable {

	private final PlanModelMgr planModelMgr;
	/**
	 * Set by PMPlan.addPlanElement or by the constructor that takes a plan; otherwise null.
	 */
	private PMPlan plan;
	private String uid;
	private String type;
	private String name = "";
	private String description = "";
	private final List<PMFigure> figures = new ArrayList<PMFigure>();

	public PMPlanElement(PlanModelMgr planModelMgr) {
		this.planModelMgr = planModelMgr;
		// A new element gets a fresh uid; its type stays null until a subclass calls setType.
		this.uid = PlanModelMgr.createUID();
	}

	/**
	 * Restores the plan element stored in the plan file.
	 */
	public PMPlanElement(PlanModelMgr planModelMgr, EOPlanElement eo) {
		this.planModelMgr = planModelMgr;
		this.uid = eo.getAttribute(EOPlanElement.ATTR_UID);
		this.type = eo.getAttribute(EOPlanElement.ATTR_TYPE);
		// nonNull makes sure the name and description are never null, here and in the setters.
		this.name = nonNull(eo.getAttribute(EOPlanElement.ATTR_NAME));
		this.description = nonNull(eo.getAttribute(EOPlanElement.ATTR_DESCRIPTION));
		for (EOFigure eoFigure : eo.getFigures()) {
			// Figures are added in stored order, which keeps the order that createEO writes.
			addFigure(PMFigure.createFigure(eoFigure));
		}
	}

	public PMPlanElement(PlanModelMgr planModelMgr, PMPlan plan) {
		this(planModelMgr);
		// Sets only the back reference; the element joins the plan's list, and so its saved form,
		// only through PMPlan.addPlanElement.
		this.plan = plan;
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}

	public EOPlanElement createEO() {
		EOPlanElement eo = new EOPlanElement();
		eo.addAttribute(EOPlanElement.ATTR_UID, this.uid);
		eo.addAttribute(EOPlanElement.ATTR_TYPE, this.type);
		eo.addAttribute(EOPlanElement.ATTR_NAME, this.name);
		eo.addAttribute(EOPlanElement.ATTR_DESCRIPTION, this.description);
		for (PMFigure figure : this.figures) {
			eo.addChild(figure.createEO());
		}
		return eo;
	}

	public PlanModelMgr getPlanModelMgr() {
		return this.planModelMgr;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	void setPlan(PMPlan plan) {
		this.plan = plan;
	}

	public PMPlan getPlanRO() {
		return this.plan;
	}

	public PMPlan getPlanRW() {
		return this.plan;
	}

	public IPMPlanElementRW getPlanElementRW() {
		return this;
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
		this.name = nonNull(name);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = nonNull(description);
	}

	public List<PMFigure> getFigures() {
		// A read-only view; changes go through addFigure and removeFigure.
		return Collections.unmodifiableList(this.figures);
	}

	public List<PMFigure> getFiguresRO() {
		return getFigures();
	}

	public List<PMFigure> getFiguresRW() {
		return getFigures();
	}

	/**
	 * A new list of the figures with the role.
	 */
	@SuppressWarnings("rawtypes")
	public List getFiguresRO(String role) {
		// Matches by equals on each figure's role, in figure order, and returns a new list that
		// the caller may change.
		List<PMFigure> figuresWithRole = new ArrayList<PMFigure>();
		for (PMFigure figure : this.figures) {
			if (figure.getRole().equals(role)) {
				figuresWithRole.add(figure);
			}
		}
		return figuresWithRole;
	}

	public int getFigureIndex(PMFigure figure) {
		// Returns -1 when the figure does not belong to this element.
		return this.figures.indexOf(figure);
	}

	public void addFigure(PMFigure figure) {
		addFigure(this.figures.size(), figure);
	}

	public void addFigure(int index, PMFigure figure) {
		// An index outside 0 to size makes ArrayList throw IndexOutOfBoundsException.
		this.figures.add(index, figure);
		figure.setPlanElement(this);
	}

	public void removeFigure(PMFigure figure) {
		// Leaves the figure's plan element reference as it was.
		this.figures.remove(figure);
	}

	/**
	 * Whether the user may add bends to the figure.
	 */
	public boolean isBendable(PMFigure figure) {
		// Default: no figure is bendable.
		return false;
	}

	public boolean isHighlightableFigure(PMFigure figureToCheck) {
		// Default: every figure is highlightable.
		return true;
	}

	/**
	 * Places the supplement anew when its figure changes its size.
	 */
	public AbstractResizeSupplementRouter getResizeSupplementRouter(IPMGraphicalSupplementRW graphicalSupplement) {
		// Default: the instance from ScalingResizeSupplementRouter.getInstance, whatever the
		// supplement.
		return ScalingResizeSupplementRouter.getInstance();
	}

	/**
	 * Comments are no part of the structure of the plan.
	 */
	public boolean isComment() {
		return false;
	}

	public Rectangle getNestingBounds() {
		Rectangle bounds = null;
		// Null entries and figures without points are skipped; the result is null when no edit
		// figure has points.
		for (IPMFigureRO figure : getEditFigures()) {
			Rectangle figureBounds = figure == null ? null : figure.getBounds();
			if (figureBounds != null) {
				bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
			}
		}
		return bounds;
	}

	/**
	 * The bounds of all figures and supplements; null without points.
	 */
	public Rectangle getOuterBounds() {
		Rectangle bounds = null;
		for (PMFigure figure : this.figures) {
			// Unlike the nesting bounds, this uses every figure and includes the figures'
			// supplements.
			Rectangle figureBounds = figure.getOuterBounds();
			if (figureBounds != null) {
				bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
			}
		}
		return bounds;
	}

	public abstract TopologyType getToplogyType();

	public abstract Collection<IPMFigureRO> getEditFigures();

	/**
	 * Checks the plan element after each transaction that changed it.
	 */
	public abstract ITransactionValidator getTransactionValidator();

	public String toString() {
		// The type prints as "null" until a subclass sets it.
		return this.type + " " + this.uid + " \"" + this.name + "\"";
	}
}
