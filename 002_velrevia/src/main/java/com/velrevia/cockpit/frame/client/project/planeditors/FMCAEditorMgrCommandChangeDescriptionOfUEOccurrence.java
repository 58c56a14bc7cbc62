/*
 * An undoable command that changes the description of a unique element reached through one of its
 * plan occurrences. The constructor fixes the element UID and the description seen at that time.
 * canExecuteNow asks for the new text and checks permission to modify the description attribute.
 * execute, undo and redo look the element up again by UID and write through changeUE, which gets
 * locks and permissions through a transaction controller before it sets the attribute.
 * Modification problems are shown in a dialog rather than thrown to the caller.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.MultiLineInputDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence extends FMCAEditorMgrCommand {

	private static final ILogger	logger	= Logger.getLogger(FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.class);
	private final IPlanElement		planElement;

	/**
	 * Taken from the occurrence at construction. execute only writes while the element still has
	 * this description, and undo writes it back.
	 */
	private final String			oldDesc;
	private String					newDesc;
	/**
	 * The element is looked up by this UID on every step rather than held, so each step sees its
	 * current state; a null lookup is skipped by execute and by changeUE.
	 */
	private final String			uniqueElementUID;

	public FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence(final IExternalPlanEditorControllerExtension controllerExtension, final IPlanElement planElement) {
		super(controllerExtension);

		this.planElement = planElement;
		this.oldDesc = planElement.getPlanElementDescription();
		this.uniqueElementUID = this.getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElementOccurence(planElement).getElementUID();
	}

	public boolean canExecuteInGeneral() {
		return true;
	}

	public boolean canExecuteNow() {

		final IUniqueElement uniqueElement = this.getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(this.uniqueElementUID);

		final Shell parentShell = this.getPlanEditorControllerExtension().getWorkbenchPage().getWorkbenchWindow().getShell();

		MultiLineInputDialog inputDialog = new MultiLineInputDialog(parentShell, 
				Messages.getString("FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.change_global_element_desc"), //$NON-NLS-1$
				Messages.getString("FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.enter_new_name"),  //$NON-NLS-1$
				planElement.getPlanElementDescription(),
				null);

		final int answer = inputDialog.open();
		final boolean canExecute;
		if (answer == Window.OK) {
			// Stored even when the permission check below fails. A cancelled dialog leaves any
			// earlier value untouched.
			this.newDesc = inputDialog.getValue();
			final Collection<IModificationProblem> problems = new ArrayList<>();

			// Only read-write elements are checked; any other element type adds no problems, so
			// the command is allowed to run.
			if (uniqueElement instanceof IUniqueElementRW) {

				final IUniqueElementRW rw = (IUniqueElementRW) uniqueElement;
				final Collection<IModificationProblem> renameProblems = rw.checkGeneralAttributeModificationPermission(rw
						.getAttributeType(UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION));
				problems.addAll(renameProblems);
			}

			if (problems.isEmpty()) {
				canExecute = true;
			} else {
				// The problems are shown to the user here, and the false result tells the caller
				// not to execute.
				final IWorkbenchPage workbenchPage = this.getPlanEditorControllerExtension().getEditorPart().getSite().getPage();
				ModificationProblemsDialog.showModificationProblemsDialog(problems, workbenchPage.getWorkbenchWindow().getShell());
				canExecute = false;
			}
		} else {
			canExecute = false;
		}

		return canExecute;
	}

	public boolean makesPlanRelatedChanges() {
		return true;
	}

	public void execute() {
		// A single-slot array lets the anonymous Runnable, which cannot throw a checked exception,
		// hand the failure out. The dialog opens after the deferred block has finished.
		final EXModificationProblem[] es = new EXModificationProblem[1];
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				try {
					final IUniqueElement uniqueElement = FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.getProjectAgent().getPlanAgentUniqueElementManager()
							.getUniqueElement(FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.uniqueElementUID);
					if (uniqueElement != null) {
						// If the description changed since construction, for example oldDesc "A"
						// but current "B", the write is skipped without notice.
						if (uniqueElement.getDescription().equals(FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.oldDesc)) {

							FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.changeUE(uniqueElement, FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.newDesc);
						}
					}
				} catch (final EXModificationProblem e) {
					es[0] = e;
				}
			}
		});

		if (es[0] != null) {
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(es[0].getModificationProblems(), null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			problemsDialog.open();
		}
	}

	/**
	 * Null and non-read-write elements are ignored. Permission and lock requests run as one
	 * transaction, and any problem aborts with EXModificationProblem before the attribute is
	 * touched. A permission or lock failure inside setAttribute itself is only logged.
	 */
	private void changeUE(final IUniqueElement uniqueElement, final String descToAssign) throws EXModificationProblem {
		if (uniqueElement != null && uniqueElement instanceof IUniqueElementRW) {
			final IUniqueElementRW rw = (IUniqueElementRW) uniqueElement;
			// The text is converted to a value of the text data type and keyed by the description
			// attribute id.
			final IAttribute newAttribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(descToAssign, null,
					null));

			final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
					this.getProjectAgent());
			rw.requestAttributeModificationPermission(newAttribute, transactionController);
			final Collection<IModificationProblem> problems = transactionController.execute();
			if (!problems.isEmpty()) {
				throw new EXModificationProblem(problems);
			}

			try {
				rw.setAttribute(newAttribute);
			} catch (final EXNoPermission e) {
				FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.logger.error("could not execute", e); //$NON-NLS-1$
			} catch (final EXNoLock e) {
				FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Undo is offered only while the element still shows newDesc, for example newDesc "B" and
	 * current "B". A later edit to "C" or a missing element makes this false.
	 */
	public boolean canUndoNow() {
		final IUniqueElement uniqueElement = this.getProjectAgent().getPlanAgentUniqueElementManager().getUniqueElement(this.uniqueElementUID);

		if (uniqueElement != null) {
			if (uniqueElement.getDescription().equals(this.newDesc)) {
				return true;
			}
		}
		return false;
	}

	public void undo() {
		final EXModificationProblem[] es = new EXModificationProblem[1];
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			public void run() {
				try {
					final IUniqueElement uniqueElement = FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.getProjectAgent().getPlanAgentUniqueElementManager()
							.getUniqueElement(FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.uniqueElementUID);
					// Unlike execute, undo does not compare the current description first;
					// canUndoNow does that check.
					FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.changeUE(uniqueElement, FMCAEditorMgrCommandChangeDescriptionOfUEOccurrence.this.oldDesc);
				} catch (final EXModificationProblem e) {
					es[0] = e;
				}
			}
		});

		if (es[0] != null) {

			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(es[0].getModificationProblems(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			problemsDialog.open();
		}
	}

	public void redo() {
		// Redo repeats execute, including its check against oldDesc, which holds again after a
		// successful undo.
		this.execute();
	}

}
