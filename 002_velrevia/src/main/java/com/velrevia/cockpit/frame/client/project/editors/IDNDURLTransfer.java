/*
 * Gives access to the URL carried by a transfer, as URLTransfer.URLType.
 */
package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.lib.eclipse.transfer.old.URLTransfer;

public interface IDNDURLTransfer {

	URLTransfer.URLType getURL();

}
