package com.velrevia.lib.eclipse.transfer.dnd;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * A drag source listener that tells which operations it supports and learns the drag source it
 * is added to.
 */
public interface IDragSourceListener extends DragSourceListener {

	int getSupportedOperations();

	void setSWTDragAgent(DragSource dragSource);
}
