/*
 * Holds one lazily created transfer agent that carries EOPlan fragments as bytes. It accepts only
 * EOPlan objects and encodes them through PlanFragments.toBytes. It decodes a slice of a byte
 * array through PlanFragments.read. Failures of either direction are re-thrown as the transfer
 * library's encoding or decoding exceptions, keeping the cause. The constructor is private, so
 * getInstance is the only way to get the agent.
 */
package com.velrevia.planagent.planeditor.transfer;

import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;

import java.io.ByteArrayInputStream;

/**
 * Transfers plan fragments (EOPlan) between plan editors and from the frame's views into plan
 * editors.
 */
public class PlanFragmentTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {

	/**
	 * The transfer type name handed to the superclass; data registered under another name is not
	 * handled by this agent.
	 */
	private static final String TYPE_NAME = "TransferType_PlanFragment"; //$NON-NLS-1$

	private static PlanFragmentTransferAgent instance;

	private PlanFragmentTransferAgent() {
		super(TYPE_NAME);
	}

	/**
	 * Synchronized so that two threads calling this for the first time at once cannot each create
	 * an agent.
	 */
	public static synchronized PlanFragmentTransferAgent getInstance() {
		if (instance == null) {
			instance = new PlanFragmentTransferAgent();
		}
		return instance;
	}

	protected boolean validate(Object object) {
		return object instanceof EOPlan;
	}

	protected byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed {
		// Repeats the check of validate, because encoding can be asked for without validation
		// having been done first.
		if (!(dataAsObject instanceof EOPlan)) {
			throw new ExByteArrayEncodingFailed("Not a plan fragment: " + dataAsObject); //$NON-NLS-1$
		}
		try {
			return PlanFragments.toBytes((EOPlan) dataAsObject);
		} catch (IllegalStateException e) {
			throw new ExByteArrayEncodingFailed(e.getMessage(), e);
		}
	}

	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength) throws ExByteArrayDecodingFailed {
		try {
			// Only the dataLength bytes starting at dataStartPos are decoded, not the whole array.
			return PlanFragments.read(new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength));
		} catch (EXPlanCreationException e) {
			throw new ExByteArrayDecodingFailed(e.getMessage(), e);
		}
	}
}
