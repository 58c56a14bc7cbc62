package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * Files dropped onto a plan editor.
 */
public interface IDNDFileTransfer {

	String[] getFiles();
}
