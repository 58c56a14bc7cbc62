/*
 * Contract for a named graphic with a UID that can be launched with progress reporting, exported
 * to a printer with a page setup, sized in millimetres, closed and disposed.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.util.gui.IProgressDisplay;

public interface IGraphicProvider {

	String getName();
	String getUID();
	
	void export(IPrinter printer, PageSetup pageSetup) throws PrintingFailure;
	
	boolean launch(IProgressDisplay progressReporter);
	
	void close();
	void dispose();

	Rectangle getViewSizeInMM();
}
