/*
 * Transfer agent for repository snippet clipboard content that fixes both its transfer ID and its
 * data type at construction.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.eclipse.transfer.SerializableDataTypeTransferAgentWithFixDataType;
import com.velrevia.repository.interFace.manager.EXCannotSerializeRepositoryInterfaces;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

public class RepositorySnippetClipboardContentTransferAgent extends SerializableDataTypeTransferAgentWithFixDataType {

	private static final String TRANSFER_ID = "repositorysnippetclipboardcontent"; //$NON-NLS-1$


	/**
	 * The data type is built from the given type manager, and the declared exception passes to the
	 * caller, so creating an agent can fail.
	 */
	public RepositorySnippetClipboardContentTransferAgent(final IRepositoryTypeManagerRO typeManager) throws EXCannotSerializeRepositoryInterfaces {
		super(TRANSFER_ID, DTRepositorySnippetClipboardContent.getInstance(typeManager));
	}
}
