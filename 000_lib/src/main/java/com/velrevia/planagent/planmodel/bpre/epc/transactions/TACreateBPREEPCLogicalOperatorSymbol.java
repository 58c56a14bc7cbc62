/*
 * Package-private base for transactions that attach a symbol to a logical operator that already
 * exists. It stores the operator, target area, appearance and symbol text. When run, it adds a
 * text supplement under the symbol role to the operator's outline figure. It is valid only once
 * that operator has an outline, so the operator's creation transaction must have run before it.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.actions.ACCreateGraphicalSupplement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;
import com.velrevia.planagent.planmodel.bpre.epc.appearance.IBPREEPCLogicalOperatorSymbolAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCLogicalOperator;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Shows the symbol of a logical operator in the given area, as text in the colour of the symbol
 * appearance.
 */
abstract class TACreateBPREEPCLogicalOperatorSymbol extends Transaction {

	/**
	 * Implementation type is kept because execute needs getOutlineFigure, which the read-only
	 * interface is not used for here.
	 */
	private final PMPlanElementBPREEPCLogicalOperator logicalOperator;
	private final Points points;
	private final IBPREEPCLogicalOperatorSymbolAppearanceRO symbolAppearance;
	/**
	 * Text shown in the supplement, fixed by each subclass.
	 */
	private final String symbol;

	TACreateBPREEPCLogicalOperatorSymbol(IPMPlanElementBPREEPCLogicalOperatorRO logicalOperator, ActionParameters actionParameters, Points points,
			IBPREEPCLogicalOperatorSymbolAppearanceRO symbolAppearance, String symbol) {
		// The plan comes from the operator; a null operator hands a null plan to the base
		// constructor.
		super(logicalOperator == null ? null : logicalOperator.getPlanRO(), actionParameters);
		// The cast requires the object passed in to be a PMPlanElementBPREEPCLogicalOperator; any
		// other implementation of the interface throws ClassCastException here, while null passes
		// through.
		this.logicalOperator = (PMPlanElementBPREEPCLogicalOperator) logicalOperator;
		this.points = points;
		this.symbolAppearance = symbolAppearance;
		this.symbol = symbol;
	}

	public boolean isValid() {
		// Requires the base checks plus an outline figure, because execute attaches the supplement
		// to that figure.
		return super.isValid() && this.logicalOperator.getOutlineFigure() != null;
	}

	protected void execute(ActionContext actionContext) {
		// A new TextAppearance is built from the symbol's text appearance, and the colour is then
		// set only on this new object.
		TextAppearance textAppearance = new TextAppearance(this.symbolAppearance.getTextAppearance());
		// A null colour leaves the text colour taken from the symbol's text appearance.
		if (this.symbolAppearance.getColor() != null) {
			textAppearance.setTextColor(this.symbolAppearance.getColor());
		}
		// The supplement carries the symbol role, the area points, the symbol string and the
		// adjusted appearance.
		actionContext.execute(new ACCreateGraphicalSupplement(actionContext, this.logicalOperator.getOutlineFigure(),
				new PMGraphicalSupplementText(PMPlanElementBPREEPCLogicalOperator.XML_SUPPLEMENT_SYMBOL_ROLE, this.points, this.symbol, textAppearance)));
	}
}
