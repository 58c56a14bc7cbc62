/*
 * Work run inside one transaction; throwing from run triggers a rollback.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

public interface IFileSetTransactionBody {
	public void run(final IFileSetTransaction transaction) throws Exception;
}
