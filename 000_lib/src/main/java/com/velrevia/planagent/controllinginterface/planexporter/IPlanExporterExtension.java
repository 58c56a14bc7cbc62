package com.velrevia.planagent.controllinginterface.planexporter;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanViewerExtension;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

/**
 * A plan agent that draws its plan onto a printer, for images and documents.
 */
public interface IPlanExporterExtension extends IPlanViewerExtension {

	void export(IPrinter printer, PageSetup pageSetup) throws PrintingFailure;

	/**
	 * The area of the plan that is drawn, in millimetres; null for an empty plan.
	 */
	Rectangle getViewSize();

	/**
	 * Shows the information about the plan (name, version, authors) below it.
	 */
	void showInformation();

	void hideInformation();

	void showComments();

	void hideComments();

	void showHighlights();

	void hideHighlights();

	void showProjections();

	void hideProjections();

	/**
	 * Turns the drawn plan by the angle in degrees.
	 */
	void setRotation(double angle);

	void close();
}
