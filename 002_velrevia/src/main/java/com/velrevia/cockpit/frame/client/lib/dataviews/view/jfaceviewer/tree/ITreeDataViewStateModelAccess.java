package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

/**
 * Model queries about the items of one project, obtained per project UID.
 */
public interface ITreeDataViewStateModelAccess<ContentType> {
	
	public boolean itemExists(ContentType element);
	
	/** @return <code>true</code> iff the <code>item</code> is a child of <code>parent</code> */
	public boolean isChildOfParent(ContentType item, ContentType parent);
}
