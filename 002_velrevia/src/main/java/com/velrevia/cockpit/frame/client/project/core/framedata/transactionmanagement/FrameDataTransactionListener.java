package com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A data manager's request within a transaction: the item to add, move or delete and further
 * data the change needs (such as the new parent). When the transaction is executed without
 * problems, the request enters the data manager's map of approved requests under the
 * transaction, where the manager finds it when it does the change; it leaves the map when it is
 * killed or the transaction is rolled back.
 */
public class FrameDataTransactionListener {

	private final IFrameDataRW data;
	private final Map<String, ?> additionalData;
	private final Map<ILocksAndPermissionsTransactionController, ? extends Collection<? extends FrameDataTransactionListener>> approvedRequests;
	private final ILocksAndPermissionsTransactionController transactionController;

	public FrameDataTransactionListener(final IFrameDataRW data,
			final Map<ILocksAndPermissionsTransactionController, ? extends Collection<? extends FrameDataTransactionListener>> approvedRequests,
			final ILocksAndPermissionsTransactionController transactionController) {
		this(data, null, approvedRequests, transactionController);
	}

	/**
	 * @param additionalData may be null
	 */
	public FrameDataTransactionListener(final IFrameDataRW data, final Map<String, ?> additionalData,
			final Map<ILocksAndPermissionsTransactionController, ? extends Collection<? extends FrameDataTransactionListener>> approvedRequests,
			final ILocksAndPermissionsTransactionController transactionController) {
		this.data = data;
		this.additionalData = additionalData != null ? additionalData : Collections.<String, Object> emptyMap();
		this.approvedRequests = approvedRequests;
		this.transactionController = transactionController;
		transactionController.addTransactionListener(this);
	}

	public IFrameDataRW getData() {
		return this.data;
	}

	/**
	 * Null when the request has no such data.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAdditionalData(final String key) {
		return (T) this.additionalData.get(key);
	}

	/**
	 * Called by the transaction when it was executed without problems.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void approved() {
		Collection listeners = this.approvedRequests.get(this.transactionController);
		if (listeners == null) {
			listeners = new ArrayList<FrameDataTransactionListener>();
			((Map) this.approvedRequests).put(this.transactionController, listeners);
		}
		if (!listeners.contains(this)) {
			listeners.add(this);
		}
	}

	/**
	 * Withdraws the request: the change is done or given up.
	 */
	public void kill() {
		final Collection<? extends FrameDataTransactionListener> listeners = this.approvedRequests.get(this.transactionController);
		if (listeners != null) {
			listeners.remove(this);
			if (listeners.isEmpty()) {
				this.approvedRequests.remove(this.transactionController);
			}
		}
	}
}
