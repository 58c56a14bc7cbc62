/*
 * Lets the document generator drive a plan agent as an exporter and act as a graphic provider for
 * that plan. launch asks the project agent to start a plan agent for the plan and passes this
 * object in as its controller extension. The setters then receive the abstract controller and the
 * exporter extension. Most methods delegate to one of these two objects and fail while they are
 * still null. The meta-information, comment and rotation options are pushed to the extension when
 * it is set and again before every export. A static helper scales a plan size down to fit a
 * maximum size.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalAbstractPlanAgentController;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.planagent.controllinginterface.planexporter.IPlanExporterControllerExtension;
import com.velrevia.planagent.controllinginterface.planexporter.IPlanExporterExtension;
import com.velrevia.planagent.controllinginterface.planexporter.PlanExporterFactoryInput;
import com.velrevia.planagent.controllinginterface.planexporter.PlanExporterInputExtension;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;

public class PlanExporterControllerExtension implements IPlanExporterControllerExtension, IInternalPlanAgentControllerExtension, IGraphicProvider{
	
	private static final ILogger logger = Logger.getLogger(PlanExporterControllerExtension.class);

	private final IPlan plan;
	private final PlanDisplayParameters planDisplayParameters;
	private final IDocGeneratorProjectAgent projectAgent;
	/**
	 * Null until setPlanAgentExtension runs. export, getViewSizeInMM and closePlanAgent all depend
	 * on it.
	 */
	private IPlanExporterExtension planAgentExtension = null;
	private IInternalAbstractPlanAgentController abstractPlanAgentController = null;
	/**
	 * This field and the two that follow are applied to the extension only through checkOptions.
	 */
	private final boolean withMetaInformation;
	private final boolean withComments;
	private final double angle;
	
	public PlanExporterControllerExtension(IDocGeneratorProjectAgent projectAgent, IPlan plan, PlanDisplayParameters planDisplayParameters, boolean withMetaInformation, boolean withComments, double angle){
		this.projectAgent = projectAgent;
		this.plan = plan;
		this.planDisplayParameters = planDisplayParameters;
		this.withMetaInformation = withMetaInformation;
		this.withComments = withComments;
		this.angle = angle;
	}

	/**
	 * Delegates to the abstract controller, which is null until setAbstractPlanAgentController has
	 * been called.
	 */
	public Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		return abstractPlanAgentController.getPlanStructure();
	}

	public FlowType getFlowType() {
		return abstractPlanAgentController.getFlowType();
	}

	protected IInternalAbstractPlanAgentController getAbstractPlanAgentController() {
		return abstractPlanAgentController;
	}

	public void setAbstractPlanAgentController(IInternalAbstractPlanAgentController abstractPlanAgentController) {
		this.abstractPlanAgentController = abstractPlanAgentController;
	}

	/**
	 * Returns the plan size unchanged when there is no maximum, when the plan is null, or when
	 * either side is below 1e-10. A larger plan is shrunk, keeping its aspect ratio; a smaller
	 * plan is never enlarged.
	 */
	protected final static Dimension getLimitedPlanSizeInMM(Dimension planSizeInMM, Dimension maximumSizeInMM) {

		Dimension graphicDimension = null;

		if (maximumSizeInMM == null) {
			graphicDimension = planSizeInMM;
		} else {

			final Dimension planDimension = planSizeInMM;
			if (planDimension == null || planDimension.width < 1e-10 || planDimension.height < 1e-10) {
				graphicDimension = planDimension;
			} else {

				// Both sides must be strictly smaller than the maximum. A side that equals the
				// maximum goes on to scaling, where its factor is 1.
				if (planDimension.width < maximumSizeInMM.width && planDimension.height < maximumSizeInMM.height) {
					graphicDimension = planDimension;
				} else {
					// scale down uniformly so that both sides fit into the maximum size
					final double fx = maximumSizeInMM.width / planDimension.width;
					final double fy = maximumSizeInMM.height / planDimension.height;

					final double imageWidth;
					final double imageHeight;

					// Using the smaller factor makes both sides fit. Example: a 400×200 plan with
					// a 200×200 maximum gives fx = 0.5 and fy = 1, so the result is 200×100.
					if (fx < fy) {
						imageWidth = planDimension.width * fx;
						imageHeight = planDimension.height * fx;
					} else {
						imageWidth = planDimension.width * fy;
						imageHeight = planDimension.height * fy;
					}
					graphicDimension = new Dimension(imageWidth, imageHeight);
				}
			}
		}

		return graphicDimension;
	}

	public void closePlanAgent() {
		planAgentExtension.close();
	}

	public void planAgentClosed() {
		// nothing to do
	}

	public void setPlanAgentExtension(IPlanAgentExtension planAgentExtension) {
		// The cast throws ClassCastException if the extension is not an IPlanExporterExtension.
		// checkOptions then applies this controller's options right away.
		this.planAgentExtension = (IPlanExporterExtension) planAgentExtension;
		checkOptions();
	}

	@Override
	public void close() {
		closePlanAgent(); 
	}

	@Override
	public void export(IPrinter printer, PageSetup hints) throws PrintingFailure {
		// Applying the options again means every export draws with this controller's information,
		// comment and rotation settings, whatever state the extension is in.
		checkOptions();
		planAgentExtension.export(printer, hints);
	}

	
	/**
	 * Each option is set explicitly in both directions, so a value left on the extension from
	 * earlier cannot carry over.
	 */
	private void checkOptions() {
		if(this.withMetaInformation){
			planAgentExtension.showInformation();
		}else{
			planAgentExtension.hideInformation();
		}
		if(this.withComments){
			planAgentExtension.showComments();
		}else{
			planAgentExtension.hideComments();
		}
		
		planAgentExtension.setRotation(angle);
	}

	@Override
	public String getName() {
		return this.plan.getPlanName();
	}

	@Override
	public String getUID() {
		return this.plan.getUID();
	}

	@Override
	public boolean launch(IProgressDisplay pDisplay) {
		
		boolean launched = false;
		
		try {
			
			final FactoryInput factoryInput = new PlanExporterFactoryInput();
			final PlanAgentInputExtension planAgentInputExtension = new PlanExporterInputExtension(this);
			
			// This object is passed twice: directly as the controller extension, and wrapped in
			// the input extension.
			this.projectAgent.launchPlanAgent(this.plan, this.planDisplayParameters, this, factoryInput, planAgentInputExtension, pDisplay);
			
			launched = true;
		} catch (PlanAgentManager.EXPlanAgentLaunchException e) {
			logger.error("addPlan() - Unable to launch plan agent export controller extension", e);			
		} catch (EXWriteAccessDeniedException e) {
			logger.error("addPlan() - Write access denied: unable to launch plan export controller extension", e);
		}
		
		return launched;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Rectangle getViewSizeInMM() {
		return planAgentExtension.getViewSize();
	}
	
	public void planStructureChanged() {
	}

}
