/*
 * Declares the read-only data of a change on top of IGenericModuleData: its ID, name, description
 * lines, editor and a combined ID-and-name string. A change links upward to a single parent change
 * set, with a matching has-check. It links downward to change notes and sideways to the versions
 * it is used in. Both lists use the same nine overloads found on IApproval, which pair an optional
 * category filter with an ordering given as an int or as a category name.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IChange extends IGenericModuleData {

	public String getID();


	public String getName();


	public java.util.List<java.lang.String> getDescription();


	public String getEditor();

	/**
	 * Kept separate from getID and getName; how the two are combined is left to the
	 * implementation.
	 */
	public String getIDandName();


    public boolean hasChangeSetParent();
    public IChangeSet getParentChangeSet();


    /**
     * Note children use the same pattern of filters and orderings as the used-in versions below.
     */
    public boolean hasChangeNoteChildren();
    public java.util.List<? extends IChangeNote> getChangeNoteChildren();
	public java.util.List<? extends IChangeNote> getChangeNoteChildren(int orderedBy);
	public java.util.List<? extends IChangeNote> getChangeNoteChildren(java.lang.String orderdByCategoryName);
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithCategory(java.lang.String categoryName);
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithCategory(java.lang.String categoryName, int orderedBy);
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithCategory(java.lang.String categoryName, java.lang.String orderdByCategoryName);
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithDefaultCategory();
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithDefaultCategory(int orderedBy);
	public java.util.List<? extends IChangeNote> getChangeNoteChildrenWithDefaultCategory(java.lang.String orderdByCategoryName);

	

    /**
     * Unlike the parent and note links, the used-in version list has no has-check companion, so
     * callers read the list directly.
     */
    public java.util.List<? extends IVersion> getUsedins();
	public java.util.List<? extends IVersion> getUsedins(int orderedBy);
	public java.util.List<? extends IVersion> getUsedins(java.lang.String orderdByCategoryName);
	public java.util.List<? extends IVersion> getUsedinsWithCategory(java.lang.String categoryName);
	public java.util.List<? extends IVersion> getUsedinsWithCategory(java.lang.String categoryName, int orderedBy);
	public java.util.List<? extends IVersion> getUsedinsWithCategory(java.lang.String categoryName, java.lang.String orderdByCategoryName);
	public java.util.List<? extends IVersion> getUsedinsWithDefaultCategory();
	public java.util.List<? extends IVersion> getUsedinsWithDefaultCategory(int orderedBy);
	public java.util.List<? extends IVersion> getUsedinsWithDefaultCategory(java.lang.String orderdByCategoryName);
	
}
