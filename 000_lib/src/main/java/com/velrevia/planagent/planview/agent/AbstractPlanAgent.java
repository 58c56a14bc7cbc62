/*
 * Loads a plan through a PlanModelMgr from the input's plan file, or creates a new plan of the
 * input's type, and wraps it in a PlanViewContent. That content holds plan info, names, highlights
 * and projections. Frame requests either change the content or run a transaction on the plan, and
 * each successful change ends with contentChanged so subclasses can draw anew. planContentChanged
 * loads the file again and rebuilds the content for the new plan. savePlanFile writes the plan
 * back and then notifies the controller.
 */
package com.velrevia.planagent.planview.agent;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanInfo;
import com.velrevia.planagent.controllinginterface.planagent.IUpdatedPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringContext;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.base.transactions.TARemovePlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;
import com.velrevia.planagent.planmodel.routing.IRoutingParameters;
import com.velrevia.planagent.planmodel.transactions.Transaction;
import com.velrevia.planagent.planview.PlanDataConverter;
import com.velrevia.planagent.planview.view.PlanViewContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What all plan agents showing a plan share: the plan loaded from the plan file of the frame, what
 * is shown of it, and the changes the frame asks for.
 */
public abstract class AbstractPlanAgent implements IPlanAgent, IUpdatedPlanAgentExtension {

	private static final ILogger logger = Logger.getLogger(AbstractPlanAgent.class);

	private final PlanAgentInput input;
	private PlanModelMgr planModelMgr;
	private PlanViewContent content;

