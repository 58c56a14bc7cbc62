package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * The frame's access to the permissions of the project: changes are collected and sent to the server by commit.
 */
public interface IFramePermissionManager {

	public EOPermission addPermission(EOPermission permission);

	public void addPermission(IPermissionOwner owner, IPermissionOperand operand, CockpitPermissionTemplate template);

	public void commit() throws EXServerException, ServerNotAvailableException, UnknownServerException, LoginCanceledException;

	public Collection<IPermissionOwner> getAllPermissionOwners();

	public Collection<IPermissionOwner> getAllPermissionOwners(IPermissionOperand operand, Collection templates);

	public Collection getAllPermissions();

	public String getLabel(CockpitPermissionTemplate template);

	/**
	 * The owner's permission of the template on the operand, or null.
	 */
	public EOPermission getPermission(IPermissionOwner owner, IPermissionOperand operand, CockpitPermissionTemplate template);

	public CockpitPermissionTemplate getTemplate(EOPermission permission);

	/**
	 * Whether permissions were added or removed since the last commit.
	 */
	public boolean hasChanges();

	public boolean ownsPermission(IPermissionOwner owner, IPermissionOperand operand, CockpitPermissionTemplate template);

	public void permissionOperandCreated(IPermissionOperand operand);

	public void removePermission(EOPermission permission);

	public void removePermissions(Collection permissions);
}
