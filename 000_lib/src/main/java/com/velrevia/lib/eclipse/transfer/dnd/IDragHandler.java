package com.velrevia.lib.eclipse.transfer.dnd;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Decides on and supplies the data of drags from a viewer's selection.
 */
public interface IDragHandler {

	boolean isDragPossible(DragSourceEvent event, ISelectionProvider selectionProvider);

	Object getDragData(DragSourceEvent event, ISelectionProvider selectionProvider);

	void finishDrag(DragSourceEvent event, ISelectionProvider selectionProvider);
}
