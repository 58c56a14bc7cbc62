/*
 * Renames one plan element as an undoable command. canExecuteNow asks the user for a name in an
 * input dialog prefilled with the current name. execute, undo and redo each write a trimmed name
 * to the element through the plan editor controller extension. Each write runs inside the project
 * agent's deferred property change propagation, and execute records the name held just before the
 * change so that undo can put it back.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;

import java.util.Collections;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class FMCAEditorMgrCommandRenameLocalElement extends FMCAEditorMgrCommand {

	/**
	 * Target of every write; only its UID is passed on, as the key of a one-entry map.
	 */
	private final IPlanElement elementToRename;

	/**
	 * Holds the user input from the last canExecuteNow, or null when the dialog was cancelled; it
	 * is stored untrimmed and trimmed at each write.
	 */
	private String newName;
	/**
	 * Set by execute, not by the constructor, so undo restores the name the element had at the
	 * moment execute ran.
	 */
	private String oldName;
	
	public FMCAEditorMgrCommandRenameLocalElement(IExternalPlanEditorControllerExtension planEditorControllerExtension, IPlanElement localElement) {
		super(planEditorControllerExtension);
		this.elementToRename = localElement;
	}

	public boolean canExecuteInGeneral() {
		return true;
	}

	public boolean canExecuteNow() {
		// Cleared first so that a cancelled dialog makes this call return false even when an
		// earlier call had stored a name.
		this.newName = null;
		
		Shell parentShell = getPlanEditorControllerExtension().getWorkbenchPage().getWorkbenchWindow().getShell();
		
		InputDialog inputDialog = new InputDialog(parentShell, Messages.getString("FMCAEditorMgrCommandRenameLocalElement.rename_local_element"), Messages.getString("FMCAEditorMgrCommandRenameLocalElement.enter_new_name"), this.elementToRename.getPlanElementName(), null);  //$NON-NLS-1$//$NON-NLS-2$
		int answer = inputDialog.open();
		
		if (answer == Window.OK) {
			this.newName = inputDialog.getValue();
		}
		if (this.newName != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean makesPlanRelatedChanges() {
		return true;
	}

	public void execute() {

		getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				// Read inside the deferred block, right before the new name is written, so the
				// value captured is the one being replaced.
				FMCAEditorMgrCommandRenameLocalElement.this.oldName = FMCAEditorMgrCommandRenameLocalElement.this.elementToRename.getPlanElementName();
				getPlanEditorControllerExtension().setPlanElementName(Collections.singletonMap(FMCAEditorMgrCommandRenameLocalElement.this.elementToRename.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(FMCAEditorMgrCommandRenameLocalElement.this.newName.trim(), null,null, null)));
			}
		});
		
	}

	public boolean canUndoNow() {
		return true;
	}

	public void undo() {
	
		getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				getPlanEditorControllerExtension().setPlanElementName(Collections.singletonMap(FMCAEditorMgrCommandRenameLocalElement.this.elementToRename.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(FMCAEditorMgrCommandRenameLocalElement.this.oldName.trim(), null,null, null)));
			}
		});
	}

	public void redo() {
	
		getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				getPlanEditorControllerExtension().setPlanElementName(Collections.singletonMap(FMCAEditorMgrCommandRenameLocalElement.this.elementToRename.getPlanElementUID(), new NameAndDescriptionAndCommentAndAspectID(FMCAEditorMgrCommandRenameLocalElement.this.newName.trim(), null,null, null)));
			}
		});
	}

}
