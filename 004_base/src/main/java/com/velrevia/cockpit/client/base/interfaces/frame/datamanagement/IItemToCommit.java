package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

/**
 * Common base of added, modified and deleted commit items.
 */
public interface IItemToCommit {
	/**
	 * @return the data can only be retrieved as IExtendedData in this case
	 */
	public Object getData();
}
