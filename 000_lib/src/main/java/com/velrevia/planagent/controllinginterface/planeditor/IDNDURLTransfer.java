package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.lib.eclipse.transfer.old.URLTransfer;

/**
 * An address dropped onto a plan editor.
 */
public interface IDNDURLTransfer {

	URLTransfer.URLType getURL();
}
