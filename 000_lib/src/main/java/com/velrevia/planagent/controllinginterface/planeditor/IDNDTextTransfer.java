package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * Text dropped onto a plan editor.
 */
public interface IDNDTextTransfer {

	String getText();
}
