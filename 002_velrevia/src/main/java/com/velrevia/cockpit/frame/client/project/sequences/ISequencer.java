package com.velrevia.cockpit.frame.client.project.sequences;

import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Comparator;

/**
 * Ordering of the elements of one container, read and changed through the methods below.
 */
public interface ISequencer {
	/**
	 * Comparator over project data; sort with it to get elements in this sequence's order.
	 */
	public Comparator<ICockpitProjectData> getComparator();

	/*
	 * Requests permission for modifying this sequence. Ask the container, if
	 * permission on the container can be established, then ask the content
	 * elements. Ensures neither this sequence nor any of the content elements
	 * can be modified by another person during the transaction. May throw a
	 * GLOException, if it cannot be established to that nobody else will modify
	 * the sequence.
	 */
	public void requestSequenceChangePermission(
			ILocksAndPermissionsTransactionController transactionProvider);

	/*
	 * changes the container attribute "first element" to one of the members.
	 * The change will be reverted, if the transaction is not committed.
	 */
	public void setFirstElement(ICockpitProjectData obj);

	public boolean isFirstElement(ICockpitProjectData obj);

	/**
	 * Both ends of the sequence; setFirstElement changes the first one.
	 */
	public ICockpitProjectData getFirstElement();

	public ICockpitProjectData getLastElement();

	/*
	 * Modify the container attribute to return elementToInsert. Followed by a user
	 * operation, so that the transaction leads to a local modification entry
	 */
	public void insertElement(ICockpitProjectData elementToInsert, ICockpitProjectData predecessor);

	/*
	 * sets obj and successor on container attribute, but also modifies
	 * predecessor attribute of successor, this time without modifying the
	 * transaction Followed by a user operation, so that the transaction leads
	 * to a local modification entry
	 */
	public void removeElement(ICockpitProjectData obj);

	/*
	 * Returns true, if successor cannot be got following the predecessor
	 * attributes of all objects of the container.
	 */
	public boolean isSorted(ICockpitProjectData obj);

	/**
	 * Neighbours of obj in this sequence's order.
	 */
	public ICockpitProjectData getPredecessor(ICockpitProjectData obj);

	public ICockpitProjectData getSuccessor(ICockpitProjectData obj);

}
