package com.velrevia.cockpit.cockpitlib.client.files;

import java.lang.reflect.InvocationTargetException;

/**
 * Lets callers group several writes so that only the state at the end of the code reaches the
 * disc.
 */
public interface IFileAccessor {

	/**
	 * Executes code. Write operations in the context of the code are delayed
	 * until the code completes.
	 * 
	 * @param runnable
	 *            The code to execute.
	 * @throws InvocationTargetException
	 *             if the code throws
	 */
	public void doWithDelayedWriteThrough(Runnable runnable) throws InvocationTargetException;

}
