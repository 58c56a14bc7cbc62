package com.velrevia.planagent.planmodel.transactions;

/**
 * Checks the plan, or a plan element of it, once a transaction is done; an invalid result undoes
 * the transaction.
 */
public interface ITransactionValidator {

	boolean isValid(Transaction transaction);
}
