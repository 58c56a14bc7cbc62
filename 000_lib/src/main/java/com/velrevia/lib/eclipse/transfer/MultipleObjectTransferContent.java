package com.velrevia.lib.eclipse.transfer;

/**
 * One object of a multiple object transfer, together with the agent that encodes it.
 */
public class MultipleObjectTransferContent {

	private final Object objectToTransfer;
	private final AbstractTransferAgentForMultipleObjectTransfer transferAgent;


	public MultipleObjectTransferContent(Object objectToTransfer, AbstractTransferAgentForMultipleObjectTransfer transferAgent) {
		this.objectToTransfer = objectToTransfer;
		this.transferAgent = transferAgent;
	}

	public Object getObjectToTransfer() {
		return this.objectToTransfer;
	}

	public AbstractTransferAgentForMultipleObjectTransfer getTransferAgent() {
		return this.transferAgent;
	}
}
