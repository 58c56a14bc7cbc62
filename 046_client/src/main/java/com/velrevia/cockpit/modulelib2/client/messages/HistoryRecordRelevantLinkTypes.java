/*
 * Groups three collections of link type IDs relevant to history records: child hierarchy links,
 * module data attribute links and frame data attribute links.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import java.util.Collection;

public class HistoryRecordRelevantLinkTypes {

	private final Collection<String> childrenLinkTypes;
	private final Collection<String> moduleDataAttributeLinkTypes;
	private final Collection<String> frameDataAttributeLinkTypes;
	
	/**
	 * Stores the given collections as they are, so the getters return the very instances passed
	 * in, and any change to them shows through.
	 */
	public HistoryRecordRelevantLinkTypes(final Collection<String> childrenLinkTypes, final Collection<String> moduleDataAttributeLinkTypes, final Collection<String> frameDataAttributeLinkTypes) {
		this.childrenLinkTypes = childrenLinkTypes;
		this.moduleDataAttributeLinkTypes = moduleDataAttributeLinkTypes;
		this.frameDataAttributeLinkTypes = frameDataAttributeLinkTypes;
	}

	public Collection<String> getChildrenLinkTypes() {
		return childrenLinkTypes;
	}
	
	public Collection<String> getModuleDataAttributeLinkTypes() {
		return moduleDataAttributeLinkTypes;
	}
	
	public Collection<String> getFrameDataAttributeLinkTypes() {
		return frameDataAttributeLinkTypes;
	}
}
