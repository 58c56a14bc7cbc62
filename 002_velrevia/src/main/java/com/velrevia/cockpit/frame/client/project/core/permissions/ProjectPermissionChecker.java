/*
 * Decides whether the current user may perform an operation on a permission operand within this
 * agent's project. Each public check builds a CurrentUserInfo, which reads the user data once from
 * the ProjectAgent and caches, on first use, whether the server requires permissions, whether the
 * user is an administrator and the role UIDs of the user's stakeholder. The template-based and
 * tree-based checks all end in the string-based hasPermission_adv. Tree checks walk from a base
 * operand up through its parents and grant at the first level that matches. construct must run
 * before any check, because every path reads projectAgent.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

public class ProjectPermissionChecker implements IPermissionChecker {

	private static final ILogger logger = Logger.getLogger(ProjectPermissionChecker.class);
	
	/**
	 * Null until construct is called; a check made before that fails when CurrentUserInfo reads
	 * the agent's user data.
	 */
	private ProjectAgent projectAgent;
	
	public void construct(ProjectAgent projectAgent) {
		// Only enforced when assertions are enabled; otherwise a null agent is stored without
		// complaint.
		assert(projectAgent != null) : "projectAgent is missing";
		this.projectAgent = projectAgent;
	}

	
	public boolean hasPermission(String type, String gType, IPermissionOperand permissionOperand) {
		return hasPermission(type, gType, permissionOperand, false);
	}
	
	public boolean hasPermission(String type, String gType, IPermissionOperand permissionOperand, boolean forceLogin) {
		// forceLogin is passed straight to ProjectAgent.getUserData when the CurrentUserInfo is
		// built.
		CurrentUserInfo currentUserInfo = new CurrentUserInfo(this, forceLogin);
		return hasPermission_adv(type, gType, permissionOperand, currentUserInfo);
	}
	
	/**
	 * Public so a caller can reuse one CurrentUserInfo from
	 * getCurrentUserInfoForComplexPermissionCheck across many checks, so that the server query,
	 * admin test and role lookup run only once; the info must come from this same checker.
	 */
	public boolean hasPermission_adv(String type, String gType, IPermissionOperand permissionOperand, CurrentUserInfo currentUserInfo) {
		assert(type != null);
		assert(permissionOperand != null);
		assert(currentUserInfo.projectPermissionChecker == this);

		// The server flag is tested first, so when permissions are not needed nothing about the
		// user is evaluated. With null user data, the admin test catches the resulting exception
		// and yields false, and the next line denies.
		if(!currentUserInfo.arePermissionsNeeded() || currentUserInfo.isAdmin()) return true;
		
		EOUserAndGroupAndPermissions userData = currentUserInfo.getUserData();
		if(userData == null) return false;
		
		String projectUID = this.projectAgent.getProjectUID();
		String permissionOperandUID = permissionOperand.getPermissionOperandUID();
		// Only permissions stored for this project and this operand UID are candidates.
		Collection<EOPermission> permissions = userData.getAllPermissionsOfSubsetForOperand(projectUID, permissionOperandUID);

		// A null collection is treated like an empty one and ends in denial.
		if(permissions != null) {
			for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
				EOPermission permission = (EOPermission) iterator.next();
				// A permission grants only if the operation, the second operation, the operand
				// type, subset type PROJECT, the operand UID and the project UID all match. The
				// UID tests repeat this assertion so they still hold when assertions are off.
				assert(StringUtil.equals(projectUID,permission.getSubSetUID()) && StringUtil.equals(permissionOperandUID,permission.getOperandUID()));
				
				// owner type 2: the permission only applies if the current user has the owning role
				if(
						StringUtil.equals(type, permission.getOperation()) 
						&& StringUtil.equals(gType, permission.getOperation2()) 
						&& (permission.getOwnerType() != 2 || currentUserInfo.isOfUsersRole(permission))
						&& StringUtil.equals(permissionOperand.getPermissionOperandType(), permission.getOperandType())
						&& StringUtil.equals("PROJECT", permission.getSubSetType())
						&& StringUtil.equals(permissionOperandUID, permission.getOperandUID())
						&& StringUtil.equals(projectUID, permission.getSubSetUID())
					) return true;
			}
		}
				
		// No stored permission matched, so the operation is denied.
		return false;
	}
	
		
	/**
	 * The template supplies the operation pair; the user data is fetched without forcing a login.
	 */
	public boolean hasPermission(CockpitPermissionTemplate template, IPermissionOperand permissionOperand) {
		CurrentUserInfo currentUserInfo = new CurrentUserInfo(this);
		return hasPermission_adv(template, permissionOperand, currentUserInfo);
	}
	
	private boolean hasPermission_adv(CockpitPermissionTemplate template, IPermissionOperand permissionOperand, CurrentUserInfo currentUserInfo) {
		assert(currentUserInfo.projectPermissionChecker == this);
		return hasPermission_adv(template.getOperation(), template.getOperation2(), permissionOperand, currentUserInfo);
	}
	
	
	/**
	 * Unlike the template checks, this forces a login. Any Throwable raised while building the
	 * info is logged and reported as not admin.
	 */
	public boolean isAdmin() {
		try {
			CurrentUserInfo currentUserInfo = new CurrentUserInfo(this, true);
			return isAdmin_adv(currentUserInfo);
		} catch (Throwable e) {
			ProjectPermissionChecker.logger.error("could not get user data", e);
		}

		return false;
	}

	public boolean isAdmin_adv(CurrentUserInfo currentUserInfo) {
		return currentUserInfo.isAdmin();
	}

	/**
	 * Snapshot of the current user for one or more checks. userData is fixed at construction and
	 * the other values are computed on first use, so a long-lived instance will not see later
	 * changes on the server or to roles.
	 */
	public static class CurrentUserInfo {

		private final ProjectPermissionChecker projectPermissionChecker; 
		
		/**
		 * Boolean rather than boolean so that null can mean not yet asked; isAdmin uses the same
		 * scheme.
		 */
		private Boolean arePermissionsNeeded = null;
		private final EOUserAndGroupAndPermissions userData; 
		private Boolean isAdmin = null;
		private Set<String> roleUIDsOfStakeholderOfCurrentUser = null;
		
		private CurrentUserInfo(ProjectPermissionChecker checker) {
			this(checker, false);
		}
		
		private CurrentUserInfo(ProjectPermissionChecker checker, boolean forceLogin) {
			this.projectPermissionChecker = checker;
			this.userData = checker.projectAgent.getUserData(forceLogin);
		}

		private boolean arePermissionsNeeded() {
			// The server proxy is chosen by this project's server ID; the answer is cached for the
			// life of this info.
			if(arePermissionsNeeded==null) arePermissionsNeeded = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectPermissionChecker.projectAgent.getServerID()).arePermissionsNeeded();
			return arePermissionsNeeded;
		}
		
		private EOUserAndGroupAndPermissions getUserData() {
			return this.userData;
		}

		private boolean isAdmin() {
			if(this.isAdmin == null) {
				this.isAdmin = isAdmin_int();
			} 
			
			return this.isAdmin.booleanValue();
		}
		
		
		private boolean isAdmin_int() {
			try {
				// The user is an administrator if its own owner ID is "Administrator" or if any of
				// its groups has the owner ID "Administrators".
				if ("Administrator".equals(this.userData.getUser().getPermissionOwnerID())) { //$NON-NLS-1$
					return true;
				} else {
					for (Iterator iterator = this.userData.getGroups().iterator(); iterator.hasNext();) {
						EOGroup group = (EOGroup) iterator.next();
						if ("Administrators".equals(group.getPermissionOwnerID())) { //$NON-NLS-1$
							return true;
						}
					}
				}
			} catch (Throwable e) {
				// Reached, for example, when userData is null; the failure is logged and the user
				// counts as not admin, and this result is cached.
				ProjectPermissionChecker.logger.error("could not get user data", e);
			}
			
			return false;
		}
		
		private boolean isOfUsersRole(EOPermission permission) {
			boolean bContained = false;
			
			// hasPermission_adv returns early on null user data, so it never reaches the else
			// branch.
			if(this.userData != null) {
				Set<String> roleUIDsOfStakeholderOfCurrentUser = getRoleUIDsOfStakeholderOfCurrentUser();
				// For owner-type-2 permissions, the owner ID is compared against the role UIDs of
				// the current user's stakeholder.
				String roleUID = permission.getOwnerID();
				bContained = roleUIDsOfStakeholderOfCurrentUser.contains(roleUID);
			} else {
				assert(false);
			}
			
			return bContained;
		}

		private Set<String> getRoleUIDsOfStakeholderOfCurrentUser() {
			if(this.roleUIDsOfStakeholderOfCurrentUser == null) {
				// The stakeholder is found through the frame stakeholder manager, while its roles
				// come from the agent's other stakeholder manager.
				IStakeholderManager stakeholderManager = projectPermissionChecker.projectAgent.getFrameStakeholderManager();
				IStakeholder stakeholder = null;
				if(stakeholderManager != null) {
					stakeholder = stakeholderManager.getStakeholderForCurrentUser();
				}
				
				// With no frame manager or no stakeholder for the user, the set is empty, so
				// owner-type-2 permissions never match.
				this.roleUIDsOfStakeholderOfCurrentUser = getRoleUIDsOfStakeholder(stakeholder);
			}

			return this.roleUIDsOfStakeholderOfCurrentUser;
		}
		
		private Set<String> getRoleUIDsOfStakeholder(IStakeholder stakeholder) {
			Collection<? extends IStakeholderRole> roles;
			Set<String> roleIDs;
			if(stakeholder != null) {
				roles = projectPermissionChecker.projectAgent.getStakeholderManager().getRolesOfStakeholder(stakeholder);
				if(!roles.isEmpty()) {
					// Capacity twice the role count, so all UIDs fit without rehashing under the
					// default load factor.
					roleIDs = new HashSet<String>(roles.size()*2);
					for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
						IStakeholderRole role = (IStakeholderRole) iterator.next();
						roleIDs.add(role.getUID());
					}
				} else {
					// The set is immutable, which is fine because callers only test contains.
					roleIDs =  Collections.emptySet();
				}
			} else {
				roleIDs = Collections.emptySet();
			}
			
			return roleIDs;
		}

	}
	
	/**
	 * Icon loaded through the plugin for marking forbidden elements.
	 */
	public static ImageDescriptor getForbiddenIcon() {
		return FramePlugin.getImageDescriptor("forbidden.gif"); //$NON-NLS-1$
	}
	
	public boolean hasAttributeModificationPermission(IAttributeType attributeType, IParentOperandTree parentOperandTree, boolean creation) {
		// Only attributes flagged as restricted, for editing or for creation depending on the
		// creation flag, need a permission; all others are allowed at once.
		if((!creation && attributeType.restrictedAccess())
				|| (creation && attributeType.restrictedAccessOnCreation()) ) {
			IPermissionOperand baseOperand = parentOperandTree.getBaseOperand();
			// Without a base operand there is nothing to check against, so modification is
			// allowed.
			if(baseOperand == null) return true;
			
			CurrentUserInfo currentUserInfo = new CurrentUserInfo(this);
			// At each level, the data-type-wide all-attributes template is tried before the
			// attribute-specific template. Example: no rights on the base operand but an
			// all-attributes right on its parent grants on the second pass.
			for (IPermissionOperand operand = baseOperand; operand != null; operand = parentOperandTree.getParent(operand)) {
				ICockpitDataType dataType = attributeType.getCockpitDataType();
				AllAttributeModificationPermissionTemplate allAttrTemplate = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(
						dataType.getCockpitDataTypeID(), dataType.getDisplayName(), operand.getPermissionOperandType());
				if(this.hasPermission_adv(allAttrTemplate, operand, currentUserInfo)) return true;
				AttributeModificationPermissionTemplate attrModPermTemplate = this.projectAgent.getFrameUserDefinedAttributeTypesManager().getPermissionsTemplate(attributeType, operand.getPermissionOperandType());
				if(this.hasPermission_adv(attrModPermTemplate, operand, currentUserInfo)) return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same walk as the overload above, but with no restricted-access test, and the data type ID
	 * and display name come from descr instead of an attribute type.
	 */
	public boolean hasAttributeModificationPermission(String attributeTypeID, IParentOperandTree parentOperandTree, IModuleDataTypeDescriptionForFrame descr) {
		IPermissionOperand baseOperand = parentOperandTree.getBaseOperand();
		if(baseOperand == null) return true;
		
		CurrentUserInfo currentUserInfo = new CurrentUserInfo(this);
		for (IPermissionOperand operand = baseOperand; operand != null; operand = parentOperandTree.getParent(operand)) {
			AllAttributeModificationPermissionTemplate allAttrTemplate = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(
					descr.getCockpitDataTypeID(), descr.getDisplayName(), operand.getPermissionOperandType());
			if(this.hasPermission_adv(allAttrTemplate, operand, currentUserInfo)) return true;
			AttributeModificationPermissionTemplate attrModPermTemplate = this.projectAgent.getFrameUserDefinedAttributeTypesManager().getPermissionsTemplate(attributeTypeID, descr, operand.getPermissionOperandType());
			if(this.hasPermission_adv(attrModPermTemplate, operand, currentUserInfo)) return true;
		}
		
		return false;
	}
	
	/**
	 * Unlike the attribute checks, a null base operand skips the loop and denies rather than
	 * allows.
	 */
	public boolean hasPermission(String type, String gType, IParentOperandTree parentOperandTree) {
		CurrentUserInfo currentUserInfo = new CurrentUserInfo(this);
		
		for (IPermissionOperand operand = parentOperandTree.getBaseOperand(); operand != null; operand = parentOperandTree.getParent(operand)) {
			if(this.hasPermission_adv(type, gType, operand, currentUserInfo)) return true;
		}
			
		return false;
	}
	
	/**
	 * Gives callers one reusable info for repeated hasPermission_adv calls; the user data is read
	 * without forcing a login.
	 */
	public CurrentUserInfo getCurrentUserInfoForComplexPermissionCheck() {
		return new CurrentUserInfo(this);
	}

}
