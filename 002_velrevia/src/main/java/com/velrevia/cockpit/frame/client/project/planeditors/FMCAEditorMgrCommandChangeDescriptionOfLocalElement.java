/*
 * An undoable command that edits the description of one plan element through a multi-line dialog.
 * canExecuteNow shows the dialog, prefilled with the current description, and stores the entered
 * text. execute records the description current at that moment and writes the new one; undo writes
 * the recorded one back, and redo writes the new one again. All writes go through the controller's
 * setPlanElementName inside deferred property-change propagation.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.lib.eclipse.gui.dialogs.MultiLineInputDialog;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;

import java.util.Collections;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class FMCAEditorMgrCommandChangeDescriptionOfLocalElement extends FMCAEditorMgrCommand {

	private final IPlanElement elementToRename;
	private String newDesc;
	/**
	 * Captured in execute, not in the constructor, so undo restores the description as it was just
	 * before the change.
	 */
	private String oldDesc;

	public FMCAEditorMgrCommandChangeDescriptionOfLocalElement(
			final IExternalPlanEditorControllerExtension controllerExtension,
			final IPlanElement localElement) {
		super(controllerExtension);

		this.elementToRename = localElement;
	}

	/**
	 * Always true; the real gate is canExecuteNow.
	 */
	public boolean canExecuteInGeneral() {
		return true;
	}

	public boolean canExecuteNow() {

		// Reset first so that a cancelled dialog yields false even when an earlier call stored a
		// value.
		this.newDesc = null;

		final Shell parentShell = this.getPlanEditorControllerExtension().getWorkbenchPage().getWorkbenchWindow().getShell();

		MultiLineInputDialog inputDialog = new MultiLineInputDialog(parentShell, 
				Messages.getString("FMCAEditorMgrCommandChangeDescriptionOfLocalElement.change_local_element_desc"), //$NON-NLS-1$
				Messages.getString("FMCAEditorMgrCommandChangeDescriptionOfLocalElement.enter_new_name"), //$NON-NLS-1$
				this.elementToRename.getPlanElementDescription(), 
				null);
		
		int answer = inputDialog.open();
		if (answer == Window.OK) {
			this.newDesc = inputDialog.getValue();
		}
		
		if (this.newDesc != null) {
			return true;
		}
		
		return false;
	}

	public boolean makesPlanRelatedChanges() {
		return true;
	}

	public void execute() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.oldDesc = FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.elementToRename.getPlanElementDescription();
				// The map holds one entry keyed by the element UID; the value fills only the
				// description slot and passes null for the other three.
				FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.getPlanEditorControllerExtension().setPlanElementName(
						Collections.singletonMap(FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.elementToRename.getPlanElementUID(),
								new NameAndDescriptionAndCommentAndAspectID(null, FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.newDesc, null, null)));
			}
		});
	}

	public boolean canUndoNow() {
		return true;
	}

	public void undo() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				// Writes oldDesc, so undo relies on execute having run; before that, oldDesc is
				// null.
				FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.getPlanEditorControllerExtension().setPlanElementName(
						Collections.singletonMap(FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.elementToRename.getPlanElementUID(),
								new NameAndDescriptionAndCommentAndAspectID(null, FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.oldDesc, null, null)));
			}
		});
	}

	public void redo() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.getPlanEditorControllerExtension().setPlanElementName(
						Collections.singletonMap(FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.elementToRename.getPlanElementUID(),
								new NameAndDescriptionAndCommentAndAspectID(null, FMCAEditorMgrCommandChangeDescriptionOfLocalElement.this.newDesc, null, null)));
			}
		});
	}
}
