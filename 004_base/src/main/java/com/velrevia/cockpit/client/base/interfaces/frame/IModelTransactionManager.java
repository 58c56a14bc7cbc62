package com.velrevia.cockpit.client.base.interfaces.frame;

/**
 * The model transaction manager controls the transaction of the model e.g. the parent documents. 
 * This affects attributes which influence each other
 */
public interface IModelTransactionManager {

	/**
	 * Value of getTransactionParenthesisCount while the current thread holds no transaction;
	 * isInTransaction is true exactly when the count is above it. Nested executeTransaction calls
	 * run inside the outer transaction with no effect of their own.
	 */
	public static final int transactionParenthesisCountInitialValue = 0;
	
	/**
	 * Executes a transaction. Inside the runnable several changes of the model can be applied. 
	 * After the runnable is executed the transaction manager ensures that all models of relevant attributes are recalculated 
	 * and that they contain consistent values.
	 * 
	 * Nested calls are possible but they have no effect.
	 */
	public abstract void executeTransaction(Runnable runnable);

	/**
	 * Returns the number of executing transaction. E.g. the value 1 indicates that one transaction is holded.
	 * 
	 * This method should be used by a model whenever it fires several changes which effect all other changes
	 * By wrapping all changes of a model in a transaction (see executeTransaction for an easy way to do that)
	 * a inner-model cares about firing events consistently
	 * 
	 * @return 0 indicates that the current thread doesn't hold a transaction, a value > 0, otherwise
	 */
	public abstract int getTransactionParenthesisCount();

	
	/**
	 * Indicates whether the current thread holds a transaction lock.
	 * 
	 * @return Returns true, if the current thread holds at least one transaction lock. Otherwise, false is returned.
	 */
	public abstract boolean isInTransaction();

}
