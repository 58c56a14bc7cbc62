/*
 * Declares the read-only data of an approval on top of IGenericModuleData: the person responsible,
 * an object type name, and links to related objects. Upward, an approval can sit under a
 * publications folder or under a version, and each of these parent getters is paired with a
 * has-check. Downward, its approval notes come through nine overloads that combine an optional
 * category filter with an ordering given either as an int or as a category name.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IApproval extends IGenericModuleData {

	public String getPersonresponsible();


	public String getObjectTypeName();


    public boolean hasPublicationsFolderParent();
    /**
     * Pair each getter with the has-check above it; the two parent kinds are declared side by
     * side.
     */
    public IPublicationsFolder getParentPublicationsFolder();

    public boolean hasVersionParent();
    public IVersion getParentVersion();


    public boolean hasApprovalNoteChildren();
    public java.util.List<? extends IApprovalNote> getApprovalNoteChildren();
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildren(int orderedBy);
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildren(java.lang.String orderdByCategoryName);
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithCategory(java.lang.String categoryName);
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithCategory(java.lang.String categoryName, int orderedBy);
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithCategory(java.lang.String categoryName, java.lang.String orderdByCategoryName);
	/**
	 * The default-category forms take no category name, so which category they filter on is
	 * decided by the implementation.
	 */
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithDefaultCategory();
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithDefaultCategory(int orderedBy);
	public java.util.List<? extends IApprovalNote> getApprovalNoteChildrenWithDefaultCategory(java.lang.String orderdByCategoryName);

	
}
