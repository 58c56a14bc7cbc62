package com.velrevia.cockpit.frame.client.lib.relationviews;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Clears the selection of a relation view when the background, not a node, is clicked; a click
 * with another than the first button only sets the selection for the context menu. Listens on the
 * canvas as well as on the graph figure.
 */
public class BackgroundSelectionListener implements MouseListener, org.eclipse.swt.events.MouseListener {

	private final IRelationView relationView;

	public BackgroundSelectionListener(final IRelationView relationView) {
		this.relationView = relationView;
	}

	public void mouseDoubleClicked(final MouseEvent me) {
	}

	public void mousePressed(final MouseEvent me) {
	}

	public void mouseReleased(final MouseEvent me) {
		this.relationView.updateSelection(StructuredSelection.EMPTY, me.button != 1, true);
	}

	public void mouseDoubleClick(final org.eclipse.swt.events.MouseEvent e) {
	}

	public void mouseDown(final org.eclipse.swt.events.MouseEvent e) {
	}

	public void mouseUp(final org.eclipse.swt.events.MouseEvent e) {
		this.relationView.updateSelection(StructuredSelection.EMPTY, e.button != 1, true);
	}
}
