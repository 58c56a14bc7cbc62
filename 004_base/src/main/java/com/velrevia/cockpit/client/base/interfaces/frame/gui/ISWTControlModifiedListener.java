package com.velrevia.cockpit.client.base.interfaces.frame.gui;

/**
 * Notified when an SWT control's data is modified, with the source and an object describing the
 * change.
 */
public interface ISWTControlModifiedListener {

	/**
	 * @param modifiedControlData
	 *            an object describing the modification (e.g. a collection of modified values, the
	 *            modified element ...)
	 */
	public void modified(Object source, Object modifiedControlData);

	public void setModificationInProgress(boolean b);

}
