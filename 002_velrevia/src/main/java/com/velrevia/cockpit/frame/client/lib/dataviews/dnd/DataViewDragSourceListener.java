package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

/**
 * Combines the drag sources of a data view into one SWT drag listener.
 * <p>
 * At drag start every source whose license is available and whose handler accepts the current
 * selection takes part in the drag. The SWT drag source offers the transfers of all sources; when
 * data is asked for, the first taking part source that supports the requested data type supplies
 * it. When the drag is over, every taking part source is told so.
 * <p>
 * The selection provider may be exchanged, e.g. when a data view gets a new viewer; without a
 * selection provider no drag starts.
 */
public class DataViewDragSourceListener implements IDragSourceListener {

	private static final ILogger logger = Logger.getLogger(DataViewDragSourceListener.class);

	private final DragSource[] dragSources;
	private ISelectionProvider selectionProvider;
	private org.eclipse.swt.dnd.DragSource swtDragAgent;
	private final List<DragSource> activeSources = new ArrayList<DragSource>();

	public DataViewDragSourceListener(final ISelectionProvider selectionProvider, final DragSource[] dragSources) {
		this.selectionProvider = selectionProvider;
		this.dragSources = dragSources == null ? new DragSource[0] : dragSources.clone();
	}

	public void setSelectionProvider(final ISelectionProvider selectionProvider) {
		this.selectionProvider = selectionProvider;
	}

	public ISelectionProvider getSelectionProvider() {
		return this.selectionProvider;
	}

	/**
	 * The union of the operations of all drag sources.
	 */
	@Override
	public int getSupportedOperations() {
		int operations = 0;
		for (final DragSource source : this.dragSources) {
			if (source != null) {
				operations |= source.getOperations();
			}
		}
		return operations;
	}

	/**
	 * The transfers of all drag sources, each once, in the order of the sources.
	 */
	public Transfer[] getSupportedTransfers() {
		final Set<Transfer> transfers = new LinkedHashSet<Transfer>();
		for (final DragSource source : this.dragSources) {
			if (source != null) {
				transfers.addAll(source.getTransfers());
			}
		}
		return transfers.toArray(new Transfer[transfers.size()]);
	}

	/**
	 * Remembers the SWT drag source this listener was added to and gives it the transfers of all
	 * drag sources.
	 */
	@Override
	public void setSWTDragAgent(final org.eclipse.swt.dnd.DragSource dragSource) {
		this.swtDragAgent = dragSource;
		if (dragSource != null && !dragSource.isDisposed()) {
			dragSource.setTransfer(getSupportedTransfers());
		}
	}

	public org.eclipse.swt.dnd.DragSource getSWTDragAgent() {
		return this.swtDragAgent;
	}

	@Override
	public void dragStart(final DragSourceEvent event) {
		this.activeSources.clear();
		if (this.selectionProvider == null) {
			event.doit = false;
			return;
		}
		for (final DragSource source : this.dragSources) {
			if (source == null || !source.licenseAvailable()) {
				continue;
			}
			try {
				if (source.getDragHandler().isDragPossible(event, this.selectionProvider)) {
					this.activeSources.add(source);
				}
			} catch (final RuntimeException e) {
				// One failing handler must not prevent the drags of the others.
				logger.error("Drag handler failed to check a drag", e); //$NON-NLS-1$
			}
		}
		event.doit = !this.activeSources.isEmpty();
	}

	@Override
	public void dragSetData(final DragSourceEvent event) {
		for (final DragSource source : this.activeSources) {
			if (source.supportsTransferType(event.dataType)) {
				event.data = source.getDragHandler().getDragData(event, this.selectionProvider);
				if (event.data != null) {
					return;
				}
			}
		}
		event.doit = false;
	}

	@Override
	public void dragFinished(final DragSourceEvent event) {
		final List<DragSource> finished = new ArrayList<DragSource>(this.activeSources);
		this.activeSources.clear();
		for (final DragSource source : finished) {
			try {
				source.getDragHandler().finishDrag(event, this.selectionProvider);
			} catch (final RuntimeException e) {
				logger.error("Drag handler failed to finish a drag", e); //$NON-NLS-1$
			}
		}
	}
}
