/*
 * Extends the generic plan agent with what a plan editor needs: the controller extension, an
 * image, the starting working mode and the editor itself. The editor is attached after
 * construction through setEditor and is null until then. For that reason, content changes, reloads
 * and plan info changes from the base class are forwarded only when an editor is present. Names
 * and descriptions supplied from outside are first written into the plan model through
 * transactions, and then handed on to the base class.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanInfo;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.planmodel.actions.ACSetPlanElementTexts;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;
import com.velrevia.planagent.planview.agent.AbstractPlanAgent;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The plan agent of a plan editor: it holds the plan and opens the editor showing it.
 */
public class PlanEditorAgent extends AbstractPlanAgent {

	private static final ILogger logger = Logger.getLogger(PlanEditorAgent.class);

	private final IPlanEditorControllerExtension controllerExtension;
	private final ImageDescriptor imageDescriptor;
	private final int initialWorkingMode;
	/**
	 * Set by setEditor after construction and null before that. The editor also serves as this
	 * agent's extension.
	 */
	private PlanEditor editor;

	/**
	 * @param initialWorkingMode 1 for editing, 3 for showing projections
	 */
	public PlanEditorAgent(PlanAgentInput input, IPlanEditorControllerExtension controllerExtension, ImageDescriptor imageDescriptor, int initialWorkingMode)
			throws EXPlanAgentCreationException {
		super(input);
		this.controllerExtension = controllerExtension;
		this.imageDescriptor = imageDescriptor;
		this.initialWorkingMode = initialWorkingMode;
	}

	/**
	 * Returns the editor, so the result is null until setEditor has run.
	 */
	public IPlanAgentExtension getPlanAgentExtension() {
		return this.editor;
	}

	void setEditor(PlanEditor editor) {
		this.editor = editor;
	}

	public PlanEditor getEditor() {
		return this.editor;
	}

	public IPlanEditorControllerExtension getControllerExtension() {
		return this.controllerExtension;
	}

	public ImageDescriptor getImageDescriptor() {
		return this.imageDescriptor;
	}

	public int getInitialWorkingMode() {
		return this.initialWorkingMode;
	}

	/**
	 * The name of the plan as the frame knows it, else as the plan file has it.
	 */
	public String getPlanName() {
		// The lookup order is the plan info's qualified name, then the plan's own name, then the
		// plan UID from the input. The first non-null value wins.
		IPlanInfo planInfo = getContent().getPlanInfo();
		if (planInfo != null && planInfo.getFullQualifiedPlanNameName() != null) {
			return planInfo.getFullQualifiedPlanNameName();
		}
		String name = getPlan().getName();
		return name == null ? getInput().getPlanUID() : name;
	}

	protected void contentChanged() {
		if (this.editor != null) {
			this.editor.contentChanged();
		}
	}

	protected void planReloaded() {
		if (this.editor != null) {
			this.editor.planReloaded();
		}
	}

	/**
	 * The base class handles the new info first, and the editor is then told that its name may
	 * have changed.
	 */
	public void planInfoChanged(IPlanInfo planInfo) {
		super.planInfoChanged(planInfo);
		if (this.editor != null) {
			this.editor.planNameChanged();
		}
	}

	/**
	 * The names and descriptions the frame gives are also written into the plan, so its file holds
	 * them.
	 */
	public void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName) {
		// Every transaction started here runs with the dummy action parameters.
		ActionParameters actionParameters = ActionParameters.DUMMY;
		for (Map.Entry<String, ? extends INameAndDescriptionAndCommentAndAspectID> entry : planElementUID2newName.entrySet()) {
			final PMPlanElement planElement = getPlan().getPlanElement(entry.getKey());
			final INameAndDescriptionAndCommentAndAspectID texts = entry.getValue();
			// Entries whose UID has no element in the plan, or whose texts are null, are skipped.
			if (planElement == null || texts == null) {
				continue;
			}
			try {
				// The name is written only when it is given and differs from the current one.
				// Elements with the outline-and-name supplement take it through the supplement
				// transaction. Any other element takes it through setTexts, which keeps its
				// current description.
				if (texts.getName() != null && !texts.getName().equals(planElement.getName())) {
					if (planElement instanceof PMPlanElementWithOutlineAndNameAndDescriptionSupplement) {
						run(new TASetPlanElementNameSupplement(planElement, actionParameters, texts.getName()));
					} else {
						setTexts(planElement, texts.getName(), planElement.getDescription());
					}
				}
				// This step is separate from the name step, so changing both runs two
				// transactions. The name passed here is read from the element again at this point.
				if (texts.getDescription() != null && !texts.getDescription().equals(planElement.getDescription())) {
					setTexts(planElement, planElement.getName(), texts.getDescription());
				}
			} catch (RuntimeException e) {
				logger.error("texts of plan element " + entry.getKey() + " could not be set", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// The base class receives the whole map, including the entries skipped above.
		super.setPlanElementNames(planElementUID2newName);
	}

	/**
	 * Wraps ACSetPlanElementTexts in a transaction on the plan. The action is built inside execute
	 * because it needs that transaction's ActionContext.
	 */
	private void setTexts(final PMPlanElement planElement, final String name, final String description) {
		run(new Transaction(getPlan(), ActionParameters.DUMMY) {
			protected void execute(ActionContext actionContext) {
				actionContext.execute(new ACSetPlanElementTexts(actionContext, planElement, name, description));
			}
		});
	}
}
