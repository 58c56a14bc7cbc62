/*
 * Declares what a caller can do inside one pending transaction: allocate temporary files, assign,
 * read or remove the content for a file key, and end the transaction with commit or rollback.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import com.velrevia.cockpit.cockpitlib.client.files.IContentWriter;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.IOException;

/**
 * Transactional services on a file set. At most one transaction per file set
 * is pending at any one point in time.
 */
public interface IFileSetTransaction {
	public ModificationFile allocateTmpFile(final FileKey.FileNameConvention convention) throws IOException, JvmExternalResourceInteractionException;
	public void assignContent(final FileKey fileKey, final ModificationFile content) throws InvalidContentAssignmentException;
	public void assignContent(final FileKey fileKey, final IContentWriter contentWriter) throws IOException, InvalidContentAssignmentException, JvmExternalResourceInteractionException;
	public void assignContent(final FileKey fileKey, final FileKey contentFileKey) throws InvalidContentAssignmentException;
	public ModificationFile getContent(final FileKey fileKey);
	public void removeContent(final FileKey fileKey);
	public void commit() throws FileSetTransactionAbortedException;
	public void rollback();
	/**
	 * Checked by executeAsTransaction after the body and the commit; a transaction that is not yet
	 * terminated there is rolled back.
	 */
	public boolean isTerminated();
}
