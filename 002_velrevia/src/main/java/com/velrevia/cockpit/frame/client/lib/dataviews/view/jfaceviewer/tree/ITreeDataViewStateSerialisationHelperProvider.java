/*
 * Returns a read-write serialisation helper for a project id and a write-only helper for a unique
 * id.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public interface ITreeDataViewStateSerialisationHelperProvider<ContentType> {
	public ITreeDataViewStateSerialisationHelper<ContentType> getTreeDataViewStateSerialisationHelper(String projectUID);
	public ITreeDataViewStateSerialisationHelperWO<ContentType> getTreeDataViewStateSerialisationHelperWO(String uniqueID);
}
