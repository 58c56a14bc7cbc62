/*
 * Callback taking a link type ID and the old ID of a link.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface ILinkScanner{
	public void scanLink(String linkTypeID, String oldLinkID);
}
