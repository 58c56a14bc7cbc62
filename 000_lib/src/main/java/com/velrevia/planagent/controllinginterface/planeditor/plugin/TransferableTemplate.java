/*
 * Pairs the description of a new plan element with the transfer content that carries the plan
 * fragment holding it, so a drag source can show the element and hand over the content.
 */
package com.velrevia.planagent.controllinginterface.planeditor.plugin;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

/**
 * A new plan element as content to drag into a plan editor.
 */
public class TransferableTemplate {

	private final IPlanAgentPlanElement planElement;
	/**
	 * The transfer content built around the fragment; the getter hands out this same object.
	 */
	private final MultipleObjectTransferContent transferableTemplate;

	public TransferableTemplate(IPlanAgentPlanElement planElement, MultipleObjectTransferContent transferableTemplate) {
		this.planElement = planElement;
		this.transferableTemplate = transferableTemplate;
	}

	public IPlanAgentPlanElement getPlanElement() {
		return this.planElement;
	}

	public MultipleObjectTransferContent getTransferableTemplate() {
		return this.transferableTemplate;
	}
}
