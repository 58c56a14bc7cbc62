/*
 * Declares the operations for adding and removing permissions of an owner on an operand, and for
 * reporting operands that were created or removed. It pairs them with commit, which declares
 * server, availability and login-cancel exceptions, and with rollback. It also reads the project
 * permission groups.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

public interface IPermissionModificationAgent {

	public void addPermission(IPermissionOwner permissionOwner, IPermissionOperand permissionOperand, CockpitPermissionTemplate permission);

	/**
	 * The collection is a raw type, so the compiler checks nothing about its elements, and nothing
	 * in this interface says what they must be.
	 */
	public void addPermissions(IPermissionOwner permissionOwner, IPermissionOperand permissionOperand, Collection permission);

	public void removePermission(IPermissionOwner permissionOwner, IPermissionOperand permissionOperand, CockpitPermissionTemplate permission);

	public void permissionOperandCreated(IPermissionOperand operand);

	public void permissionOperandRemoved(IPermissionOperand operand);

	public void commit() throws EXServerException, ServerNotAvailableException, UnknownServerException, LoginCanceledException;

	public void rollback();

	public Collection<IProjectPermissionsGroup> readAllProjectPermissionsTemplateProvider();

}
