package de.welreren.psc.client;

/**
 * Runs what touches the user interface in the thread that may touch it.
 */
public interface IExecUIOperations {

	/**
	 * Runs the runnable in the user interface thread and waits until it has run.
	 */
	void syncExec(Runnable runnable);

	/**
	 * Has the runnable run in the user interface thread later.
	 */
	void asyncExec(Runnable runnable);
}
