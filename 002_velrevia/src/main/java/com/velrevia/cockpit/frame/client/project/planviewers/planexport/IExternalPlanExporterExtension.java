/*
 * Contract that PlanExporter drives in this order: setup with the meta-information flag and the
 * element to highlight, then getDrawingSizeInMM to size the printer, then export with a page
 * setup, and finally close.
 */
package com.velrevia.cockpit.frame.client.project.planviewers.planexport;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

public interface IExternalPlanExporterExtension {
	
	public Rectangle getDrawingSizeInMM();
	
	public void setup(boolean showMetaInformation, ICockpitProjectData elementToHighlight);

	public void export(IPrinter printer, PageSetup pageSetup) throws PrintingFailure;
	
	public void close();
}
