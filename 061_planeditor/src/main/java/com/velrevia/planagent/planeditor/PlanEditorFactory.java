/*
 * Makes plan editor agents: it maps the input extension's init mode to a working mode, builds a
 * PlanEditorAgent and opens an editor for it in the given workbench page. Only a
 * PlanEditorInputExtension with init mode 2 gives working mode 1; anything else, a null extension
 * included, gives 3. Creation needs a PlanEditorFactoryInput and fails with
 * EXPlanAgentCreationException unless the opened editor is a PlanEditor that the agent reports as
 * its own.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.planagent.controllinginterface.planeditor.PlanEditorFactoryInput;
import com.velrevia.planagent.controllinginterface.planeditor.PlanEditorInputExtension;

import de.welreren.lib.util.gui.IProgressDisplay;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

/**
 * Makes the plan editors, plan agent type {@value #PLAN_AGENT_TYPE_ID}. Init mode 2 opens a plan
 * for editing (working mode 1), init mode 3 for showing projections (working mode 3).
 */
public class PlanEditorFactory implements IPlanAgentFactory {

	public static final String PLAN_AGENT_TYPE_ID = "com.velrevia.planagent.planeditor"; //$NON-NLS-1$

	public int getInitMode(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension) {
		// Reports init mode 2 for working mode 1 and init mode 1 otherwise; an extension with init
		// mode 2 thus gets 2 back.
		return getWorkingMode(inputExtension) == 1 ? 2 : 1;
	}

	private static int getWorkingMode(PlanAgentInputExtension inputExtension) {
		if (inputExtension instanceof PlanEditorInputExtension && ((PlanEditorInputExtension) inputExtension).getInitMode() == 2) {
			return 1;
		}
		return 3;
	}

	public IPlanAgent createPlanAgent(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension, IProgressDisplay progressDisplay)
			throws EXPlanAgentCreationException {
		if (!(factoryInput instanceof PlanEditorFactoryInput)) {
			throw new EXPlanAgentCreationException("plan editors need a workbench page"); //$NON-NLS-1$
		}
		PlanEditorFactoryInput editorFactoryInput = (PlanEditorFactoryInput) factoryInput;
		// The controller extension comes only from a PlanEditorInputExtension; with any other
		// extension the agent gets null.
		PlanEditorAgent agent = new PlanEditorAgent(planAgentInput,
				inputExtension instanceof PlanEditorInputExtension ? ((PlanEditorInputExtension) inputExtension).getControllerExtension() : null,
				editorFactoryInput.getImageDescriptor(), getWorkingMode(inputExtension));
		try {
			IEditorPart editor = editorFactoryInput.getWorkbenchPage().openEditor(new PlanEditorFacadeInput(agent), PlanEditor.ID);
			// openEditor can return a part that is not a PlanEditor, or one not tied to this
			// agent; both count as failure.
			if (!(editor instanceof PlanEditor) || agent.getEditor() != editor) {
				throw new EXPlanAgentCreationException("the plan editor could not be opened"); //$NON-NLS-1$
			}
		} catch (PartInitException e) {
			// The PartInitException is kept as the cause.
			throw new EXPlanAgentCreationException("the plan editor could not be opened", e); //$NON-NLS-1$
		}
		return agent;
	}
}
