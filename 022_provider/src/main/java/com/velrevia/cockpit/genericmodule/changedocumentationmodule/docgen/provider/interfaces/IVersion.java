/*
 * Declares the getter contract for a version node in change documentation: its name, an optional
 * parent publication, and lists of coordination children, approval children and referred changes.
 * Each list family has the same nine overloads: unfiltered, filtered by an int kind or by a String
 * type id, and each of these again narrowed to a given category or to the default category.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * Extends IGenericModuleData, so a version can be passed wherever that type is expected.
 */
public interface IVersion extends IGenericModuleData {
	public String getName();
	
	/**
	 * Reports whether getParentPublication has a publication to return.
	 */
	public boolean hasPublicationParent();

	public IPublication getParentPublication();

	
	public boolean hasCoordinationChildren();

	public List<? extends ICoordination> getCoordinationChildren();
	/**
	 * The int overload filters by kind of generic module data and the String overload by type id.
	 * The `? extends` element type lets callers read these lists but not add elements to them.
	 */
	public List<? extends ICoordination> getCoordinationChildren(int kindOfGenericModuleData);
	public List<? extends ICoordination> getCoordinationChildren(String typeIdOfGenericModuleData);
	
	/**
	 * Narrows the same three selections to the named category.
	 */
	public List<? extends ICoordination> getCoordinationChildrenWithCategory(String category);
	public List<? extends ICoordination> getCoordinationChildrenWithCategory(String category, int kindOfGenericModuleData);
	public List<? extends ICoordination> getCoordinationChildrenWithCategory(String category, String typeIdOfGenericModuleData);

	/**
	 * Narrows the same three selections to the default category, which the implementation chooses.
	 */
	public List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory();
	public List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory(int kindOfGenericModuleData);
	public List<? extends ICoordination> getCoordinationChildrenWithDefaultCategory(String typeIdOfGenericModuleData);
	
	
	/**
	 * Approval children follow the coordination pattern, with IApproval elements.
	 */
	public boolean hasApprovalChildren();

	public List<? extends IApproval> getApprovalChildren();
	public List<? extends IApproval> getApprovalChildren(int kindOfGenericModuleData);
	public List<? extends IApproval> getApprovalChildren(String typeIdOfGenericModuleData);
	
	public List<? extends IApproval> getApprovalChildrenWithCategory(String category);
	public List<? extends IApproval> getApprovalChildrenWithCategory(String category, int kindOfGenericModuleData);
	public List<? extends IApproval> getApprovalChildrenWithCategory(String category, String typeIdOfGenericModuleData);

	public List<? extends IApproval> getApprovalChildrenWithDefaultCategory();
	public List<? extends IApproval> getApprovalChildrenWithDefaultCategory(int kindOfGenericModuleData);
	public List<? extends IApproval> getApprovalChildrenWithDefaultCategory(String typeIdOfGenericModuleData);

	
	/**
	 * Referred changes repeat the same nine overloads, with IChange elements.
	 */
	public List<? extends IChange> getReferredIncludess();
	public List<? extends IChange> getReferredIncludess(int kindOfGenericModuleData);
	public List<? extends IChange> getReferredIncludess(String typeIdOfGenericModuleData);
	
	public List<? extends IChange> getReferredIncludessWithCategory(String category);
	public List<? extends IChange> getReferredIncludessWithCategory(String category, int kindOfGenericModuleData);
	public List<? extends IChange> getReferredIncludessWithCategory(String category, String typeIdOfGenericModuleData);

	public List<? extends IChange> getReferredIncludessWithDefaultCategory();
	public List<? extends IChange> getReferredIncludessWithDefaultCategory(int kindOfGenericModuleData);
	public List<? extends IChange> getReferredIncludessWithDefaultCategory(String typeIdOfGenericModuleData);
	
}
