package com.velrevia.lib.eclipse.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * A transfer agent whose objects can travel inside a MultipleObjectTransferAgent's content. Each
 * agent registers under its type name when created, so the content can be decoded again with the
 * agent that encoded each part.
 */
public abstract class AbstractTransferAgentForMultipleObjectTransfer extends AbstractTransferAgent {

	private static final Map<String, AbstractTransferAgentForMultipleObjectTransfer> agentsByTypeName = new HashMap<String, AbstractTransferAgentForMultipleObjectTransfer>();


	protected AbstractTransferAgentForMultipleObjectTransfer(String typeName) {
		super(typeName);
		synchronized (agentsByTypeName) {
			agentsByTypeName.put(typeName, this);
		}
	}

	/**
	 * Null if no agent of that type name has been created yet.
	 */
	static AbstractTransferAgentForMultipleObjectTransfer getAgent(String typeName) {
		synchronized (agentsByTypeName) {
			return agentsByTypeName.get(typeName);
		}
	}
}
