/*
 * Declares a read-only view of a change set: it exposes a name and an ID prefix, links upward to a
 * parent of its own type and downward to nested change sets and to IChange entries. Because the
 * parent and the nested children share the IChangeSet type, change sets form a tree that a caller
 * can walk in either direction. Each child relation comes as a boolean check plus nine list
 * getters.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IChangeSet extends IGenericModuleData {

	String getName();

	String getChangeIDPrefix();

	boolean hasChangeSetParent();

	/**
	 * Returns the same type as the receiver, so repeated calls climb the tree one level at a time.
	 */
	IChangeSet getParentChangeSet();

	boolean hasChangeSetChildren();

	List<? extends IChangeSet> getChangeSetChildren();

	List<? extends IChangeSet> getChangeSetChildren(int maxCount);

	List<? extends IChangeSet> getChangeSetChildren(String typeName);

	List<? extends IChangeSet> getChangeSetChildrenWithCategory(String category);

	List<? extends IChangeSet> getChangeSetChildrenWithCategory(String category, int maxCount);

	List<? extends IChangeSet> getChangeSetChildrenWithCategory(String category, String typeName);

	List<? extends IChangeSet> getChangeSetChildrenWithDefaultCategory();

	List<? extends IChangeSet> getChangeSetChildrenWithDefaultCategory(int maxCount);

	List<? extends IChangeSet> getChangeSetChildrenWithDefaultCategory(String typeName);

	boolean hasChangeChildren();

	List<? extends IChange> getChangeChildren();

	List<? extends IChange> getChangeChildren(int maxCount);

	List<? extends IChange> getChangeChildren(String typeName);

	List<? extends IChange> getChangeChildrenWithCategory(String category);

	List<? extends IChange> getChangeChildrenWithCategory(String category, int maxCount);

	List<? extends IChange> getChangeChildrenWithCategory(String category, String typeName);

	List<? extends IChange> getChangeChildrenWithDefaultCategory();

	List<? extends IChange> getChangeChildrenWithDefaultCategory(int maxCount);

	List<? extends IChange> getChangeChildrenWithDefaultCategory(String typeName);

}
