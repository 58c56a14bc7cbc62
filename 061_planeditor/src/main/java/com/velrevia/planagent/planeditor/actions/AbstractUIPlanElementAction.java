package com.velrevia.planagent.planeditor.actions;

import com.velrevia.planagent.controllinginterface.planeditor.plugin.ContextMenuContext;
import com.velrevia.planagent.planeditor.PlanEditor;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * An action of the context menu of plan editors on the selected plan elements; it does its command
 * in the plan editor.
 */
public abstract class AbstractUIPlanElementAction extends Action {

	private final ContextMenuContext context;

	protected AbstractUIPlanElementAction(ContextMenuContext context) {
		this.context = context;
	}

	protected ContextMenuContext getContext() {
		return this.context;
	}

	/**
	 * The plan editor of the context; null if the context is no plan editor.
	 */
	protected PlanEditor getPlanEditor() {
		return this.context.getWorkbenchPart() instanceof PlanEditor ? (PlanEditor) this.context.getWorkbenchPart() : null;
	}

	/**
	 * The plan elements the action works on must all be of this type; null for any type.
	 */
	protected abstract Class<? extends IPMPlanElementRO> getIPlanElementROType();

	/**
	 * The command doing the action on the selected edit parts; null for none.
	 */
	protected abstract Command getCommand(List<PEPlanElement> editParts);

	/**
	 * Whether the action is shown, greyed, when it is not enabled.
	 */
	protected abstract boolean isVisibleIfDisabled();

	protected abstract boolean isVisibleInProjectionMode();

	protected abstract boolean calculateEnabled();

	/**
	 * The group of the context menu the action goes into; null for the additions.
	 */
	public abstract String getPreferedMenuGroup();

	/**
	 * The selected edit parts of plan elements, in the order of selection.
	 */
	protected List<PEPlanElement> getSelectedPlanElements() {
		List<PEPlanElement> selected = new ArrayList<PEPlanElement>();
		ISelection selection = this.context.getSelectionProvider() == null ? null : this.context.getSelectionProvider().getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (element instanceof PEPlanElement) {
					selected.add((PEPlanElement) element);
				}
			}
		}
		return selected;
	}

	/**
	 * Whether the selected plan elements fit the type the action needs.
	 */
	protected boolean isSelectionOfType() {
		Class<? extends IPMPlanElementRO> type = getIPlanElementROType();
		if (type == null) {
			return true;
		}
		List<PEPlanElement> selected = getSelectedPlanElements();
		if (selected.isEmpty()) {
			return false;
		}
		for (PEPlanElement part : selected) {
			if (!type.isInstance(part.getModel())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the action belongs into the context menu of the context; sets whether it is enabled.
	 */
	public boolean interested(ContextMenuContext menuContext) {
		PlanEditor editor = menuContext.getWorkbenchPart() instanceof PlanEditor ? (PlanEditor) menuContext.getWorkbenchPart() : null;
		if (editor == null) {
			return false;
		}
		if (editor.getWorkingMode() != 1 && !isVisibleInProjectionMode()) {
			return false;
		}
		if (!isSelectionOfType()) {
			return false;
		}
		boolean enabled = calculateEnabled();
		setEnabled(enabled);
		return enabled || isVisibleIfDisabled();
	}

	public void run() {
		PlanEditor editor = getPlanEditor();
		if (editor == null) {
			return;
		}
		Command command = getCommand(getSelectedPlanElements());
		if (command != null) {
			editor.execute(command);
		}
	}
}
