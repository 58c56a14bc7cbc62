package com.velrevia.repository.clientadapter.interFace;

/**
 * Manages sequences.
 * The sequence is an naturally ordered sequence of repository objects referring to one parent
 * object. The parent object can be a data or a document. If a document is passed as parent, the 
 * sequence denotes the order of repository objects within the document. Otherwise the sequence's
 * parent is the data's parent (data beeing repository data within the document's hierarchy). The
 * sequence is empty per default, independent from being denoted as hierarchy section or not.
 * The objects can be of arbitrary type denoted by the relation binding the objects to the sequence.
 */
public interface ISequenceManager {
	/**
	 * Gets the first repository object of the denoted sequence or <code>null</code> if the sequence 
	 * is empty. 
	 *  
	 * @param parent The sequence's parent.
	 * @return The the first repository object of the denoted sequence.
	 */
	public ICockpitDataID getFirstObject(ICockpitDataID parent);

	/**
	 * Gets the last repository object of the denoted sequence or <code>null</code> if the sequence
	 * is empty. 
	 *  
	 * @param parent The sequence's parent.
	 * @return The the last repository object of the denoted sequence or <code>null</code> if the sequence
	 * is empty.
	 */
	public ICockpitDataID getLastObject(ICockpitDataID parent);

	/**
	 * Gets the repository object that is predecessor of the passed object. The object is in the
	 * denoted sequence. If the passed object is the first object within the sequence, <code>null</code> is
	 * returned. If the passed object is not in the sequence <code>null</code> is returned.
	 * 
	 * The method does not inspect the state of locks or permissions. This method is read-only and thus
	 * does not cause any locks or releases any locks either. 
	 * 
	 * @param successor the successor that's predecessor to be found
	 * @return predecessor or <code>null</code>
	 */
	public ICockpitDataID getPredecessor(ICockpitDataID successor);

	/**
	 * Gets the repository object that is successor of the passed object. The object is in the
	 * denoted sequence. If the passed object is the last object within the sequence, <code>null</code> is
	 * returned. If the passed object is not in the sequence <code>null</code> is returned.
	 * 
	 * The method does not inspect the state of locks or permissions. This method is read-only and thus
	 * does not cause any locks or releases any locks either. 
	 * 
	 * @param predecessor the predecessor that's successor to be found
	 * @return successor or <code>null</code>
	 */
	public ICockpitDataID getSuccessor(ICockpitDataID predecessor);

	/**
	 * This method checks if permission for sequence modification is granted. In this case the
	 * method returns normally.
	 * 
	 * @throws EXCockpitPermissionDenied if permission has been denied.
	 */
	public void checkPermissionForSequenceModification(ICockpitDataID parent) throws EXCockpitPermissionDenied;
	
	/**
	 * Acquires lock for sequence modification. If this method returns normally, all
	 * modifications ressulting from calls to {@link #insertAfter(ICockpitDataID, ICockpitDataID)}
	 * as well as calls to {@link #remove(ICockpitDataID)} are ended by calling 
	 * {@link ILock#release()} on the acquired ILock object. 
	 * 
	 * @throws EXCockpitLockDenied
	 * @throws EXCockpitPermissionDenied
	 */
	public ILock getLockForSequenceModification(ICockpitDataID parent) throws EXCockpitLockDenied, EXCockpitPermissionDenied;

	/**
	 * Inserts the passed object to the denoted sequence directly behind the passed direct
	 * predecessor. If the passed direct predecessor is <code>null</code> the passed object is
	 * inserted before the sequence's first element.
	 * 
	 * The insertion requires the lock for sequence modifications to be acquired within the same
	 * thread. If the lock and the acquired locks cannot be obtained, an {@link EXCockpitLockDenied}
	 * is thrown. The lock for sequence modifications can be acquired by calling the method
	 * {@link #getLockForSequenceModification(ICockpitDataID)}.
	 * 
	 * The modifications are ended by calling {@link ILock#release()} on the {@link ILock} object.
	 *
	 * @param predecessor	the predecessor behind which passed object is to be inserted
	 * @param objectToInsert	the object to insert
	 * @throws EXCockpitLockDenied
	 * @throws EXCockpitPermissionDenied
	 */
	public void insertAfter(ICockpitDataID predecessor, ICockpitDataID objectToInsert) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	/**
	 * Removes the passed object from the denoted sequence.
	 * 
	 * The removal requires the lock for sequence modifications to be acquired within the same
	 * thread. If the lock and the acquired locks cannot be obtained, an {@link EXCockpitLockDenied}
	 * is thrown. The lock for sequence modifications can be acquired by calling the method
	 * {@link #getLockForSequenceModification(ICockpitDataID)}.
	 * 
	 * The modifications are ended by calling {@link ILock#release()} on the {@link ILock} object.
	 * 
	 * @param objectToRemove	the object to remove
	 * @throws EXCockpitLockDenied
	 * @throws EXCockpitPermissionDenied
	 */
	public void remove(ICockpitDataID objectToRemove) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
}
