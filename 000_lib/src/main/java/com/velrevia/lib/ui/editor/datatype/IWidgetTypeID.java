package com.velrevia.lib.ui.editor.datatype;

/**
 * Names a kind of widget an editor shows a value with.
 */
public interface IWidgetTypeID {

	String getID();
}
