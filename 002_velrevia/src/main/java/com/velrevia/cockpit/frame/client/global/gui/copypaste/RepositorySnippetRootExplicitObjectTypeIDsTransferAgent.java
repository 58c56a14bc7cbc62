/*
 * Transfer agent for a collection of repository object type IDs, with a fixed transfer ID and data
 * type; unlike the snippet agent, it needs no type manager.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.eclipse.transfer.SerializableDataTypeTransferAgentWithFixDataType;
import com.velrevia.repository.interFace.declaration.type.object.DTCollection_RepositoryObjectTypeID;

public class RepositorySnippetRootExplicitObjectTypeIDsTransferAgent extends SerializableDataTypeTransferAgentWithFixDataType {

	private static final String TRANSFER_ID = "repositorysnippetrootexplicitobjecttypeids"; //$NON-NLS-1$


	public RepositorySnippetRootExplicitObjectTypeIDsTransferAgent() {
		super(TRANSFER_ID, DTCollection_RepositoryObjectTypeID.getInstance());
	}
}
