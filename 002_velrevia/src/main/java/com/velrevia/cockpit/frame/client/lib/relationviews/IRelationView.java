/*
 * Callback handed to node figures, through which they pass a selection back to the view.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface IRelationView {

	void updateSelection(IStructuredSelection structuredSelection, boolean markPartAsActive, boolean locateAfterSelect);
}