	/**
	 * The plan must be loaded before the content is built, because the content takes getPlan(). A
	 * load failure is wrapped with the plan UID, so no agent exists without a plan.
	 */
	protected AbstractPlanAgent(PlanAgentInput input) throws EXPlanAgentCreationException {
		this.input = input;
		try {
			load();
		} catch (EXPlanCreationException e) {
			throw new EXPlanAgentCreationException("plan " + input.getPlanUID() + " could not be loaded", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.content = new PlanViewContent(getPlan(), input.getPlanInfo());
	}

	/**
	 * Loads the plan file; an empty or missing one gives a new plan of the plan type.
	 */
	private void load() throws EXPlanCreationException {
		// Loads into a fresh manager and assigns the field only at the end. A failing reload
		// therefore leaves the previous manager and plan in place.
		PlanModelMgr newPlanModelMgr = new PlanModelMgr();
		File planFile = this.input.getPlanFile();
		// A null file, a path that is not a file, or a file of zero length all lead to a new plan.
		// A non-empty file is loaded outside the catch below, so its failures propagate as
		// PlanModelMgr.load throws them.
		if (planFile != null && planFile.isFile() && planFile.length() > 0) {
			newPlanModelMgr.load(planFile);
		} else {
			try {
				newPlanModelMgr.create(this.input.getPlanTypeID());
				// The new plan takes its UID from the input so it matches the frame's plan. Any
				// exception from create or setUid is wrapped as EXPlanCreationException.
				newPlanModelMgr.getPlan().setUid(this.input.getPlanUID());
			} catch (Exception e) {
				throw new EXPlanCreationException("plan of type " + this.input.getPlanTypeID() + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		this.planModelMgr = newPlanModelMgr;
	}

	public PlanAgentInput getInput() {
		return this.input;
	}

	public IAbstractPlanAgentController getController() {
		return this.input.getAbstractPlanAgentController();
	}

	public PlanModelMgr getPlanModelMgr() {
		return this.planModelMgr;
	}

	public PMPlan getPlan() {
		return this.planModelMgr.getPlan();
	}

	public PlanViewContent getContent() {
		return this.content;
	}

	public IAbstractPlanAgent getAbstractPlanAgent() {
		return this;
	}

	public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		return getPlan().getPlanStructure();
	}

	public FlowType getFlowType() {
		return getPlan().getFlowType();
	}

	/**
	 * What is shown changed; subclasses draw anew.
	 */
	protected void contentChanged() {
	}

	public void planInfoChanged(IPlanInfo planInfo) {
		// The info is set before contentChanged so the redraw already sees it.
		this.content.setPlanInfo(planInfo);
		contentChanged();
	}

	public void planContentChanged() {
		// The content is rebuilt for the new plan before planReloaded and contentChanged run, so
		// both work on the reloaded plan. If loading fails, the failure is only logged, and the
		// old plan and content stay.
		try {
			load();
			this.content = this.content.copyFor(getPlan());
			planReloaded();
			contentChanged();
		} catch (EXPlanCreationException e) {
			logger.error("plan " + this.input.getPlanUID() + " could not be loaded anew", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The plan was loaded anew from the plan file.
	 */
	protected void planReloaded() {
	}

	public void planElementNamesChanged() {
		contentChanged();
	}

	/**
	 * The map is keyed by plan element UID.
	 */
	public void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName) {
		this.content.setPlanElementNames(planElementUID2newName);
		contentChanged();
	}

	/**
	 * The name the frame gives the plan element, else its own.
	 */
	public String getPlanElementName(PMPlanElement planElement) {
		return this.content.getPlanElementName(planElement);
	}

	/**
	 * Captures the tolerance in an anchoring context and passes no routing wishes.
	 */
	public static ActionParameters createActionParameters(final double anchoringTolerance) {
		return new ActionParameters(new IAnchoringContext() {
			public double getAnchoringTolerance() {
				return anchoringTolerance;
			}
		}, IRoutingParameters.DUMMY);
	}

	/**
	 * Adds the plan elements of the plan data, keeping their UIDs, moved by the translation.
	 *
	 * @return the added plan elements
	 */
	public List<PMPlanElement> insertPlanElements(IPlanDataProvider planDataProvider, GeoVector translation, double anchoringTolerance) {
		// The restored elements go into the transaction, which adds them moved by the translation.
		// The list returned at the end comes from the transaction.
		List<PMPlanElement> planElements = this.planModelMgr.restorePlanElements(PlanDataConverter.toEOPlan(planDataProvider.getPlanData()));
		TAInsertPlanElements transaction = new TAInsertPlanElements(getPlan(), createActionParameters(anchoringTolerance), planElements, translation);
		// If the transaction cannot run, or a validator made it undo itself, nothing is redrawn
		// and an empty immutable list is returned.
		if (!run(transaction)) {
			return Collections.emptyList();
		}
		contentChanged();
		return transaction.getInsertedPlanElements();
	}

	/**
	 * Removes the plan elements of the UIDs that are in the plan.
	 *
	 * @return whether any was removed
	 */
	public boolean deletePlanElements(Collection<String> planElementUIDs) {
		// UIDs that are not in the plan are skipped without notice.
		List<PMPlanElement> planElements = new ArrayList<PMPlanElement>();
		for (String uid : planElementUIDs) {
			PMPlanElement planElement = getPlan().getPlanElement(uid);
			if (planElement != null) {
				planElements.add(planElement);
			}
		}
		// No transaction runs when none of the UIDs is known. Removal uses ActionParameters.DUMMY
		// because no anchoring tolerance is given.
		if (planElements.isEmpty() || !run(new TARemovePlanElements(getPlan(), ActionParameters.DUMMY, planElements))) {
			return false;
		}
		contentChanged();
		return true;
	}

	protected static boolean run(Transaction transaction) {
		// isValid is checked first, so a transaction that is already done, or one without a plan,
		// is not done again. dodo gives false when the transaction undid itself because the plan
		// was left invalid.
		return transaction.isValid() && transaction.dodo();
	}

	public void highlightPlanElements(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequests) {
		// Highlights are stored per level, so setting one level leaves the other levels as they
		// are.
		this.content.setHighlights(highlightLevel, highlightRequests);
		contentChanged();
	}

	public boolean hasHighlightRequest(HighlightLevel highlightLevel) {
		return this.content.hasHighlights(highlightLevel);
	}

	public void project(List<? extends IProjectionRequest> projectionRequests) {
		this.content.setProjections(projectionRequests);
		contentChanged();
	}

	public boolean hasProjectionRequest() {
		return this.content.hasProjections();
	}

	/**
	 * Writes the plan into the plan file and tells the frame.
	 */
	public void savePlanFile() throws IOException {
		// The file is written before the controller is told. If the notification throws, the file
		// is already written and the error surfaces as an IOException.
		this.planModelMgr.save(this.input.getPlanFile());
		try {
			getController().planFileChanged();
		} catch (Exception e) {
			throw new IOException("plan file could not be stored", e); //$NON-NLS-1$
		}
	}
}
