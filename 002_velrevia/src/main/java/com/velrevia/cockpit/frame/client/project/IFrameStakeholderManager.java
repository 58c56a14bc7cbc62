/*
 * Declares the operations on a project's stakeholders, their roles, and the connections between a
 * stakeholder and a role, joining IFrameDataManager with IStakeholderManager. Adding works in two
 * steps for each kind: a request method returns an add ID (IStakeholderAddID,
 * IStakeholderRoleAddID or IStakeholderRoleConnectionAddID), and an add method takes it and can
 * throw EXNoPermission. A request to delete a connection hands over an ILockReference, whose
 * public lock field carries an ILock back to the caller. The callbacks after a stakeholder or role
 * is modified or renamed can throw EXNoPermission or EXNoLock.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderExporter;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleConnectionAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.RoleList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.Stakeholder;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRole;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.interFace.ILock;

import java.util.Collection;

/**
 * The frame's manager of the project's stakeholders, roles and the connections between them.
 */
public interface IFrameStakeholderManager extends IFrameDataManager, IStakeholderManager {


	public IStakeholderRole addRole(IStakeholderRoleAddID dataAddID) throws EXNoPermission;

	public IStakeholder addStakeholder(IStakeholderAddID dataAddID) throws EXNoPermission;

	public void addStakeholderRoleConnection(IStakeholderRoleConnectionAddID dataAddID) throws EXNoPermission;

	/**
	 * The bulk form of addStakeholder: it takes several add IDs and returns the created
	 * stakeholders as one collection.
	 */
	public Collection<IStakeholder> addStakeholders(Collection<IStakeholderAddID> addIDs) throws EXNoPermission;

	/**
	 * Takes no argument, so its answer covers connection changes in general, not those of one
	 * stakeholder or role.
	 */
	public IModificationProblem checkStakeholderRoleConnectionChangePermission();

	public boolean containsStakeholders();

	/**
	 * Names the connection by its two ends, the stakeholder and the role, rather than by an ID.
	 */
	public void deleteStakeholderRoleConnection(IStakeholder stakeholder, IStakeholderRole role) throws EXNoLock, EXNoPermission;

	public IStakeholderExporter getExportManager();

	public IFrameProjectAgent getFrameProjectAgent();

	/**
	 * Takes only the new name and returns a String naming a lock type;
	 * getLockTypeForRenameStakeholder is the same for stakeholders.
	 */
	public String getLockTypeForRenameRole(String newName);

	public String getLockTypeForRenameStakeholder(String newName);

	public String getProjectUID();

	public IStakeholderRole getRoleByUID(String uID);

	/**
	 * Returns the concrete RoleList, while getRoles returns a collection typed by interface;
	 * getStakeholderList and getStakeholders are split the same way.
	 */
	public RoleList getRoleList();

	public Collection<? extends IStakeholderRole> getRoles();

	public IStakeholder getStakeholderByUID(String uID);

	public ILOLinkAccessFacade getStakeholderLinkFacade();

	public StakeholderList getStakeholderList();

	public ILOLinkAccessFacade getStakeholderRoleLinkFacade();

	public Collection<? extends IStakeholder> getStakeholders();

	/**
	 * Gives the same stakeholders as an array, next to the collection that getStakeholders
	 * returns.
	 */
	public IStakeholder[] getStakeholdersArray();

	public Collection<IStakeholder> getStakeholdersOfRole(IStakeholderRole role);

	public boolean hasLocalModificationsForStakeholders();

	/**
	 * Takes a caller-given stakeholder UID first; the next overload takes only the name. The role
	 * requests are split the same way.
	 */
	public IStakeholderAddID requestStakeholderAddPermission(String stakeholderUID, String stakeholderName, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	public IStakeholderAddID requestStakeholderAddPermission(String stakeholderName, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	/**
	 * Builds the request from an EOStakeholder message instead of from a name, category and
	 * attributes; requestStakeholderRoleImportPermission does the same for roles.
	 */
	public IStakeholderAddID requestStakeholderImportPermission(EOStakeholder eoStakeholder);

	public IStakeholderRoleAddID requestStakeholderRoleAddPermission(String stakeholderRoleUID, String newName, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	public IStakeholderRoleAddID requestStakeholderRoleAddPermission(String newName, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes);

	public IStakeholderRoleConnectionAddID requestStakeholderRoleConnectionAddPermission(IStakeholder stakeholder, IStakeholderRole stakeholderRole);

	/**
	 * Unlike the other requests, this one returns an IModificationProblem, and the lock comes back
	 * through the passed ILockReference rather than as the return value.
	 */
	public IModificationProblem requestStakeholderRoleConnectionDeletePermission(IFrameStakeholderManager.ILockReference lockReference);

	public IStakeholderRoleAddID requestStakeholderRoleImportPermission(EOStakeholderRole eoStakeholderRole);

	public void roleModified(StakeholderRole role) throws EXNoPermission, EXNoLock;

	/**
	 * Takes the old name along with the modified role; stakeholderNameModified does the same for
	 * stakeholders.
	 */
	public void roleNameModified(StakeholderRole role, String oldName) throws EXNoPermission, EXNoLock;

	public void stakeholderModified(Stakeholder stakeholder) throws EXNoPermission, EXNoLock;

	public void stakeholderNameModified(Stakeholder stakeholder, String oldName) throws EXNoPermission, EXNoLock;


	/**
	 * Takes the lock that a permission request for changing a stakeholder role connection obtained, so the
	 * caller can release it when the change is done or given up.
	 */
	public static class ILockReference {
		/**
		 * The field is public and not final, so the manager can set it during the request and the
		 * caller can read it afterwards.
		 */
		public ILock lock;
	}
}
