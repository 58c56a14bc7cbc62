package com.velrevia.repository.interFace.transactions;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;

/**
 * A transaction on a workspace, based on one snapshot: its actions are carried out one after the
 * other on the current snapshot, which must still be the snapshot the transaction is based on or
 * one made by the transaction itself.
 */
public interface IRepositoryTransaction {

	void appendAction(RSAComplexGenericModification action) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied, EXTransactionExecution;

	void closeTransaction();
}
