/*
 * Wraps one project item as a printable graphic: the constructor builds a directed graph for the
 * item with the default display's GC font and converts it once into a plan view. export prints
 * that stored view and getViewSizeInMM measures it, so both reuse the same conversion. launch and
 * close do nothing, and dispose releases only the label creator.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;
import com.velrevia.planagent.planview.print.PrintProcessor;
import com.velrevia.planagent.planview.view.PVView;

import de.welreren.lib.util.gui.IProgressDisplay;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class RelationViewGraphicProvider implements IGraphicProvider {

	private final PVView view;
	private final String uid;
	private final String name;
	private final LabelCreator labelCreator;
	
	public RelationViewGraphicProvider(final IRelationViewGraphBuilder graphBuilder, final IRelationViewViewPartFactory viewPartFactory, final LabelCreator labelCreator, final ICockpitProjectData item, final String itemName) {
		this.uid = item.getUID();
		this.name = itemName;
		this.labelCreator = labelCreator;
		
		// The GC is opened only to obtain a font for graph building and conversion, and is
		// disposed once the view exists.
		final Display display = Display.getDefault();
		final GC gc = new GC(display);
		final Font font = gc.getFont();
		final DirectedGraph graph = graphBuilder.createGraph(font, item);
		this.view = GraphToViewPartConverter.getViewPart(viewPartFactory, graph, font, labelCreator);
		gc.dispose();
	}
	
	public String getName() {
		return this.name;
	}

	public String getUID() {
		return this.uid;
	}

	public boolean launch(final IProgressDisplay pDisplay) {
		// There is no work to start, so success is reported at once.
		return true;
	}

	public void export(final IPrinter printer, final PageSetup hints) throws PrintingFailure {
		final PrintProcessor printProcessor = new PrintProcessor();
		// The provider name is passed to the print processor along with the page setup.
		printProcessor.print(printer, this.view, hints, getName());
	}
	
	public Rectangle getViewSizeInMM() {
		// A null bounds result yields a null size.
		final Rectangle viewSizeInPixels = this.view.calculateBounds();
		final Rectangle viewSizeInMM;
		if(viewSizeInPixels != null) {
			// Only the horizontal DPI is used, and one factor scales both axes. Example: at 96
			// DPI, dpmm is about 3.78 and mmPerPixel about 0.2646, so 378 pixels become about 100
			// mm.
			final double dpi = Display.getDefault().getDPI().x;
			// inches per millimeter
			final double dpmm = dpi * 0.03937007874015748;
			final double mmPerPixel = 1 / dpmm;
			viewSizeInMM = viewSizeInPixels.scale(mmPerPixel);
		}
		else {
			viewSizeInMM = null;
		}
		return viewSizeInMM;
	}

	public void close() {
		// nothing to do
	}

	public void dispose() {
		this.labelCreator.dispose();
	}
}
