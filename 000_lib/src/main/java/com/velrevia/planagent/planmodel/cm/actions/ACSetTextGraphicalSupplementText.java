/*
 * Sets the text of one text supplement and can put the earlier text back on undo.
 */
package com.velrevia.planagent.planmodel.cm.actions;

import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Gives a text supplement a new text.
 */
public class ACSetTextGraphicalSupplementText extends Action {

	private final PMGraphicalSupplementText supplement;
	private final String text;
	/**
	 * Read in execute, so undo restores the text present when the action ran. Example: text "A",
	 * execute with "B" stores "A" and sets "B", and undo sets "A" again.
	 */
	private String oldText;

	public ACSetTextGraphicalSupplementText(ActionContext actionContext, IPMGraphicalSupplementTextRW supplement, String text) {
		super(actionContext);
		// The cast admits only PMGraphicalSupplementText instances; any other kind fails here with
		// a ClassCastException.
		this.supplement = (PMGraphicalSupplementText) supplement;
		this.text = text;
	}

	public void execute() {
		this.oldText = this.supplement.getText();
		this.supplement.setText(this.text);
	}

	public void undo() {
		this.supplement.setText(this.oldText);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.supplement.getPlanElementRW();
	}
}
