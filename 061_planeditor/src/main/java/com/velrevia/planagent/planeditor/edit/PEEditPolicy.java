package com.velrevia.planagent.planeditor.edit;

import org.eclipse.gef.commands.Command;

/**
 * One way a plan element can be edited, installed under a role with its edit part.
 */
public abstract class PEEditPolicy {

	private PEPlanElement host;

	void setHost(PEPlanElement host) {
		this.host = host;
	}

	public PEPlanElement getHost() {
		return this.host;
	}

	/**
	 * Whether the policy answers the request; the plan editor offers the request in its menus then.
	 */
	public abstract boolean understandsRequest(PERequest request);

	/**
	 * The command doing the request; null if the policy does not handle it or the user cancelled.
	 */
	public abstract Command getCommand(PERequest request);
}
