package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import org.eclipse.ui.IMemento;

/**
 * Write-only side of memento serialisation: stores or copies item references without turning them
 * back into items.
 */
public interface ITreeDataViewStateSerialisationHelperWO<ContentType> {
	
	/** stores a reference to a data view item in a memento */
	public void storeDataItemReferenceIntoMemento(ContentType dataItem, IMemento memento);
	
	/** copies a data item reference from one memento to another */
	public void copyDataItemReferenceBetweenMementos(IMemento sourceMemento, IMemento destinationMemento);
}
