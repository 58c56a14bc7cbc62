/*
 * Launches plan agents of one importer/exporter agent type through a PlanAgentManager and hands
 * back the controller extension the caller uses to drive them. getImporter, getModifier and
 * getExporter each build a fresh controller extension, wrap it in an input extension and pair it
 * with a factory input. Each passes all of them, together with this manager, to the plan agent
 * manager and returns the controller once the launch call returns. getImporter creates a new plan
 * through launchPlanFactory; the other two open an existing plan through launchPlanAgent.
 * construct must be called first, since the launchers and the availability check all use the
 * stored plan agent manager.
 */
package com.velrevia.cockpit.frame.client.project.planagents.planimportexport;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentExtensionTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeNotSupported;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planimporter.PlanImporterExporterFactoryInput;
import com.velrevia.planagent.controllinginterface.planimporter.PlanImporterExporterInputExtension;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Collection;

public class PlanImporterExporterManager {
	/**
	 * Null until construct runs.
	 */
	private PlanAgentManager planAgentManager;

	public PlanImporterExporterManager() {
		// do nothing
	}
	
	/**
	 * Loads the file into a fresh PlanModelMgr and returns the loaded plan's structure. It needs
	 * no manager instance or launched agent, and a load failure surfaces as
	 * EXPlanCreationException.
	 */
	public static Collection<? extends IPlanAgentStructuredPlanElement> readPlanStructure(File planFile) throws EXPlanCreationException {
		PlanModelMgr planModelMgr = new PlanModelMgr();
		IPMPlanRO loadedPlan = planModelMgr.load(planFile);
		Collection<? extends IPlanAgentStructuredPlanElement> planStructure = loadedPlan.getPlanStructure();
		return planStructure;
	}

	public void construct(PlanAgentManager newPlanAgentManager) {
		planAgentManager = newPlanAgentManager;
	}

	public IExternalPlanImporterExporterControllerExtension getImporter(final IPlanAddID planAddID, final ISection targetSection, final boolean planFileAlreadyStored, final IProgressDisplay pDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException {

		// The same controller instance goes into the input extension and into the launch call, and
		// is what the caller receives, so the launched agent and the caller share it.
		final PlanImporterExporterControllerExtension planImporterControllerExtension = new PlanImporterExporterControllerExtension();

		PlanImporterExporterFactoryInput planImporterFactoryInput = new PlanImporterExporterFactoryInput(2);

		PlanImporterExporterInputExtension planImporterInputExtension = new PlanImporterExporterInputExtension(planImporterControllerExtension);

		// This manager is passed along with the controller; planFileAlreadyStored and the progress
		// display are forwarded unchanged.
		planAgentManager.launchPlanFactory(planAddID, targetSection, "com.velrevia.planagent.planimporterexporter", planImporterControllerExtension, //$NON-NLS-1$
				planImporterFactoryInput, planImporterInputExtension, this, planFileAlreadyStored, pDisplay);

		return planImporterControllerExtension;
	}

	public IExternalPlanImporterExporterControllerExtension getModifier(IPlan plan, final IProgressDisplay pDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException {
		// The assertion only fires when assertions are enabled; otherwise a null plan is passed on
		// to launchPlanAgent.
		assert plan != null;

		// Differs from getExporter only in the value handed to the factory input, 2 here against 1
		// there. Both launch the agent on the given existing plan with default display parameters.
		PlanImporterExporterControllerExtension planImporterControllerExtension = new PlanImporterExporterControllerExtension();

		PlanImporterExporterFactoryInput planImporterFactoryInput = new PlanImporterExporterFactoryInput(2);

		PlanImporterExporterInputExtension planImporterInputExtension = new PlanImporterExporterInputExtension(planImporterControllerExtension);

		PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters();

		planAgentManager.launchPlanAgent(plan, planDisplayParameters, "com.velrevia.planagent.planimporterexporter", planImporterControllerExtension, planImporterFactoryInput, //$NON-NLS-1$
				planImporterInputExtension, this, pDisplay);

		return planImporterControllerExtension;
	}

	public IExternalPlanImporterExporterControllerExtension getExporter(IPlan plan, IProgressDisplay pDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException {
		assert plan != null;

		PlanImporterExporterControllerExtension planImporterControllerExtension = new PlanImporterExporterControllerExtension();

		PlanImporterExporterFactoryInput planImporterFactoryInput = new PlanImporterExporterFactoryInput(1);

		PlanImporterExporterInputExtension planImporterInputExtension = new PlanImporterExporterInputExtension(planImporterControllerExtension);

		PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters();

		planAgentManager.launchPlanAgent(plan, planDisplayParameters, "com.velrevia.planagent.planimporterexporter", planImporterControllerExtension, planImporterFactoryInput, //$NON-NLS-1$
				planImporterInputExtension, this, pDisplay);

		return planImporterControllerExtension;
	}

	/**
	 * Uses the same agent type identifier as the launchers, so a caller can check a plan type
	 * before trying a launch; problems surface as the declared exceptions.
	 */
	public void checkPlanAgentAvailability(String planTypeID) throws EXPlanAgentTypeUnknown, EXPlanAgentExtensionTypeUnknown, EXPlanTypeNotSupported, EXPlanTypeUnknown {
		planAgentManager.checkPlanAgentAvailability("com.velrevia.planagent.planimporterexporter", planTypeID); //$NON-NLS-1$
	}
}
