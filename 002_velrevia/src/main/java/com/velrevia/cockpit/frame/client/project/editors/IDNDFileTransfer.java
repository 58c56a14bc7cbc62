/*
 * Gives access to file names carried by a transfer, as a string array.
 */
package com.velrevia.cockpit.frame.client.project.editors;

public interface IDNDFileTransfer {

	String[] getFiles();

}
