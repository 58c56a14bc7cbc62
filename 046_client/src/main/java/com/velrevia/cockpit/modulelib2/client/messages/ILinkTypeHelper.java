/*
 * Client-side link type lookups added to the shared helper: every known link type, the linked-data
 * access facades for a data manager, and the link types that matter for a data type's history
 * record.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;

import java.util.Collection;

public interface ILinkTypeHelper extends ILinkTypeHelper_Shared
{
	Collection<ILinkType> getAllLinkTypes();

	/**
	 * Returns nothing, so any result reaches the caller only through the two collections it passes
	 * in, one for outgoing and one for incoming facades.
	 */
	public void getAllLinkedDataAccessFacades(Collection<ILinkedDataAccessFacade> linkedDataAccessFacades,
			Collection<ILinkedDataAccessFacade> incomingLinkedDataAccessFacades, AbstractDataMgr dataMgr);

    HistoryRecordRelevantLinkTypes getLinkTypesForHistoryRecord(String dataTypeID);
}
