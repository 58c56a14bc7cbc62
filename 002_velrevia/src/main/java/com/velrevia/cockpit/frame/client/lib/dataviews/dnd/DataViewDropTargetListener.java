package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

/**
 * Combines the drop targets of a data view into one SWT drop listener.
 * <p>
 * Whenever the drag moves or its operation changes, the drop targets are asked in their order;
 * the first one whose license is available, which can read one of the offered data types and
 * whose handler accepts the drop chooses operation, data type and feedback. That target then
 * performs the drop. Without an accepting target no drop is possible.
 * <p>
 * The location handed to the handlers tells where the drop falls relative to the item under the
 * cursor: {@link #LOCATION_BEFORE}, {@link #LOCATION_AFTER}, {@link #LOCATION_ON} or
 * {@link #LOCATION_NONE} (no item).
 */
public class DataViewDropTargetListener implements DropTargetListener {

	private static final ILogger logger = Logger.getLogger(DataViewDropTargetListener.class);

	public static final int LOCATION_BEFORE = 1;
	public static final int LOCATION_AFTER = 2;
	public static final int LOCATION_ON = 3;
	public static final int LOCATION_NONE = 4;

	/** Pixels at the top and bottom of an item that count as before or after it. */
	private static final int EDGE_MARGIN = 5;

	private final DropTarget[] dropTargets;
	private Control viewer;
	private DropTarget currentTarget;

	public DataViewDropTargetListener(final Control viewer, final DropTarget[] dropTargets) {
		this.viewer = viewer;
		this.dropTargets = dropTargets == null ? new DropTarget[0] : dropTargets.clone();
	}

	/**
	 * Sets the control drops go to, e.g. when a data view gets a new viewer. Without a control no
	 * drop is possible.
	 */
	public void setViewer(final Control viewer) {
		this.viewer = viewer;
		this.currentTarget = null;
	}

	public Control getViewer() {
		return this.viewer;
	}

	/**
	 * The union of the operations of all drop targets.
	 */
	public int getSupportedOperations() {
		int operations = 0;
		for (final DropTarget target : this.dropTargets) {
			if (target != null) {
				operations |= target.getOperations();
			}
		}
		return operations;
	}

	/**
	 * The transfers of all drop targets, each once, in the order of the targets.
	 */
	public Transfer[] getSupportedTransfers() {
		final Set<Transfer> transfers = new LinkedHashSet<Transfer>();
		for (final DropTarget target : this.dropTargets) {
			if (target != null) {
				transfers.addAll(target.getTransfers());
			}
		}
		return transfers.toArray(new Transfer[transfers.size()]);
	}

	@Override
	public void dragEnter(final DropTargetEvent event) {
		evaluate(event);
	}

	@Override
	public void dragOver(final DropTargetEvent event) {
		evaluate(event);
	}

	@Override
	public void dragOperationChanged(final DropTargetEvent event) {
		evaluate(event);
	}

	@Override
	public void dragLeave(final DropTargetEvent event) {
		// dragLeave also comes right before dropAccept, so the chosen target is kept; dropAccept
		// chooses again anyway.
	}

	@Override
	public void dropAccept(final DropTargetEvent event) {
		evaluate(event);
	}

	@Override
	public void drop(final DropTargetEvent event) {
		final DropTarget target = this.currentTarget;
		this.currentTarget = null;
		if (target == null || this.viewer == null || event.data == null) {
			event.detail = DND.DROP_NONE;
			return;
		}
		boolean dropped = false;
		try {
			dropped = target.getDropHandler().performDrop(event, determineLocation(event), this.viewer);
		} catch (final RuntimeException e) {
			logger.error("Drop handler failed to perform a drop", e); //$NON-NLS-1$
		}
		if (!dropped) {
			event.detail = DND.DROP_NONE;
		}
	}

	/**
	 * Chooses the drop target for the event's current state and sets detail, data type and
	 * feedback as it asks for.
	 */
	private void evaluate(final DropTargetEvent event) {
		this.currentTarget = null;
		if (this.viewer == null || this.viewer.isDisposed()) {
			refuse(event);
			return;
		}
		final int location = determineLocation(event);
		for (final DropTarget target : this.dropTargets) {
			if (target == null || !target.supportsOneOf(event.dataTypes) || !target.licenseAvailable()) {
				continue;
			}
			final DropTargetParameters parameters = new DropTargetParameters();
			boolean possible;
			try {
				possible = target.getDropHandler().isDropPossible(event, location, this.viewer, parameters);
			} catch (final RuntimeException e) {
				logger.error("Drop handler failed to check a drop", e); //$NON-NLS-1$
				possible = false;
			}
			if (!possible) {
				continue;
			}
			this.currentTarget = target;
			if (parameters.requestedOperation != DND.DROP_NONE) {
				event.detail = parameters.requestedOperation;
			}
			if (parameters.requestedTransferType != null) {
				event.currentDataType = parameters.requestedTransferType;
			}
			event.feedback = parameters.requestedFeedbackTypes;
			return;
		}
		refuse(event);
	}

	private static void refuse(final DropTargetEvent event) {
		event.detail = DND.DROP_NONE;
		event.feedback = DND.FEEDBACK_NONE;
	}

	/**
	 * Where the cursor is relative to the item under it.
	 */
	private int determineLocation(final DropTargetEvent event) {
		if (!(event.item instanceof Item) || this.viewer == null || this.viewer.isDisposed()) {
			return LOCATION_NONE;
		}
		final Rectangle bounds;
		if (event.item instanceof TreeItem) {
			bounds = ((TreeItem) event.item).getBounds();
		} else if (event.item instanceof TableItem) {
			bounds = ((TableItem) event.item).getBounds(0);
		} else {
			return LOCATION_ON;
		}
		final Point point = this.viewer.toControl(event.x, event.y);
		if (point.y < bounds.y + EDGE_MARGIN) {
			return LOCATION_BEFORE;
		}
		if (point.y > bounds.y + bounds.height - EDGE_MARGIN) {
			return LOCATION_AFTER;
		}
		return LOCATION_ON;
	}
}
