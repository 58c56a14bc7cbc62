/*
 * Wraps another model access provider and keeps the first access object it returns for each
 * project id, so later requests for that id skip the base provider. The cache is never cleared. A
 * null result from the base provider is stored but not treated as a hit, so it is fetched again on
 * the next request.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.HashMap;
import java.util.Map;

public class CachingTreeDataViewStateModelAccessProvider<ContentType>
		implements ITreeDataViewStateModelAccessProvider<ContentType> {
	
	private final ITreeDataViewStateModelAccessProvider<ContentType> baseModelAccessProvider;
	private final Map<String, ITreeDataViewStateModelAccess<ContentType>> map_projectUID_modelAccess; 

	
	public CachingTreeDataViewStateModelAccessProvider(ITreeDataViewStateModelAccessProvider<ContentType> baseModelAccessProvider) {
		this.map_projectUID_modelAccess = new HashMap<>();
		this.baseModelAccessProvider = baseModelAccessProvider;
	}

	@Override
	public ITreeDataViewStateModelAccess<ContentType> getTreeDataViewStateModelAccess(
			String projectUID) {
		
		ITreeDataViewStateModelAccess<ContentType> modelAccess = 
			this.map_projectUID_modelAccess.get(projectUID);
		
		if (modelAccess == null) {
			modelAccess = this.baseModelAccessProvider.getTreeDataViewStateModelAccess(projectUID);
			this.map_projectUID_modelAccess.put(projectUID, modelAccess);
		}
		
		return modelAccess;
		
	}

}
