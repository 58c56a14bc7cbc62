package com.velrevia.lib.ui.editor.datatype;

/**
 * The level of a message of an editor, from information up to error.
 */
public interface IMessageLevel {

	boolean isHigherThanInformation();
}
