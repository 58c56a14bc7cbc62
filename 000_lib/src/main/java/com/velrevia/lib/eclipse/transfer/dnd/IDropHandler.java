package com.velrevia.lib.eclipse.transfer.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Decides on and performs drops onto a control. The location tells where on the target item the
 * drop falls.
 */
public interface IDropHandler {

	/**
	 * Fills the parameters with the operation, transfer type and feedback to use when the drop is
	 * possible.
	 */
	boolean isDropPossible(DropTargetEvent event, int location, Control targetControl, DropTargetParameters parametersToChoose);

	boolean performDrop(DropTargetEvent event, int location, Control targetControl);
}
