package com.velrevia.cockpit.frame.client.project.core.links.linkableobjects;

/**
 * Decides which link types a lookup of links leaves out.
 */
public interface ILinkTypeFilter {

	public boolean isLinkTypeToExclude(String linkTypeID);
}
