/*
 * Draw2d mouse listener that selects one node's data object in a relation view when the mouse is
 * released over the node; press and double-click do nothing.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.jface.viewers.StructuredSelection;

public class NodeSelectionListener implements MouseListener {

	final private IRelationView relationView;
	final private Object data;

	public NodeSelectionListener(final Object data, final IRelationView targetRelationView) {
		this.data = data;
		this.relationView = targetRelationView;
		

	}

	public void mouseDoubleClicked(final MouseEvent me) {
	}

	public void mousePressed(final MouseEvent me) {
	}

	public void mouseReleased(final MouseEvent me) {
		// Any button other than the first passes true as the second flag; consuming the event
		// marks it as handled.
		this.relationView.updateSelection(new StructuredSelection(this.data),(me.button!=1), false);
		me.consume();
	}
}
