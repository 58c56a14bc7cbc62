package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import org.eclipse.ui.IMemento;

/**
 * Read-write helper: adds reading item references back from a memento.
 */
public interface ITreeDataViewStateSerialisationHelper<ContentType> extends 
		ITreeDataViewStateSerialisationHelperWO<ContentType> {
	
	/** @return a data item that refers to an item in the dataview */
	public ContentType readDataItemFromMemento(IMemento memento);
}
