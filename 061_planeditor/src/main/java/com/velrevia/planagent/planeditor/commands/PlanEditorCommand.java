package com.velrevia.planagent.planeditor.commands;

import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorCommand;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerCommand;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command of the plan editor: its own part changes the plan through transactions; the part the
 * frame takes on request (e.g. renaming the unique element of a plan element) is done after it
 * and undone before it.
 */
public abstract class PlanEditorCommand extends Command implements IPlanEditorCommand {

	private IPlanEditorControllerCommand mgrCommand;
	private final List<Transaction> transactions = new ArrayList<Transaction>();

	protected PlanEditorCommand(String label) {
		super(label);
	}

	public void setMgrCommand(IPlanEditorControllerCommand mgrCommand) {
		this.mgrCommand = mgrCommand;
	}

	public IPlanEditorControllerCommand getMgrCommand() {
		return this.mgrCommand;
	}

	/**
	 * Asks the frame (may show dialogs, so call once right before executing).
	 */
	public boolean canExecute() {
		return this.mgrCommand == null || this.mgrCommand.canExecuteInGeneral() && this.mgrCommand.canExecuteNow();
	}

	public void execute() {
		this.transactions.clear();
		executePlanPart();
		if (this.mgrCommand != null) {
			this.mgrCommand.execute();
		}
	}

	/**
	 * Does the part of the plan editor, running its transactions through {@link #run(Transaction)}.
	 */
	protected abstract void executePlanPart();

	/**
	 * Does the transaction if it is valid and keeps it for undoing.
	 *
	 * @return whether it was done
	 */
	protected boolean run(Transaction transaction) {
		if (transaction.isValid() && transaction.dodo()) {
			this.transactions.add(transaction);
			return true;
		}
		return false;
	}

	public boolean canUndo() {
		return this.mgrCommand == null || this.mgrCommand.canUndoNow();
	}

	public void undo() {
		if (this.mgrCommand != null) {
			this.mgrCommand.undo();
		}
		for (int i = this.transactions.size() - 1; i >= 0; i--) {
			this.transactions.get(i).undo();
		}
	}

	public void redo() {
		for (Transaction transaction : this.transactions) {
			transaction.redo();
		}
		if (this.mgrCommand != null) {
			this.mgrCommand.redo();
		}
	}

	/**
	 * Whether the command changed the plan, so the plan editor is dirty.
	 */
	public boolean makesPlanRelatedChanges() {
		return !this.transactions.isEmpty() || this.mgrCommand != null && this.mgrCommand.makesPlanRelatedChanges();
	}
}
