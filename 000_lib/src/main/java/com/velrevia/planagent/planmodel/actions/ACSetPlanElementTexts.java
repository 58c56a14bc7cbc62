/*
 * Keeps a plan element's name and description as one undoable step. execute saves both old texts
 * before writing any new one, and undo writes both saved texts back, so undo must come after
 * execute.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Renames a plan element or changes its description; a null text stays as it is.
 */
public class ACSetPlanElementTexts extends Action {

	private final PMPlanElement planElement;
	private final String name;
	private final String description;
	private String oldName;
	private String oldDescription;

	public ACSetPlanElementTexts(ActionContext actionContext, IPMPlanElementRW planElement, String name, String description) {
		super(actionContext);
		// The cast needs the implementation class, so a read-write element of any other class
		// fails here with a ClassCastException.
		this.planElement = (PMPlanElement) planElement;
		this.name = name;
		this.description = description;
	}

	public void execute() {
		this.oldName = this.planElement.getName();
		this.oldDescription = this.planElement.getDescription();
		if (this.name != null) {
			this.planElement.setName(this.name);
		}
		if (this.description != null) {
			this.planElement.setDescription(this.description);
		}
	}

	public void undo() {
		// Both texts are restored even if only one was changed, which leaves the unchanged one as
		// it was.
		this.planElement.setName(this.oldName);
		this.planElement.setDescription(this.oldDescription);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.planElement;
	}
}
