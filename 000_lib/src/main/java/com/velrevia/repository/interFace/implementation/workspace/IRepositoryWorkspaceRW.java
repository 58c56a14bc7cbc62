package com.velrevia.repository.interFace.implementation.workspace;

import com.velrevia.repository.interFace.transactions.IRepositoryTransactionManager;

/**
 * A workspace through which the repository's data is changed as well.
 */
public interface IRepositoryWorkspaceRW extends IRepositoryWorkspaceRO {

	IRepositoryTransactionManager getTransactionManager();
}
