/*
 * Answers permission questions for generic-module items in one project: whether the current user
 * may create, edit, delete or link items, or edit attributes. Most checks build an operation type
 * string from PermissionConstants. They then walk up the permission operand tree from the item,
 * asking the project's permission checker at each operand that has a template for that operation.
 * construct must run first because it sets the provider, operand tree and change manager used
 * everywhere else, and it registers this object for attribute type changes. Each such change
 * clears the template cache, and projectClosed deregisters the listener.
 */
package com.velrevia.cockpit.genericmodule.client.core.permissions;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionChecker;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PermissionManager extends AbstractPermissionMgr implements IPropertyChangesListener  {

	/**
	 * Holds the same provider handed to the base in construct, kept under its concrete type;
	 * construct throws ClassCastException if another provider type is passed.
	 */
	private PermissionTemplateProvider permissionTemplateProvider;
	/**
	 * Supplies the parent of each operand; both recursive walks climb it until getParent returns
	 * null.
	 */
	private IPermissionOperandTreeContentProvider permissionOperandTree;
	private PropertyChangesManager propertyChangesManager;
	
	@Override
	public void construct(final PropertyChangesManager propertyChangesManager, final AbstractPermissionTemplateProvider permissionTemplateProvider, final IModuleProjectAgent projectAgent, final AbstractDataMgr dataMgr) {
		super.construct(propertyChangesManager, permissionTemplateProvider, projectAgent, dataMgr);
		this.permissionTemplateProvider = (PermissionTemplateProvider)permissionTemplateProvider;
		this.permissionOperandTree = permissionTemplateProvider.getTreeContentProvider(projectAgent);
		this.propertyChangesManager = propertyChangesManager;
		
		// Pairs with the deregistration in projectClosed; until then every attribute type change
		// reaches modelRefreshed.
		this.propertyChangesManager.registerPropertyChangesListener(this, IAttributeType.class);
	}
	
	private ProjectPermissionChecker.CurrentUserInfo getCurrentUserInfoForComplexPermissionCheck() {
		// Fetched fresh by each public check; the _adv variants take it as a parameter so one
		// value is reused across a whole recursive check.
		return getProjectAgent().getModulePermissionChecker().getCurrentUserInfoForComplexPermissionCheck();
	}

	
	/***************************************************************************/
	/*    decide if it's permitted to create child-items below an item         */
	/***************************************************************************/
	
	public boolean mayCreateChildItemsBelow(final GenericModuleData item, final String childObjectTypeID) {
		// The child type ID is used as given; mayCreateChildren passes a short type ID here.
		final String operationTypeID = PermissionConstants.getOperationType_CreateChild(childObjectTypeID);
		return checkPermissionRecursively_adv(getProjectAgent(), item, operationTypeID, getCurrentUserInfoForComplexPermissionCheck());
	}

	public boolean mayCreateRootItemsOfType(final String rootObjectTypeID) {
		final String operationTypeID = PermissionConstants.getOperationType_CreateChild(rootObjectTypeID);
		// Root items have no parent item, so the walk starts at TREE_ROOT_NODE with the same
		// create-child operation type.
		return checkPermissionRecursively_adv(getProjectAgent(), PermissionConstants.TREE_ROOT_NODE, operationTypeID, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	/***************************************************************************/
	/*    decide if it's permitted to edit or delete an item                    */
	/***************************************************************************/

	public boolean mayEditStructurally(final GenericModuleData item) { // TODO use this in all places
		return mayEditStructurally_adv(item, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	private boolean mayEditStructurally_adv(final GenericModuleData item, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		// New items are editable without any template lookup; for stored ones the edit-item
		// operation type is built from the short form of the item's type ID.
		if (getDataMgr().isNew(item)) {
			return true;
		}
		final String operationTypeID = PermissionConstants.getOperationType_EditItem(ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID()));
		return checkPermissionRecursively_adv(getProjectAgent(), item, operationTypeID, currentUserInfo);
	}
	
	/***************************************************************************
	 * test whether user has permission to edit items of the given type contained in the specified parent item;
	 * always permitted if the parent item is new
	 * @param parent
	 * @param childrenCockpitTypeID
	 * @return
	 ***************************************************************************/
	public boolean mayEditContainedItemsStructurally(final GenericModuleData parent, final String childrenCockpitTypeID) {
		if (getDataMgr().isNew(parent)) {
			return true;
		}
		// Unlike mayEditStructurally, the walk starts at the parent and the operation type comes
		// from the children's type, so one answer covers all children of that type.
		final String operationTypeID = PermissionConstants.getOperationType_EditItem(ClientDataFactory_TypesHelper.getShortTypeID(childrenCockpitTypeID));
		return checkPermissionRecursively_adv(getProjectAgent(), parent, operationTypeID, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	public boolean mayDelete(final GenericModuleData item) {
		return mayDelete_adv(item, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	private boolean mayDelete_adv(final GenericModuleData item, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		if (getDataMgr().isNew(item)) {
			return true;
		}	
		// Seeds the set with the item's own type, because the edit check below already covers that
		// type and descendants of the same type need no second check.
		Set<String> checkedTypes = new HashSet<>();
		checkedTypes.add(item.getTypeID());
		
		// The item itself and its whole subtree must both pass; the subtree walk stops at the
		// first denied descendant.
		if (mayEditStructurally_adv(item, currentUserInfo) == true
				&& mayDeleteSubItems_adv(item, checkedTypes, currentUserInfo) == true) {
			// check permission for item
			// check permissions for subItems
			return true;
		} else {
			return false;
		}
	}
	
	private boolean mayDeleteSubItems_adv(final GenericModuleData item, final Set<String> checkedTypes, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		// Depth-first check over all descendants. Each child gets its own copy of the parent's
		// set, so the set holds only the types on the path down from the deleted item. Example:
		// deleting A with children B1 and B2 of type B checks B1 and B2 separately, but a type B
		// grandchild under B1 is skipped because {A, B} already holds B.
		Collection<IModuleData> childItems = getDataMgr().getChildren(item);
		
		for (IModuleData childItem : childItems) {
			GenericModuleData gmChildItem = (GenericModuleData)childItem;
			
			// check permissions for type of subItem (just once per subItem type)
			Set<String> checkedTypes2 = new HashSet<>(checkedTypes);
			if (!checkedTypes2.contains(gmChildItem.getTypeID())) {
				// Goes through mayEditStructurally_adv, so a new child passes without a lookup.
				if (!mayEditStructurally_adv(gmChildItem, currentUserInfo)) {
					return false;
				}			
				checkedTypes2.add(gmChildItem.getTypeID());
			}
		
			// recursion
			if (!mayDeleteSubItems_adv(gmChildItem, new HashSet<>(checkedTypes2), currentUserInfo)) {
				return false;
			}			
		}

		return true;
	}

	public boolean mayDeleteItem(final IModuleData moduleData) {
		// Only generic-module items can be deleted; any other IModuleData, including null, gives
		// false.
		if (moduleData instanceof GenericModuleData) {
			return mayDelete_adv((GenericModuleData)moduleData,	getCurrentUserInfoForComplexPermissionCheck());
		}
		
		return false; // returning false by default
	}
	
	public boolean mayDelete(Collection<? extends IModuleData> items) {
		assert (items != null);
		
		// An empty collection gives true; the first non-generic or denied item ends the loop with
		// false, and the user info is fetched again for each item.
		for (IModuleData item : items) {
			if (!(item instanceof GenericModuleData)) {
				return false;
			}
			
			if (!mayDelete_adv((GenericModuleData)item, getCurrentUserInfoForComplexPermissionCheck())) {
				return false;
			}
		}
		
		return true;
	}
	
	/***************************************************************************/
	/*    decide if it's permitted to link an item to a plan-element           */
	/***************************************************************************/

	public boolean mayLinkItemToPlanElement(final String linkableItemTypeID, final IModuleData permissionOperand) {
		// linking items to plan-elements is always permitted
		return true;  
	}

	/***************************************************************************/
	/*    decide which attribute values may be edited                          */
	/***************************************************************************/

	@Override
	public boolean mayEditAttribute(final IModuleData moduleData, final IModuleData parent, final IAttributeType type) {
		// Both arguments are cast to GenericModuleData, so callers must pass generic-module items,
		// with parent allowed to be null. When no operand on the chain defines a
		// modifyAllAttributes template for the item's type, editing is allowed without asking the
		// base class.
		if (checkForAttributeModificationPermissionDefinitionRecursively((GenericModuleData)moduleData, (GenericModuleData)parent)) {
			return super.mayEditAttribute(moduleData, parent, type);
		} else {
			return true;
		}
	}
	
	
	public boolean mayAdministrateLinkedModuleDataAttributeValueRange(final String objectTypeID) {
		final String operationTypeID = PermissionConstants.getOperationType_AdministrateType(objectTypeID);
		// Type administration is checked from GENERAL_ROOT_NODE upward, with the object type ID
		// used as given.
		return checkPermissionRecursively_adv(getProjectAgent(), PermissionConstants.GENERAL_ROOT_NODE, operationTypeID, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	
	/***************************************************************************/
	/*    check if there's a permission-template for an operationType          */
	/***************************************************************************/
	
	private boolean checkPermissionRecursively_adv(final IModuleProjectAgent projectAgent, 
			final IPermissionOperand permissionTreeLeaveItem, 
			final String operationTypeID, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		
		// A null starting operand denies outright; in the recursive overload, reaching null after
		// climbing means the top of the tree instead.
		if (permissionTreeLeaveItem == null) {
			return false;
		} else {
			return checkPermissionRecursively_adv(projectAgent, permissionTreeLeaveItem, operationTypeID, false, currentUserInfo);
		}
	}
	
	/**
	 * Climbs from the operand toward the root and returns true at the first operand that has a
	 * template for the operation and grants it to the user.
	 */
	private boolean checkPermissionRecursively_adv(final IModuleProjectAgent projectAgent, 
			final IPermissionOperand permissionOperand, 
			final String operationTypeID, boolean alreadyFoundMatchingTemplate, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		
		if(permissionOperand == null) {
			// Reaching the top allows the operation when no operand on the path defined a
			// template, and denies it when some did but none granted it. Example: for item, parent
			// and root with a denying template only on the parent, the result is false; with no
			// template anywhere, it is true.
			return !alreadyFoundMatchingTemplate;
		} 
		
		boolean foundPermissionOperandWithMatchingTemplate = alreadyFoundMatchingTemplate;
		
		if(permissionTemplateProvider.isTemplateDefined(projectAgent, permissionOperand, operationTypeID, null)) {
			foundPermissionOperandWithMatchingTemplate = true;
			// A defined template that denies does not end the walk, because an ancestor's template
			// may still grant the operation.
			if(getProjectAgent().getModulePermissionChecker().hasPermission_adv(operationTypeID, null,permissionOperand, currentUserInfo)) {
				return true;
			}
		} 
		
		return checkPermissionRecursively_adv(projectAgent, permissionOperandTree.getParent(permissionOperand), 
				operationTypeID, foundPermissionOperandWithMatchingTemplate, currentUserInfo);
	}

	
	/***************************************************************************/
	/*                                interfaces                               */
	/***************************************************************************/
	
	public boolean mayEditItemStructurally(final IModuleData moduleData, final IModuleData parent) {
		// Checked only when assertions are enabled; otherwise a non-generic item fails at the cast
		// with ClassCastException.
		assert (moduleData instanceof GenericModuleData);
		return mayEditStructurally((GenericModuleData)moduleData);
	}

	public boolean mayCreateChildren(final IModuleData parent, final String childDataType) {
		assert (parent == null || parent instanceof GenericModuleData);
		// A null parent means the child would be a root item, checked against TREE_ROOT_NODE; in
		// both cases the data type is reduced to its short type ID first.
		if(parent != null) {
			return mayCreateChildItemsBelow((GenericModuleData)parent, ClientDataFactory_TypesHelper.getShortTypeID(childDataType));
		} else {
			return mayCreateRootItemsOfType(ClientDataFactory_TypesHelper.getShortTypeID(childDataType));
		}
	}

	/***************************************************************************/
	/*      check if there's a permission-template that affects this item      */
	/***************************************************************************/
	
	@Override
	public boolean mayEditAttribute(final IModuleData moduleData, final IModuleData parent, final String attributeType) {
		if (checkForAttributeModificationPermissionDefinitionRecursively((GenericModuleData)moduleData, (GenericModuleData)parent)) {
			return super.mayEditAttribute(moduleData, parent, attributeType);
		} else {
			return true;
		}
	}

	@Override
	public boolean mayEditAttribute(final IModuleData moduleData, final String attributeType) {
		// Without a parent, an item that does not exist yet is checked from TREE_ROOT_NODE.
		if (checkForAttributeModificationPermissionDefinitionRecursively((GenericModuleData)moduleData, (GenericModuleData)null)) {
			return super.mayEditAttribute(moduleData, attributeType);
		} else {
			return true;
		}
	}

	
	private boolean checkForAttributeModificationPermissionDefinitionRecursively(final GenericModuleData item, final GenericModuleData parent) {
		// Picks where the template search starts: a stored item starts at itself, an unsaved one
		// at its parent, and an unsaved one without a parent at TREE_ROOT_NODE. The item's own
		// type ID is passed in every case.
		if (getDataMgr().itemExists(item.getUID(), item.getTypeID())) {
			return checkForAttributeModificationPermissionDefinitionRecursively(item, item.getTypeID());
		}
		else {
			if (parent != null) {
				return checkForAttributeModificationPermissionDefinitionRecursively(parent, item.getTypeID());
			} else {
				return checkForAttributeModificationPermissionDefinitionRecursively(PermissionConstants.TREE_ROOT_NODE, item.getTypeID());
			}
		}
	}
	
	private boolean checkForAttributeModificationPermissionDefinitionRecursively(final IPermissionOperand permissionOperand, final String cockpitTypeID) {
		if(permissionOperand == null) {
			return false;
		}
		
		// Looks for a modifyAllAttributes template scoped to the type ID; unlike
		// checkPermissionRecursively_adv, reaching the top without finding one gives false.
		if(permissionTemplateProvider.isTemplateDefined(getProjectAgent(), permissionOperand, "modifyAllAttributes", cockpitTypeID)) { //$NON-NLS-1$
			return true;
		}
		
		return checkForAttributeModificationPermissionDefinitionRecursively(permissionOperandTree.getParent(permissionOperand), cockpitTypeID);
	}
	
	/***************************************************************************/
	/*                                  close                                  */
	/***************************************************************************/

	public void modelRefreshed(final IPropertyChanges<?> changes, final Class<?> clazz, final String projectUID) {
		// Runs for the attribute type changes registered in construct; the arguments are ignored
		// and the provider's template cache is cleared.
		permissionTemplateProvider.clearPermissionTemplatesCache();
	}
		
	@Override
	public void projectClosed() {
		// Deregisters before the base cleanup, so later changes no longer reach modelRefreshed.
		this.propertyChangesManager.deregisterPropertyChangesListener(this);
		super.projectClosed();
	}

	public boolean mayLinkItem(final IModuleData item, final String relationLinkTypeID, final int relationContributionIndex) {
		assert (item instanceof GenericModuleData);
		return mayLinkItem_adv((GenericModuleData)item, relationLinkTypeID, relationContributionIndex, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	public boolean mayLinkItem_adv(final GenericModuleData item, final String relationLinkTypeID, final int relationContributionIndex, final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
		// New items may always be linked. The contribution index becomes the participant part of
		// the operation type; for example, link type "R" and index 1 give
		// "Administrate-Relation-Contribution-R--1".
		if (getDataMgr().isNew(item)) {
			return true;
		}
		
		// item to be linked
		final String relationContributionID = Integer.toString(relationContributionIndex);
		
		final String linkableObjectOperationTypeID = PermissionConstants.getOperationType_AdministrateRelationContribution(relationLinkTypeID, relationContributionID);
		
		boolean hasLinkPermission = checkPermissionRecursively_adv(getProjectAgent(), item, linkableObjectOperationTypeID, currentUserInfo);
		if (hasLinkPermission) {
			return true;
		}
		
		// Without a link permission on the item's path, the answer falls back to whether the item
		// may be edited structurally.
		return mayEditStructurally(item);
	}
	
		
	public boolean mayLinkItems(final Collection<GenericModuleData> srcItems_moduleDatas, 
			final GenericModuleData targetItem_linkableObject,
			final String relationLinkTypeID) {
				
		return mayLinkItems_adv(srcItems_moduleDatas, targetItem_linkableObject, relationLinkTypeID, getCurrentUserInfoForComplexPermissionCheck());
	}
	
	
	private boolean mayLinkItems_adv(final Collection<GenericModuleData> srcItems_moduleDatas, 
			final GenericModuleData targetItem_linkableObject,
			final String relationLinkTypeID,
			final ProjectPermissionChecker.CurrentUserInfo currentUserInfo) {
				
		// The target is checked as contribution 1 and each stored source as contribution 0; a
		// failing target ends the check before any source is looked at.
		boolean linkableObjectPermitted = mayLinkItem_adv(targetItem_linkableObject, relationLinkTypeID, 1, currentUserInfo);
		if (!linkableObjectPermitted) {
			return false;
		} else {						
			for (GenericModuleData srcItem_moduleData : srcItems_moduleDatas) {				
				if(!getDataMgr().isNew(srcItem_moduleData)) { // new items are not checked
					boolean moduleDataPermitted = mayLinkItem_adv(srcItem_moduleData, relationLinkTypeID, 0, currentUserInfo);
					if (!moduleDataPermitted) {
						return false;
					}
				}
			}					
		}
		
		return true;
	}
	
}
