package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;

/**
 * One kind of drop a data view accepts: the operations and transfer types it supports and the
 * handler that decides on and performs drops. A drop target may require a function license; it is
 * then used only while the active project's agent grants that license.
 * <p>
 * Several drop targets are combined into one SWT drop target by {@link DataViewDropTargetListener}.
 */
public class DropTarget {

	private final int operations;
	private final Set<Transfer> transfers;
	private final IDropHandler dropHandler;
	private final LicenseCheck licenseCheck;

	/**
	 * A drop target that needs no license.
	 */
	public DropTarget(final int operations, final Set<Transfer> transfers, final IDropHandler dropHandler) {
		this(operations, transfers, dropHandler, null, null, null);
	}

	/**
	 * A drop target that is used only when the agent of the owner's active project grants the given
	 * license. With a <code>null</code> license no check is made.
	 */
	public DropTarget(final int operations, final Set<Transfer> transfers, final IDropHandler dropHandler,
			final IClientFunctionLicenseType2 requiredLicense, final IProjectAgentProvider projectAgentProvider,
			final IActiveProjectProvider activeProjectProvider) {
		if (dropHandler == null) {
			throw new IllegalArgumentException("dropHandler must not be null"); //$NON-NLS-1$
		}
		this.operations = operations;
		this.transfers = transfers == null ? Collections.<Transfer> emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<Transfer>(transfers));
		this.dropHandler = dropHandler;
		this.licenseCheck = new LicenseCheck(requiredLicense, projectAgentProvider, activeProjectProvider);
	}

	public int getOperations() {
		return this.operations;
	}

	public Set<Transfer> getTransfers() {
		return this.transfers;
	}

	public IDropHandler getDropHandler() {
		return this.dropHandler;
	}

	/**
	 * Returns whether one of the transfers of this target can read one of the given data types.
	 */
	public boolean supportsOneOf(final TransferData[] dataTypes) {
		if (dataTypes == null) {
			return false;
		}
		for (final TransferData dataType : dataTypes) {
			for (final Transfer transfer : this.transfers) {
				if (transfer.isSupportedType(dataType)) {
					return true;
				}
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
