/*
 * Callback FilterDialogPart receives from its items to refresh the tree.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

public interface IValueChangedListener {
	public void valueChanged();
}
