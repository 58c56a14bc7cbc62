/*
 * Marker for commit items that stand for deleted data; it adds no methods.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IDeletedItem extends IItemToCommit {
}
