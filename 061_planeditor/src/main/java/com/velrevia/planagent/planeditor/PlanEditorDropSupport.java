/*
 * Decides, for each drag event over the plan editor's canvas, which offered data type and which
 * operation to accept, then carries out the drop. dragEnter and dragOperationChanged reuse
 * dragOver, which first asks the editor's controller extension, if there is one, about each
 * offered type on the plan element under the cursor or else on the plan. If the controller accepts
 * nothing, dragOver falls back to taking multi-object transfers as a copy in working mode 1. drop
 * inserts such transfers at the drop point in mm, or passes the now-known data to the controller
 * after asking it again.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.old.URLTransfer;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.controllinginterface.planeditor.FMCAEditorDNDCallbackTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDFileTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDTextTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IDNDURLTransfer;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drops into a plan editor: plan fragments (from other plan editors, the palette and the frame's
 * views) are added to the plan in working mode 1; the frame's data, files, texts and URLs go to
 * the frame, on a plan element or on the plan.
 */
class PlanEditorDropSupport extends DropTargetAdapter {

	/**
	 * Operations the target offers to the platform; lowest picks among these same three, in the
	 * order copy, move, link.
	 */
	private static final int OPERATIONS = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;

	private final PlanEditor editor;

	PlanEditorDropSupport(PlanEditor editor) {
		this.editor = editor;
	}

	void install(PlanEditorCanvas canvas) {
		DropTarget target = new DropTarget(canvas, OPERATIONS);
		// Only these types reach the listener: wrap handles file, URL and text, callback-transfer
		// data is passed on unwrapped, and multi-object data goes to insertTransferred.
		target.setTransfer(new Transfer[] { FMCAEditorDNDCallbackTransfer.getInstance(), MultipleObjectTransferAgent.getInstance(), FileTransfer.getInstance(),
				URLTransfer.getInstance(), TextTransfer.getInstance() });
		target.addDropListener(this);
	}

	private Point toMM(DropTargetEvent event) {
		PlanEditorCanvas canvas = this.editor.getCanvas();
		// SWT gives drop event coordinates relative to the display, so they are turned into canvas
		// control coordinates before being converted to mm.
		org.eclipse.swt.graphics.Point point = canvas.toControl(event.x, event.y);
		return canvas.toMM(point.x, point.y);
	}

	private PEPlanElement getPlanElementAt(DropTargetEvent event) {
		// The hit tolerance is 4 divided by the zoom, so it stays the same on screen: at zoom 2 it
		// is 2 in mm.
		return this.editor.getPEPlan().findPlanElementAt(toMM(event), 4 / this.editor.getCanvas().getZoom());
	}

	public void dragEnter(DropTargetEvent event) {
		dragOver(event);
	}

	public void dragOperationChanged(DropTargetEvent event) {
		dragOver(event);
	}

	public void dragOver(DropTargetEvent event) {
		IPlanEditorControllerExtension controller = this.editor.getPlanEditorControllerExtension();
		// A default drop is treated as a copy request.
		int wished = event.detail == DND.DROP_DEFAULT ? DND.DROP_COPY : event.detail;
		if (controller != null) {
			PEPlanElement part = getPlanElementAt(event);
			for (TransferData type : event.dataTypes) {
				Object data = getPreviewData(type);
				if (data == null) {
					continue;
				}
				// The controller answers with a bit set of allowed operations; 0 means this type
				// is refused and the next offered type is tried.
				int allowed = part != null ? controller.isDropOnPlanElementAllowed(part, event.operations, wished, data)
						: controller.isDropOnPlanAllowed(event.operations, wished, data);
				if (allowed != 0) {
					event.currentDataType = type;
					// Keeps the wished operation when allowed, else the lowest allowed one: wished
					// MOVE and allowed COPY|LINK gives COPY.
					event.detail = (allowed & wished) != 0 ? wished : lowest(allowed);
					return;
				}
			}
		}
		if (this.editor.getWorkingMode() == 1) {
			for (TransferData type : event.dataTypes) {
				if (MultipleObjectTransferAgent.getInstance().isSupportedType(type) && (event.operations & DND.DROP_COPY) != 0) {
					event.currentDataType = type;
					event.detail = DND.DROP_COPY;
					return;
				}
			}
		}
		// Reached when neither the controller nor the working-mode-1 fallback accepted any offered
		// type.
		event.detail = DND.DROP_NONE;
	}

	private static int lowest(int operations) {
		// Returns the first set bit in the order copy, move, link; DROP_NONE when none of the
		// three is set.
		for (int operation : new int[] { DND.DROP_COPY, DND.DROP_MOVE, DND.DROP_LINK }) {
			if ((operations & operation) != 0) {
				return operation;
			}
		}
		return DND.DROP_NONE;
	}

	/**
	 * What the frame is asked about while dragging: its own data, or a file, text or URL not yet
	 * known; null for other types.
	 */
	private static Object getPreviewData(TransferData type) {
		if (FMCAEditorDNDCallbackTransfer.getInstance().isSupportedType(type)) {
			return FMCAEditorDNDCallbackTransfer.getInstance().getData();
		}
		// While dragging, file, URL and text data is not yet known, so the wrapper holds null and
		// its getter returns null.
		return wrap(type, null);
	}

	private static Object wrap(TransferData type, final Object data) {
		if (FileTransfer.getInstance().isSupportedType(type)) {
			return new IDNDFileTransfer() {
				public String[] getFiles() {
					return (String[]) data;
				}
			};
		}
		if (URLTransfer.getInstance().isSupportedType(type)) {
			return new IDNDURLTransfer() {
				public URLTransfer.URLType getURL() {
					// A URLType is passed on as is; a plain string becomes a URLType with the
					// string as both arguments.
					if (data instanceof URLTransfer.URLType) {
						return (URLTransfer.URLType) data;
					}
					if (data instanceof String) {
						return new URLTransfer.URLType((String) data, (String) data);
					}
					return null;
				}
			};
		}
		if (TextTransfer.getInstance().isSupportedType(type)) {
			return new IDNDTextTransfer() {
				public String getText() {
					return (String) data;
				}
			};
		}
		// The callback and multi-object types, like any other type, get no wrapper.
		return null;
	}

	public void drop(DropTargetEvent event) {
		// Multi-object data is inserted without the controller being asked.
		if (MultipleObjectTransferAgent.getInstance().isSupportedType(event.currentDataType)) {
			this.editor.insertTransferred(event.data, toMM(event), null, Messages.getString("Command.Drop")); //$NON-NLS-1$
			return;
		}
		IPlanEditorControllerExtension controller = this.editor.getPlanEditorControllerExtension();
		// DROP_NONE here means dragOver refused the drag.
		if (controller == null || event.detail == DND.DROP_NONE) {
			return;
		}
		Object data = FMCAEditorDNDCallbackTransfer.getInstance().isSupportedType(event.currentDataType) ? event.data : wrap(event.currentDataType, event.data);
		PEPlanElement part = getPlanElementAt(event);
		if (part != null) {
			// The controller is asked again with the real data, since dragOver decided on preview
			// data that may have been null.
			if (controller.isDropOnPlanElementAllowed(part, event.operations, event.detail, data) != 0) {
				controller.dropOnPlanElement(part, event.operations, event.detail, data);
			}
		} else if (controller.isDropOnPlanAllowed(event.operations, event.detail, data) != 0) {
			controller.dropOnPlan(event.detail, data);
		}
	}
}
