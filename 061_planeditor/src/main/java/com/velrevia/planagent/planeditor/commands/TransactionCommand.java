/*
 * Wraps any number of plan transactions into one undoable editor command, run in the given order.
 */
package com.velrevia.planagent.planeditor.commands;

import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.Arrays;
import java.util.List;

/**
 * Does transactions of the plan one after the other.
 */
public class TransactionCommand extends PlanEditorCommand {

	private final List<Transaction> transactions;

	public TransactionCommand(String label, Transaction... transactions) {
		super(label);
		this.transactions = Arrays.asList(transactions);
	}

	/**
	 * Executable if at least one transaction is valid and the frame check passes; run skips the
	 * invalid ones.
	 */
	public boolean canExecute() {
		for (Transaction transaction : this.transactions) {
			if (transaction.isValid()) {
				return super.canExecute();
			}
		}
		return false;
	}

	protected void executePlanPart() {
		for (Transaction transaction : this.transactions) {
			run(transaction);
		}
	}
}
