package com.velrevia.planagent.planimporterexporter.plangeneration;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Adds one plan element to a plan through transactions.
 */
public abstract class AbstractPlanElementGenerator {

	private static final double TEXT_LINE_HEIGHT = 3.0;
	private static final double TEXT_INSETS = 1.0;

	public abstract IPMPlanElementRO generatePlanElement(IPMPlanRO plan);

	/**
	 * Does the transaction if it is valid.
	 */
	protected void executeTransaction(Transaction transaction) {
		if (transaction.isValid()) {
			transaction.dodo();
		}
	}

	/**
	 * How names are shown: centred in their area.
	 */
	protected ITextAppearanceRO getTextAppearance() {
		TextAppearance textAppearance = new TextAppearance();
		textAppearance.setAlignment(new Alignment(2, 16));
		textAppearance.setTextLineHeight(TEXT_LINE_HEIGHT);
		textAppearance.setInsets(new Insets(TEXT_INSETS));
		return textAppearance;
	}
}
