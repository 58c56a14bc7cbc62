/*
 * Holds a tree's root objects and its parent-to-children mapping as copies, and hands out
 * read-only views of them.
 */
package com.velrevia.lib.ui.dialog.imports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a tree: its root objects and the children of each object.
 */
public class TreeViewInput<T> {

	private final List<T> rootObjects;
	private final Map<T, List<? extends T>> parent2Children;


	public TreeViewInput(Collection<? extends T> rootObjects, Map<T, List<? extends T>> parent2Children) {
		this.rootObjects = new ArrayList<T>(rootObjects);
		// Only the map is copied; the child lists inside it are shared with the caller.
		this.parent2Children = new HashMap<T, List<? extends T>>(parent2Children);
	}

	public List<T> getRootObjects() {
		return Collections.unmodifiableList(this.rootObjects);
	}

	public List<? extends T> getChildren(T parent) {
		// A parent missing from the map, such as a leaf, yields an empty list rather than null.
		// The lookup uses the parent's equals and hashCode.
		List<? extends T> children = this.parent2Children.get(parent);
		return children == null ? Collections.<T> emptyList() : Collections.unmodifiableList(children);
	}
}
