/*
 * Keeps one tree view state per project UID and stores these states in an Eclipse IMemento. init
 * loads the stored "treeState" children as raw mementos without decoding them. getTreeState turns
 * a stored memento into a live TreeDataViewState the first time that UID is requested. saveState
 * writes the live states and any still-undecoded mementos back, so projects whose tree was never
 * opened in this session keep their saved state. init has to run before getTreeState, because
 * getTreeState looks in mementoMap only on the first request for a UID.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IMemento;

public class TreeDataViewStatesStore<ContentType> {

	
	private static final String TAG_PROJECT_UID = "projectUID";
	private static final String TAG_TREE_STATE = "treeState";
	
	private final Map<String, TreeDataViewState<ContentType>> treeStatesMap;
	private final Map<String, IMemento> mementoMap;

	private final ITreeDataViewStateSerialisationHelperProvider<ContentType> serialisationHelperProvider;
	private final ITreeDataViewStateModelAccessProvider<ContentType> modelAccessProvider;
	
	public TreeDataViewStatesStore(
			ITreeDataViewStateSerialisationHelperProvider<ContentType> serialisationHelperProvider,
			ITreeDataViewStateModelAccessProvider<ContentType> modelAccessProvider) {

		this.serialisationHelperProvider = serialisationHelperProvider;
		this.modelAccessProvider = modelAccessProvider;
		treeStatesMap = new HashMap<>();
		mementoMap = new HashMap<>();
	}

	public void init(IMemento memento) {
		
		if (memento != null) {
			for (final IMemento store : memento.getChildren(TAG_TREE_STATE)) {
				try {
					String projectUID = store.getString(TAG_PROJECT_UID);
					// A later child with the same UID replaces an earlier one in the map.
					mementoMap.put(projectUID, store);
				} catch (NullPointerException e) {
					// entries that cannot be read are skipped
				}
			}
		}
	}

	/**
	 * Writes one "treeState" child for each live state, then one for each memento that was never
	 * decoded, and tags each child with its project UID. The write-only serialisation helper for
	 * that UID converts the content. A null memento makes this a no-op.
	 */
	public void saveState(IMemento memento) {
		
		if (memento != null) {
			
			for (Map.Entry<String, TreeDataViewState<ContentType>> entry : treeStatesMap.entrySet()) {
				
				String projectUID = entry.getKey();
				TreeDataViewState<ContentType> state = entry.getValue();
				
				IMemento treeStateMemento = memento.createChild(TAG_TREE_STATE);
				treeStateMemento.putString(TAG_PROJECT_UID, projectUID);
					
				state.saveState(
						treeStateMemento, 
						serialisationHelperProvider.getTreeDataViewStateSerialisationHelperWO(projectUID)
					);
			}
			
			for (Map.Entry<String, IMemento> entry : mementoMap.entrySet()) {
				
				String projectUID = entry.getKey();
				IMemento oldStateMemento = entry.getValue();
				
				IMemento newStateMemento = memento.createChild(TAG_TREE_STATE);
				newStateMemento.putString(TAG_PROJECT_UID, projectUID);
					
				// The old memento is copied into a new child instead of being decoded, so this
				// path needs no model access for projects whose tree was never shown.
				TreeDataViewState.copyMemento(
						oldStateMemento, 
						newStateMemento, 
						serialisationHelperProvider.getTreeDataViewStateSerialisationHelperWO(projectUID)
					);
			}			
		}
	}

	/**
	 * On the first request for a UID, the state is built from the memento that init loaded. That
	 * memento is then removed from mementoMap so saveState does not write it a second time. With
	 * no stored memento, an empty state is created. On later requests the cached state is checked
	 * again through checkState against the project's current model access.
	 */
	public TreeDataViewState<ContentType> getTreeState(String projectUID) {
		
		TreeDataViewState<ContentType> state = treeStatesMap.get(projectUID);
		if (state == null) {
			IMemento memento = mementoMap.get(projectUID);
			if (memento != null) {
				state = new TreeDataViewState<>(
						memento, 
						serialisationHelperProvider.getTreeDataViewStateSerialisationHelper(projectUID),
						modelAccessProvider.getTreeDataViewStateModelAccess(projectUID)
						);
				mementoMap.remove(projectUID);
			} else {
				state = new TreeDataViewState<>();
			}
			// An empty new state is cached as well, so saveState writes it from now on.
			treeStatesMap.put(projectUID, state);
		} else {
			state.checkState(modelAccessProvider.getTreeDataViewStateModelAccess(projectUID));
		}

		return state;
	}

}
