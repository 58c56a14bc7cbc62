/*
 * Models a folder of publications that nests inside other folders and holds four kinds of
 * children: subfolders, publications, coordinations and approvals. The parent link and the
 * subfolder list both use IPublicationsFolder, so folders form a tree. Publications and
 * coordinations point back to the folder through their own folder-parent getters. Every child kind
 * has a boolean has-check followed by nine list getters, grouped as plain, WithCategory and
 * WithDefaultCategory.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IPublicationsFolder extends IGenericModuleData {

	String getTitle();

	/**
	 * The prefix for publication IDs lives on the folder; IPublication itself has only getID and
	 * no prefix getter.
	 */
	String getPublicationIDPrefix();

	boolean hasPublicationsFolderParent();

	IPublicationsFolder getParentPublicationsFolder();

	/**
	 * Subfolders share this interface, so a recursive walk can apply the same calls at every level
	 * of the folder tree.
	 */
	boolean hasPublicationsFolderChildren();

	List<? extends IPublicationsFolder> getPublicationsFolderChildren();

	List<? extends IPublicationsFolder> getPublicationsFolderChildren(int maxCount);

	List<? extends IPublicationsFolder> getPublicationsFolderChildren(String typeName);

	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithCategory(String category);

	/**
	 * In a two-argument call with a null second argument, Java picks the (String, String)
	 * overload, since an int cannot be null.
	 */
	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithCategory(String category, int maxCount);

	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithCategory(String category, String typeName);

	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithDefaultCategory();

	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithDefaultCategory(int maxCount);

	List<? extends IPublicationsFolder> getPublicationsFolderChildrenWithDefaultCategory(String typeName);

	boolean hasPublicationChildren();

	/**
	 * Returns a list typed with the ? extends IPublication wildcard, so it can be read as
	 * IPublication but accepts no additions other than null.
	 */
	List<? extends IPublication> getPublicationChildren();

	List<? extends IPublication> getPublicationChildren(int maxCount);

	List<? extends IPublication> getPublicationChildren(String typeName);

	List<? extends IPublication> getPublicationChildrenWithCategory(String category);

	List<? extends IPublication> getPublicationChildrenWithCategory(String category, int maxCount);

	List<? extends IPublication> getPublicationChildrenWithCategory(String category, String typeName);

	List<? extends IPublication> getPublicationChildrenWithDefaultCategory();

	List<? extends IPublication> getPublicationChildrenWithDefaultCategory(int maxCount);

	List<? extends IPublication> getPublicationChildrenWithDefaultCategory(String typeName);

	boolean hasCoordinationChildren();

	List<? extends ICoordination> getCoordinationChildren();

	List<? extends ICoordination> getCoordinationChildren(int maxCount);

	List<? extends ICoordination> getCoordinationChildren(String typeName);

	List<? extends ICoordination> getCoordinationChildrenWithCategory(String category);

	List<? extends ICoordination> getCoordinationChildrenWithCategory(String category, int maxCount);

	List<? extends ICoordination> getCoordinationChildrenWithCategory(String category, String typeName);

	List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory();

	List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory(int maxCount);

	List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory(String typeName);

	boolean hasApprovalChildren();

	List<? extends IApproval> getApprovalChildren();

	List<? extends IApproval> getApprovalChildren(int maxCount);

	List<? extends IApproval> getApprovalChildren(String typeName);

	List<? extends IApproval> getApprovalChildrenWithCategory(String category);

	List<? extends IApproval> getApprovalChildrenWithCategory(String category, int maxCount);

	List<? extends IApproval> getApprovalChildrenWithCategory(String category, String typeName);

	List<? extends IApproval> getApprovalChildrenWithDefaultCategory();

	List<? extends IApproval> getApprovalChildrenWithDefaultCategory(int maxCount);

	List<? extends IApproval> getApprovalChildrenWithDefaultCategory(String typeName);

}
