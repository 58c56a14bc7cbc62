package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.shared.message.EOLink;

import java.util.Collection;

/**
 * Is told about links that were added or deleted.
 */
public interface ILinkModificationListener {

	public void linkAdded(EOLink link);

	public void linkDeleted(EOLink link);

	public void linksAdded(Collection<EOLink> links);

	public void linksDeleted(Collection<EOLink> links);

	/**
	 * Whether the listener is also told about the changes that the server sends from other clients.
	 */
	public boolean informDuringServerUpdate();
}
