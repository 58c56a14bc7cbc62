package com.velrevia.planagent.planeditor.edit;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlanElement;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;

/**
 * The edit part of a plan element: it stands for the plan element in the selection of the plan
 * editor and answers requests through the edit policies it installs.
 */
public abstract class PEPlanElement implements IPlanEditorPlanElement, IAdaptable {

	private PEPlan plan;
	private PMPlanElement model;
	private final Map<String, PEEditPolicy> editPolicies = new LinkedHashMap<String, PEEditPolicy>();

	/**
	 * Called once after the edit part was made.
	 */
	public void init(PEPlan plan, PMPlanElement model) {
		this.plan = plan;
		this.model = model;
		refreshEditPolicies();
	}

	void refreshEditPolicies() {
		this.editPolicies.clear();
		createEditPolicies();
	}

	/**
	 * Installs the edit policies for the mode of the plan.
	 */
	protected void createEditPolicies() {
	}

	public void installEditPolicy(String role, PEEditPolicy editPolicy) {
		if (editPolicy == null) {
			this.editPolicies.remove(role);
			return;
		}
		editPolicy.setHost(this);
		this.editPolicies.put(role, editPolicy);
	}

	public PEEditPolicy getEditPolicy(String role) {
		return this.editPolicies.get(role);
	}

	public Collection<PEEditPolicy> getEditPolicies() {
		return Collections.unmodifiableCollection(this.editPolicies.values());
	}

	public boolean understandsRequest(PERequest request) {
		for (PEEditPolicy editPolicy : this.editPolicies.values()) {
			if (editPolicy.understandsRequest(request)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The command of the first edit policy answering the request; null for none.
	 */
	public Command getCommand(PERequest request) {
		for (PEEditPolicy editPolicy : this.editPolicies.values()) {
			if (editPolicy.understandsRequest(request)) {
				Command command = editPolicy.getCommand(request);
				if (command != null) {
					return command;
				}
			}
		}
		return null;
	}

	public PEPlan getPEPlan() {
		return this.plan;
	}

	/**
	 * The plan element of the plan model.
	 */
	public Object getModel() {
		return this.model;
	}

	public IPMPlanElementRO getPMPlanElement() {
		return this.model;
	}

	protected PMPlanElement getPMPlanElementRW() {
		return this.model;
	}

	/**
	 * The figure the plan element is edited by, e.g. moved and resized.
	 */
	public abstract PEFigure getEditFigure();

	public List<PEFigure> getFigures() {
		List<PEFigure> figures = new ArrayList<PEFigure>();
		for (PMFigure figure : this.model.getFigures()) {
			figures.add(new PEFigure(this, figure));
		}
		return figures;
	}

	public PEFigure getFigure(IPMFigureRO figure) {
		return figure == null ? null : new PEFigure(this, figure);
	}

	/**
	 * Whether the point hits a figure of the plan element or the area of one of its supplements.
	 */
	public boolean hits(Point point, double tolerance) {
		for (PEFigure figure : getFigures()) {
			if (figure.hits(point, tolerance) || figure.getSupplementAt(point) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The supplement at the point; null for none.
	 */
	public IPMGraphicalSupplementRO getSupplementAt(Point point) {
		for (PEFigure figure : getFigures()) {
			IPMGraphicalSupplementRO supplement = figure.getSupplementAt(point);
			if (supplement != null) {
				return supplement;
			}
		}
		return null;
	}

	/**
	 * The bounds of all figures and supplements; null without any.
	 */
	public Rectangle getBounds() {
		Rectangle bounds = null;
		for (PEFigure figure : getFigures()) {
			Rectangle figureBounds = figure.getBounds();
			if (figureBounds != null) {
				bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
			}
		}
		return bounds;
	}

	public String getPlanElementUID() {
		return this.model.getUid();
	}

	public String getPlanElementTypeID() {
		return this.model.getType();
	}

	public String getPlanElementName() {
		return this.plan.getSite().getPlanElementName(this.model);
	}

	public String getPlanElementDescription() {
		return this.model.getDescription();
	}

	public IPlanEditorControllerExtension getPlanEditorControllerExtension() {
		return this.plan.getPlanEditorControllerExtension();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this.model)) {
			return (T) this.model;
		}
		if (adapter.isInstance(this)) {
			return (T) this;
		}
		return null;
	}

	public String toString() {
		return getPlanElementTypeID() + " " + getPlanElementUID(); //$NON-NLS-1$
	}
}
