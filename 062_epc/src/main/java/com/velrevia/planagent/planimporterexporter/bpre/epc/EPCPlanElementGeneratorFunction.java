/*
 * Creates one named function element whose outline and label area are the same four corners of the
 * box spanned by the given coordinates. The constructor fixes those corners, a black 0.5 solid
 * line and a solid fill colour. generatePlanElement runs three transactions in order: create the
 * function from the outline, add a name supplement over the label area, and set the name. The last
 * two depend on the element returned by the first.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.planagent.planimporterexporter.plangeneration.AbstractPlanElementGenerator;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.base.transactions.TACreateNameSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCFunctionRO;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCFunction;

public class EPCPlanElementGeneratorFunction extends AbstractPlanElementGenerator {

	private final Points txtPts = new Points();
	private final Points outlinePts = new Points();
	private final LineAppearance lineAppearance = new LineAppearance();
	private final FillAppearance fillAppearance = new FillAppearance();
	private final Point pt1;
	private final Point pt2;
	private final Point pt3;
	private final Point pt4;
	private final String name;
	

	/**
	 * For (0, 30, 15, 30) the corners are (0,15), (30,15), (30,30) and (0,30), taken in that order
	 * around the box.
	 */
	public EPCPlanElementGeneratorFunction(String name, double startX, double endX, double startY, double endY) {
		this.name = name;
		
		pt1 = new Point(startX, startY); 
		pt2 = new Point(endX, startY);
		pt3 = new Point(endX, endY);
		pt4 = new Point(startX, endY);
		
		// outlinePts and txtPts are separate lists, but they hold the same Point objects, so the
		// shape and the label area start out identical.
		outlinePts.add(pt1);
		outlinePts.add(pt2);
		outlinePts.add(pt3);
		outlinePts.add(pt4);

		txtPts.add(pt1);
		txtPts.add(pt2);
		txtPts.add(pt3);
		txtPts.add(pt4);
		
		lineAppearance.setLineColor(Color.BLACK);
		lineAppearance.setLineStyle(LineStyle.SOLID);
		lineAppearance.setLineThickness(.5);
		
		fillAppearance.setFillStyle(FillStyle.SOLID);
		fillAppearance.setFillColor(new FillColor(224, 251, 193));
	}

	@Override
	public IPMPlanElementRO generatePlanElement(IPMPlanRO plan) {
		TACreateBPREEPCFunction createFunctionTransaction = new TACreateBPREEPCFunction(plan, ActionParameters.DUMMY, outlinePts, lineAppearance, fillAppearance);
		executeTransaction(createFunctionTransaction);
		IPMPlanElementBPREEPCFunctionRO planElement = createFunctionTransaction.getCreatedFunction();

		// The supplement is attached to the element itself; no geometry figure is passed, unlike
		// in the event generator.
		TACreateNameSupplement addNameSupplementTransaction = new TACreateNameSupplement(planElement, ActionParameters.DUMMY, getTextAppearance(), txtPts);
		executeTransaction(addNameSupplementTransaction);

		TASetPlanElementNameSupplement setNameSupplementTransaction = new TASetPlanElementNameSupplement(planElement, ActionParameters.DUMMY, name);
		executeTransaction(setNameSupplementTransaction);

		return planElement;
	}

}
