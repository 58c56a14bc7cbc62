/*
 * Creates one control-flow line in a plan. The constructor builds a two-point outline from the
 * given end points and fixes the line's look: black, solid, 0.25 thick, with no marker at the
 * start and a rounded-arc marker at the end, so the line points from the first point to the
 * second. generatePlanElement hands these to a create transaction and returns the element that the
 * transaction made.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.planagent.planimporterexporter.plangeneration.AbstractPlanElementGenerator;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCControlFlow;

public class EPCPlanElementGeneratorControlFlow extends AbstractPlanElementGenerator {

	private final Points outlinePts = new Points();
	private final LineAppearance lineAppearance = new LineAppearance();
	private final Point pt1;
	private final Point pt2;
	private final LineMarkerAppearance startMarkerAppearance = new LineMarkerAppearance();
	private final LineMarkerAppearance endMarkerAppearance = new LineMarkerAppearance();

	
	/**
	 * Both x values come before both y values, so a vertical line from (15, 15) to (15, 25) is
	 * built with (15, 15, 15, 25).
	 */
	public EPCPlanElementGeneratorControlFlow(double startX, double endX, double startY, double endY){
		pt1 = new Point(startX, startY); 
		pt2 = new Point(endX, endY);
		
		outlinePts.add(pt1);
		outlinePts.add(pt2);
		
		lineAppearance.setCornerRadius(2.5);
		lineAppearance.setLineColor(Color.BLACK);
		lineAppearance.setLineStyle(LineStyle.SOLID);
		lineAppearance.setLineThickness(.25);
		
		startMarkerAppearance.setLineMarkerStyle(LineMarker.NONE);
		
		endMarkerAppearance.setLineMarkerStyle(LineMarker.ROUNDED_ARC);
		endMarkerAppearance.setLineMarkerSize(.75);		 
	}
	
	@Override
	public IPMPlanElementRO generatePlanElement(IPMPlanRO plan) {
		// The created control flow is read back from the transaction only after the transaction
		// has been executed.
		TACreateBPREEPCControlFlow createCFTransaction = new TACreateBPREEPCControlFlow(plan, ActionParameters.DUMMY, outlinePts, lineAppearance, startMarkerAppearance, endMarkerAppearance);
		executeTransaction(createCFTransaction);
		return createCFTransaction.getCreatedControlFlow();
	}

}
