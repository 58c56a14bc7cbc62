/*
 * Connects a plan-exporter agent extension to the plan-agent controller, so that a plan can be
 * prepared for export, exported through a printer and closed. Both setters must run before any
 * other method, because setup, export, close and getDrawingSizeInMM use the stored extension, and
 * highlighting also reads the opened plan from the stored controller. Apart from highlighting,
 * which goes through PlanViewerManager, every operation is passed straight to the exporter
 * extension.
 */
package com.velrevia.cockpit.frame.client.project.planviewers.planexport;

import com.velrevia.cockpit.frame.client.project.planagents.IInternalAbstractPlanAgentController;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planviewers.PlanViewerManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planexporter.IPlanExporterControllerExtension;
import com.velrevia.planagent.controllinginterface.planexporter.IPlanExporterExtension;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

public class PlanExporterControllerExtension implements IInternalPlanAgentControllerExtension, IPlanExporterControllerExtension, IExternalPlanExporterExtension {

	private final IPlanAgentProjectAgent projectAgent;
	private IPlanExporterExtension planExporterExtension;
	private IInternalAbstractPlanAgentController abstractPlanAgentController;

	public PlanExporterControllerExtension(IPlanAgentProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public void setAbstractPlanAgentController(IInternalAbstractPlanAgentController abstractPlanAgentController) {
		this.abstractPlanAgentController = abstractPlanAgentController;
	}

	public void setPlanAgentExtension(IPlanAgentExtension planAgentExtension) {
		// The cast throws ClassCastException unless the given extension also implements
		// IPlanExporterExtension.
		this.planExporterExtension = (IPlanExporterExtension)planAgentExtension;
	}

	public void closePlanAgent() {
		planExporterExtension.close();
	}

	public void planAgentClosed() {
		// ignored
	}

	private void highlightElements(ICockpitProjectData elementToHighlight){
		// Requires a controller with an opened plan; the plan UID tells the viewer manager which
		// plan the highlighted element belongs to.
		String planUID = abstractPlanAgentController.getOpenedPlan().getPlanUID();
		PlanViewerManager.highlightElements(this.projectAgent, planUID, planExporterExtension, elementToHighlight);
	}

	public void planStructureChanged() {
		// ignored
	}

	public void setup(boolean showMetaInformation, ICockpitProjectData elementToHighlight) {
		if(showMetaInformation){
			planExporterExtension.showInformation();
		}else{
			planExporterExtension.hideInformation();
		}
		// Comments and highlights are switched on whatever the flag says; only the meta
		// information follows showMetaInformation.
		planExporterExtension.showComments();
		planExporterExtension.showHighlights();
		highlightElements(elementToHighlight);
		planExporterExtension.hideProjections();
	}

	public void export(IPrinter printer, PageSetup pageSetup) throws PrintingFailure {
		planExporterExtension.export(printer, pageSetup);
	}

	public void close() {
		// Both close entry points end in the same extension close call.
		closePlanAgent();
	}

	public Rectangle getDrawingSizeInMM() {
		// The rectangle is whatever the extension reports as its view size, with no conversion
		// here.
		return planExporterExtension.getViewSize();
	}

}
