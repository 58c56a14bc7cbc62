package com.velrevia.lib.eclipse.uiframework.treeviews;

/**
 * Wraps an element of a tree view, so that the Eclipse viewers and the selection service see one
 * kind of object whatever the tree shows. Two wrappers are equal when their elements are.
 */
public class EclipseTreeViewElementWrapper {

	private final Object treeViewElement;

	public EclipseTreeViewElementWrapper(Object treeViewElement) {
		this.treeViewElement = treeViewElement;
	}

	public Object getTreeViewElement() {
		return this.treeViewElement;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof EclipseTreeViewElementWrapper)) {
			return false;
		}
		final Object other = ((EclipseTreeViewElementWrapper) object).treeViewElement;
		return this.treeViewElement == null ? other == null : this.treeViewElement.equals(other);
	}

	public int hashCode() {
		return this.treeViewElement == null ? 0 : this.treeViewElement.hashCode();
	}

	public String toString() {
		return String.valueOf(this.treeViewElement);
	}
}
