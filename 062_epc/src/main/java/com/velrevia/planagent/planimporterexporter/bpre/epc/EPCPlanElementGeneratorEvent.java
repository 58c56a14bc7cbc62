/*
 * Creates one named event element. The constructor turns the start and end coordinates into the
 * four corners of a box, uses two opposite corners as the event's rectangle and all four as the
 * label area, and fixes a black 0.5 solid outline with a solid fill. generatePlanElement then runs
 * three transactions in a fixed order: create the event, attach a name supplement to its geometry
 * figure, and set the name. The second and third transactions both work on the element that the
 * first one returns.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.planagent.planimporterexporter.plangeneration.AbstractPlanElementGenerator;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.base.transactions.TACreateNameSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCEventRO;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCEvent;

public class EPCPlanElementGeneratorEvent extends AbstractPlanElementGenerator {

	private final Points txtPts = new Points();
	private final LineAppearance lineAppearance = new LineAppearance();
	private final FillAppearance fillAppearance = new FillAppearance();
	private final Point pt1;
	private final Point pt2;
	private final Point pt3;
	private final Point pt4;
	private final Rectangle r;
	private final String name;
	
	
	/**
	 * Corners run around the box from the start point. For (0, 30, 0, 15) they are pt1 (0,0), pt2
	 * (30,0), pt3 (30,15) and pt4 (0,15), and the rectangle spans pt1 to pt3.
	 */
	public EPCPlanElementGeneratorEvent(String name, double startX, double endX, double startY, double endY){
		this.name = name;
		
		pt1 = new Point(startX, startY); 
		pt2 = new Point(endX, startY);
		pt3 = new Point(endX, endY);
		pt4 = new Point(startX, endY);
		r = new Rectangle(pt1, pt3);
		
		txtPts.add(pt1);
		txtPts.add(pt2);
		txtPts.add(pt3);
		txtPts.add(pt4);
		
		lineAppearance.setLineColor(Color.BLACK);
		lineAppearance.setLineStyle(LineStyle.SOLID);
		lineAppearance.setLineThickness(.5);
		
		fillAppearance.setFillStyle(FillStyle.SOLID);
		fillAppearance.setFillColor(new FillColor(255, 232, 232));
	}
	
	@Override
	public IPMPlanElementRO generatePlanElement(IPMPlanRO plan) {
		TACreateBPREEPCEvent createEventTransaction = new TACreateBPREEPCEvent(plan, ActionParameters.DUMMY, r, lineAppearance, fillAppearance);
		executeTransaction(createEventTransaction);
		IPMPlanElementBPREEPCEventRO planElement = createEventTransaction.getCreatedEvent();

		// Unlike the function and storage generators, this one ties the label to the event's
		// geometry figure, which is passed as an extra argument.
		IPMFigurePlaneRO geometryFigure = planElement.getGeometryFigureRO();
		TACreateNameSupplement addNameSupplementTransaction = new TACreateNameSupplement(
				planElement, geometryFigure, ActionParameters.DUMMY, getTextAppearance(), txtPts);
		executeTransaction(addNameSupplementTransaction);

		// The name text is set in its own transaction, after the supplement has been created.
		TASetPlanElementNameSupplement setNameSupplementTransaction = new TASetPlanElementNameSupplement(planElement, ActionParameters.DUMMY, name);
		executeTransaction(setNameSupplementTransaction);
		
		return planElement;
	}

}
