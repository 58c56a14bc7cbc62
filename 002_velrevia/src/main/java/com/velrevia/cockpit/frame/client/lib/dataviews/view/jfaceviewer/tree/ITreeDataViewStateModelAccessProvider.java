/*
 * Returns the tree state model access for a given project id.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public interface ITreeDataViewStateModelAccessProvider<ContentType> {
	public ITreeDataViewStateModelAccess<ContentType> getTreeDataViewStateModelAccess(String projectUID);
}
