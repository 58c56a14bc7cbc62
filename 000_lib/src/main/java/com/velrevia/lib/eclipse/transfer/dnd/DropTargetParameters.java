package com.velrevia.lib.eclipse.transfer.dnd;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * What a drop handler chooses for a possible drop.
 */
public class DropTargetParameters {

	public int requestedOperation = DND.DROP_NONE;
	public TransferData requestedTransferType = null;
	public int requestedFeedbackTypes = DND.FEEDBACK_NONE;
}
