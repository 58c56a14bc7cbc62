package com.velrevia.lib.eclipse.transfer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the content of drags in progress as Java objects, each under the drag source that set
 * it, so the drag source can hand it out again and a drop in this application gets it without
 * decoding.
 */
public class TransferContentBackdoorStorage {

	private static final Map<Object, MultipleObjectTransferContent> contents = new LinkedHashMap<Object, MultipleObjectTransferContent>();


	private TransferContentBackdoorStorage() {
	}

	public static synchronized void setContent(Object owner, MultipleObjectTransferContent content) {
		contents.remove(owner);
		contents.put(owner, content);
	}

	/**
	 * The object stored by the owner for the given agent, or null.
	 */
	public static synchronized Object getContent(AbstractTransferAgent transferAgent, Object owner) {
		MultipleObjectTransferContent content = contents.get(owner);
		if (content == null || content.getTransferAgent() != transferAgent) {
			return null;
		}
		return content.getObjectToTransfer();
	}

	/**
	 * The content stored last for the given agent by any owner, or null.
	 */
	static synchronized MultipleObjectTransferContent getContent(AbstractTransferAgent transferAgent) {
		MultipleObjectTransferContent found = null;
		for (MultipleObjectTransferContent content : contents.values()) {
			if (content.getTransferAgent() == transferAgent) {
				found = content;
			}
		}
		return found;
	}

	public static synchronized void clearContent(Object owner) {
		contents.remove(owner);
	}
}
