/*
 * Describes a publication with an ID, a title and a combined ID-and-title string, placed under a
 * publications folder. It owns two child collections, person groups and versions, each offered
 * through the common check-plus-nine-getters shape. It also points to its ITypeofPublication,
 * which in turn lists publications, so the two can be navigated in both directions.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IPublication extends IGenericModuleData {

	String getID();

	String getTitle();

	String getIDandTitle();

	boolean hasPublicationsFolderParent();

	IPublicationsFolder getParentPublicationsFolder();

	boolean hasGroupofPersonChildren();

	List<? extends IGroupofPerson> getGroupofPersonChildren();

	List<? extends IGroupofPerson> getGroupofPersonChildren(int maxCount);

	List<? extends IGroupofPerson> getGroupofPersonChildren(String typeName);

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithCategory(String category);

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithCategory(String category, int maxCount);

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithCategory(String category, String typeName);

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithDefaultCategory();

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithDefaultCategory(int maxCount);

	List<? extends IGroupofPerson> getGroupofPersonChildrenWithDefaultCategory(String typeName);

	/**
	 * Version children form the second collection, and IVersion is also the type ICoordination
	 * uses for its version parent.
	 */
	boolean hasVersionChildren();

	List<? extends IVersion> getVersionChildren();

	List<? extends IVersion> getVersionChildren(int maxCount);

	List<? extends IVersion> getVersionChildren(String typeName);

	List<? extends IVersion> getVersionChildrenWithCategory(String category);

	List<? extends IVersion> getVersionChildrenWithCategory(String category, int maxCount);

	List<? extends IVersion> getVersionChildrenWithCategory(String category, String typeName);

	List<? extends IVersion> getVersionChildrenWithDefaultCategory();

	List<? extends IVersion> getVersionChildrenWithDefaultCategory(int maxCount);

	List<? extends IVersion> getVersionChildrenWithDefaultCategory(String typeName);

	/**
	 * Unlike the child getters, this returns a single object and has no has-check beside it.
	 */
	ITypeofPublication getPublicationType();

}
