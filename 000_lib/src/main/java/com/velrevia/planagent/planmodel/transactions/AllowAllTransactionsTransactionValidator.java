/*
 * One shared, stateless validator whose isValid is always true, so it never makes a transaction
 * undo itself.
 */
package com.velrevia.planagent.planmodel.transactions;

/**
 * Lets every transaction stand.
 */
public class AllowAllTransactionsTransactionValidator implements ITransactionValidator {

	private static final AllowAllTransactionsTransactionValidator instance = new AllowAllTransactionsTransactionValidator();

	public static AllowAllTransactionsTransactionValidator getInstance() {
		return instance;
	}

	/**
	 * Private, so the instance behind getInstance is the only one.
	 */
	private AllowAllTransactionsTransactionValidator() {
	}

	public boolean isValid(Transaction transaction) {
		return true;
	}
}
