/*
 * Gives access to the plain text carried by a transfer.
 */
package com.velrevia.cockpit.frame.client.project.editors;

public interface IDNDTextTransfer {

	String getText();

}
