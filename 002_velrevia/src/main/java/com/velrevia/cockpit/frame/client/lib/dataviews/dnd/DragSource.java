package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.dnd.Transfer;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;

/**
 * One kind of drag a data view offers: the operations and transfer types it supports and the
 * handler that decides on and supplies the dragged data. A drag source may require a function
 * license; it is then offered only while the active project's agent grants that license.
 * <p>
 * Several drag sources are combined into one SWT drag source by {@link DataViewDragSourceListener}.
 */
public class DragSource {

	private final int operations;
	private final Set<Transfer> transfers;
	private final IDragHandler dragHandler;
	private final LicenseCheck licenseCheck;

	/**
	 * A drag source that needs no license.
	 */
	public DragSource(final int operations, final Set<Transfer> transfers, final IDragHandler dragHandler) {
		this(operations, transfers, dragHandler, null, null, null);
	}

	/**
	 * A drag source that is offered only when the agent of the owner's active project grants the
	 * given license. With a <code>null</code> license no check is made.
	 */
	public DragSource(final int operations, final Set<Transfer> transfers, final IDragHandler dragHandler,
			final IClientFunctionLicenseType2 requiredLicense, final IProjectAgentProvider projectAgentProvider,
			final IActiveProjectProvider activeProjectProvider) {
		if (dragHandler == null) {
			throw new IllegalArgumentException("dragHandler must not be null"); //$NON-NLS-1$
		}
		this.operations = operations;
		this.transfers = transfers == null ? Collections.<Transfer> emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<Transfer>(transfers));
		this.dragHandler = dragHandler;
		this.licenseCheck = new LicenseCheck(requiredLicense, projectAgentProvider, activeProjectProvider);
	}

	public int getOperations() {
		return this.operations;
	}

	public Set<Transfer> getTransfers() {
		return this.transfers;
	}

	public IDragHandler getDragHandler() {
		return this.dragHandler;
	}

	/**
	 * Returns whether one of the transfers of this source can carry the given data type.
	 */
	public boolean supportsTransferType(final org.eclipse.swt.dnd.TransferData dataType) {
		if (dataType == null) {
			return false;
		}
		for (final Transfer transfer : this.transfers) {
			if (transfer.isSupportedType(dataType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the required license (if any) is granted for the active project.
	 */
	public boolean licenseAvailable() {
		return this.licenseCheck.isAvailable();
	}
}
