package com.velrevia.frontend.definition.lib.ui.treeviews;

/**
 * A node of a tree view that shows a repository data item (an object, a relation, a property,
 * each by its reference), and the agent of the view that knows the model behind it. Two nodes
 * are equal when they show equal items in the same view.
 */
public class RepositoryDataItemNode {

	private final ITreeViewModelAccessAgent treeViewModelAccessAgent;
	private final Object repositoryDataItem;
	private final RepositoryDataItemNode parentNode;

	/**
	 * @param treeViewModelAccessAgent null if the view gives no access to its model
	 * @param repositoryDataItem the reference of the item shown
	 * @param parentNode null for a root node
	 */
	public RepositoryDataItemNode(final ITreeViewModelAccessAgent treeViewModelAccessAgent, final Object repositoryDataItem, final RepositoryDataItemNode parentNode) {
		this.treeViewModelAccessAgent = treeViewModelAccessAgent;
		this.repositoryDataItem = repositoryDataItem;
		this.parentNode = parentNode;
	}

	/**
	 * Null if the view gives no access to its model.
	 */
	public ITreeViewModelAccessAgent getTreeViewModelAccessAgent() {
		return this.treeViewModelAccessAgent;
	}

	public Object getRepositoryDataItem() {
		return this.repositoryDataItem;
	}

	/**
	 * Null for a root node.
	 */
	public RepositoryDataItemNode getParentNode() {
		return this.parentNode;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof RepositoryDataItemNode)) {
			return false;
		}
		final RepositoryDataItemNode other = (RepositoryDataItemNode) object;
		return this.treeViewModelAccessAgent == other.treeViewModelAccessAgent
				&& (this.repositoryDataItem == null ? other.repositoryDataItem == null : this.repositoryDataItem.equals(other.repositoryDataItem))
				&& (this.parentNode == null ? other.parentNode == null : this.parentNode.equals(other.parentNode));
	}

	@Override
	public int hashCode() {
		return this.repositoryDataItem == null ? 0 : this.repositoryDataItem.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(this.repositoryDataItem);
	}
}
