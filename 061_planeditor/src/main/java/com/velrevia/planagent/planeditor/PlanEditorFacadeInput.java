package com.velrevia.planagent.planeditor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of a plan editor: the plan agent that opened it. Two inputs are equal only when they
 * hold the same agent, so one plan can be open in several editors (an old version, other display
 * parameters).
 */
public class PlanEditorFacadeInput implements IEditorInput {

	private final PlanEditorAgent agent;

	public PlanEditorFacadeInput(PlanEditorAgent agent) {
		this.agent = agent;
	}

	public PlanEditorAgent getAgent() {
		return this.agent;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return this.agent.getImageDescriptor();
	}

	public String getName() {
		return this.agent.getPlanName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	public boolean equals(Object object) {
		return object instanceof PlanEditorFacadeInput && ((PlanEditorFacadeInput) object).agent.getInput().getPlanUID().equals(this.agent.getInput().getPlanUID())
				&& ((PlanEditorFacadeInput) object).agent == this.agent;
	}

	public int hashCode() {
		return this.agent.getInput().getPlanUID().hashCode();
	}
}
