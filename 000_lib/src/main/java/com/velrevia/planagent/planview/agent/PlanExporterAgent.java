/*
 * Exposes the shared plan agent to the frame as an exporter. The frame toggles what the content
 * shows, sets a rotation, and inserts or removes plan elements. Both export and getViewSize build
 * a fresh view from the content through createView, wrapped in a rotation only when the angle is
 * not zero. Nothing here calls savePlanFile.
 */
package com.velrevia.planagent.planview.agent;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planexporter.IPlanExporterExtension;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;
import com.velrevia.planagent.planview.print.PrintProcessor;
import com.velrevia.planagent.planview.view.PVPlanViewPart;
import com.velrevia.planagent.planview.view.PVRotatedView;

import java.util.Collection;

/**
 * Draws its plan onto printers and into files, as the frame sets up what is shown; it never
 * writes the plan file.
 */
public class PlanExporterAgent extends AbstractPlanAgent implements IPlanExporterExtension {

	/**
	 * In degrees, with 0 meaning unrotated. It is kept only in the agent and read on each
	 * createView.
	 */
	private double rotation = 0;

	public PlanExporterAgent(PlanAgentInput input) throws EXPlanAgentCreationException {
		super(input);
	}

	public IPlanAgentExtension getPlanAgentExtension() {
		return this;
	}

	public void createPlanElements(IPlanDataProvider planDataProvider, GeoVector translation, double anchoringTolerance) {
		// The list of added elements is discarded.
		insertPlanElements(planDataProvider, translation, anchoringTolerance);
	}

	public void removePlanElements(Collection<String> planElementUIDs) {
		deletePlanElements(planElementUIDs);
	}

	/**
	 * The view of what is shown, turned by the rotation.
	 */
	public PVPlanViewPart createView() {
		// A new view is built on every call, so settings changed since the last call take effect.
		// An angle of exactly 0 skips the rotating wrapper.
		PVPlanViewPart view = getContent().createView();
		return this.rotation == 0 ? view : new PVRotatedView(view, this.rotation);
	}

	public void export(IPrinter printer, PageSetup pageSetup) throws PrintingFailure {
		// The plan's name is handed to the print processor along with the view.
		new PrintProcessor().print(printer, createView(), pageSetup, getPlan().getName());
	}

	/**
	 * The bounds of what is shown, in millimetres; null for an empty plan.
	 */
	public Rectangle getViewSize() {
		// Because it goes through createView, the bounds reflect the rotation currently set.
		return createView().calculateBounds();
	}

	public void showInformation() {
		// These toggles only set a flag on the content. Unlike the base class's highlight and
		// projection requests, they do not call contentChanged.
		getContent().setShowInformation(true);
	}

	public void hideInformation() {
		getContent().setShowInformation(false);
	}

	public void showComments() {
		getContent().setShowComments(true);
	}

	public void hideComments() {
		getContent().setShowComments(false);
	}

	public void showHighlights() {
		getContent().setShowHighlights(true);
	}

	public void hideHighlights() {
		getContent().setShowHighlights(false);
	}

	public void showProjections() {
		getContent().setShowProjections(true);
	}

	public void hideProjections() {
		getContent().setShowProjections(false);
	}

	/**
	 * @param angle in degrees, clockwise
	 */
	public void setRotation(double angle) {
		// Takes effect on the next createView or export, and does not trigger a redraw.
		this.rotation = angle;
	}

	public void close() {
		// Closing is left to the controller.
		getController().close();
	}
}
