/*
 * Plan agent, plan agent extension and importer/exporter in one object. It keeps the current plan
 * file and a lazily loaded PlanModelMgr for it. getPlanStructure and getFlowType load the plan on
 * demand and fall back to an empty list or FlowType.UNKNOWN when there is none. importPlan loads
 * the imported file, stamps it with the plan agent's UID, saves it, swaps it in as the current
 * plan, and then tells the controller either to create a new plan or that the structure and file
 * changed.
 */
package com.velrevia.planagent.planimporterexporter;

import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planimporter.IPlanImporterExporterExtension;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Brings plan files into the frame and hands out the plan files of plans. A plan file imported for
 * a new plan becomes the plan file of that plan; one imported into an existing plan replaces its
 * content.
 */
public class PlanImporterExporterAgent implements IPlanAgent, IAbstractPlanAgent, IPlanImporterExporterExtension {

	private final PlanAgentInput input;
	/**
	 * Null means no plan exists yet; the first import then makes the imported file the plan file.
	 */
	private File planFile;
	/**
	 * Cached once loaded; importPlan replaces it with the manager of the imported plan.
	 */
	private PlanModelMgr planModelMgr;

	public PlanImporterExporterAgent(PlanAgentInput input) {
		this.input = input;
		this.planFile = input.getPlanFile();
	}

	public IPlanAgentExtension getPlanAgentExtension() {
		return this;
	}

	public IAbstractPlanAgent getAbstractPlanAgent() {
		return this;
	}

	private IAbstractPlanAgentController getController() {
		return this.input.getAbstractPlanAgentController();
	}

	/**
	 * The plan of the plan file; null if there is none or it cannot be read.
	 */
	private PMPlan getPlan() {
		// Loads only once, and only from an existing non-empty file. A failed load returns null
		// without caching, so the next call tries the file again.
		if (this.planModelMgr == null && this.planFile != null && this.planFile.isFile() && this.planFile.length() > 0) {
			PlanModelMgr mgr = new PlanModelMgr();
			try {
				mgr.load(this.planFile);
				this.planModelMgr = mgr;
			} catch (EXPlanCreationException e) {
				return null;
			}
		}
		return this.planModelMgr == null ? null : this.planModelMgr.getPlan();
	}

	public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		PMPlan plan = getPlan();
		return plan == null ? Collections.<IPlanAgentStructuredPlanElement> emptyList() : plan.getPlanStructure();
	}

	public FlowType getFlowType() {
		PMPlan plan = getPlan();
		return plan == null ? FlowType.UNKNOWN : plan.getFlowType();
	}

	public void importPlan(File importedFile, IProgressDisplay progressDisplay) throws EXWriteAccessDeniedException, EXSetupPlanException {
		if (progressDisplay != null) {
			// Three steps are reported in all: loaded, saved, controller notified.
			progressDisplay.beginQuantifiedTask(Messages.getString("PlanImporterExporterAgent.Importing"), 3, false); //$NON-NLS-1$
		}
		try {
			PlanModelMgr mgr = new PlanModelMgr();
			try {
				mgr.load(importedFile);
			} catch (EXPlanCreationException e) {
				throw new EXSetupPlanException("not a plan file: " + importedFile, e); //$NON-NLS-1$
			}
			progress(progressDisplay, 1);
			// The plan's UID is replaced before saving, so the written file belongs to this plan
			// agent rather than to the plan it was imported from.
			mgr.getPlan().setUid(this.input.getPlanUID());
			getController().setPlanTypeID(mgr.getPlan().getType());
			// With no plan file yet, the plan is saved back into the imported file itself;
			// otherwise it overwrites the current plan file.
			boolean newPlan = this.planFile == null;
			File target = newPlan ? importedFile : this.planFile;
			try {
				mgr.save(target);
			} catch (IOException e) {
				throw new EXSetupPlanException("plan file could not be written: " + target, e); //$NON-NLS-1$
			}
			// The file and manager are switched only after the save succeeded, so a failed import
			// leaves the agent's state unchanged.
			this.planFile = target;
			this.planModelMgr = mgr;
			progress(progressDisplay, 2);
			// A new plan is requested from the controller, while an existing plan only signals
			// that its structure and file changed.
			if (newPlan) {
				getController().createPlanRequest(target);
			} else {
				getController().planStructureChanged();
				getController().planFileChanged();
			}
			progress(progressDisplay, 3);
		} finally {
			// Runs on success and on failure, so the progress task is always ended once it was
			// begun.
			if (progressDisplay != null) {
				progressDisplay.endTask();
			}
		}
	}

	/**
	 * A null display is allowed; progress is then simply not reported.
	 */
	private static void progress(IProgressDisplay progressDisplay, int done) {
		if (progressDisplay != null) {
			progressDisplay.reportQuantifiedProgress(done, null);
		}
	}

	public File getPlanFile() {
		return this.planFile;
	}

	/**
	 * Closing is left to the controller; the agent itself holds no resources to release.
	 */
	public void close() {
		getController().close();
	}
}
