package com.velrevia.frontend.definition.lib.ui.treeviews;

/**
 * Gives access to the model behind the nodes of a tree view on repository data, e.g. for
 * translating a selected node into the item of the application it stands for.
 */
public interface ITreeViewModelAccessAgent {

	/**
	 * The item of the model the node stands for; null if there is none (then the node itself is
	 * the item).
	 */
	Object getItemForNode(Object node);
}
