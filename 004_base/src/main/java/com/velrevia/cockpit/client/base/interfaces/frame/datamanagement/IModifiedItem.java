/*
 * Marker for commit items that stand for modified data; it adds no methods.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IModifiedItem extends IItemToCommit {
}
