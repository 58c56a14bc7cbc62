package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.shared.FramePermissionConstants;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.IPermissionOwner;

/**
 * Describes a kind of permission within a project: an operation, an optional second operation
 * that narrows it (e.g. the data type a child may be added of), and the type of operand it is
 * granted on. Permissions of a project carry the subset type "PROJECT" and the project's UID.
 * A template may name a superordinated template and a default operand.
 */
public class CockpitPermissionTemplate {

	private final String operation;
	private final String operation2;
	private final String operandType;
	private final boolean grantByDefault;
	private final IPermissionOperand defaultOperand;
	private final CockpitPermissionTemplate superordinatedPermissionTemplate;

	public CockpitPermissionTemplate(final String operation, final String operandType) {
		this(operation, null, operandType, false, null, null);
	}

	public CockpitPermissionTemplate(final String operation, final String operandType, final boolean grantByDefault) {
		this(operation, null, operandType, grantByDefault, null, null);
	}

	public CockpitPermissionTemplate(final String operation, final String operation2, final String operandType, final boolean grantByDefault) {
		this(operation, operation2, operandType, grantByDefault, null, null);
	}

	public CockpitPermissionTemplate(final String operation, final String operandType, final IPermissionOperand defaultOperand) {
		this(operation, null, operandType, false, defaultOperand, null);
	}

	public CockpitPermissionTemplate(final String operation, final String operandType, final boolean grantByDefault,
			final IPermissionOperand defaultOperand, final CockpitPermissionTemplate superordinatedPermissionTemplate) {
		this(operation, null, operandType, grantByDefault, defaultOperand, superordinatedPermissionTemplate);
	}

	public CockpitPermissionTemplate(final String operation, final String operation2, final String operandType, final boolean grantByDefault,
			final IPermissionOperand defaultOperand, final CockpitPermissionTemplate superordinatedPermissionTemplate) {
		this.operation = operation;
		this.operation2 = operation2;
		this.operandType = operandType;
		this.grantByDefault = grantByDefault;
		this.defaultOperand = defaultOperand;
		this.superordinatedPermissionTemplate = superordinatedPermissionTemplate;
	}

	public String getOperation() {
		return this.operation;
	}

	/**
	 * May be null.
	 */
	public String getOperation2() {
		return this.operation2;
	}

	public String getOperandType() {
		return this.operandType;
	}

	public String getSubSetType() {
		return FramePermissionConstants.SUB_SET_TYPE_PROJECT;
	}

	/**
	 * Whether new owners get the permission without it being given to them explicitly.
	 */
	public boolean grantByDefault() {
		return this.grantByDefault;
	}

	/**
	 * The operand the permission is given on when none is chosen, or null.
	 */
	public IPermissionOperand getDefaultOperand() {
		return this.defaultOperand;
	}

	/**
	 * The template whose permission includes this one, or null.
	 */
	public CockpitPermissionTemplate getSuperordinatedPermissionTemplate() {
		return this.superordinatedPermissionTemplate;
	}

	/**
	 * The name of the permission as shown to the user; the operation when no name is known.
	 */
	public String getPermissionName() {
		final String name = FramePermissionDefinitions.getPermissionName(this);
		return name != null ? name : this.operation;
	}

	/**
	 * Whether the permission is one of this template: operation, second operation, operand type and subset type match.
	 */
	public boolean isOfTemplate(final EOPermission permission) {
		return this.operation.equals(permission.getOperation())
				&& equalsOrBothEmpty(this.operation2, permission.getOperation2())
				&& this.operandType.equals(permission.getOperandType())
				&& getSubSetType().equals(permission.getSubSetType());
	}

	/**
	 * A new permission of this template for the owner on the operand within the project.
	 */
	public EOPermission createPermission(final IPermissionOperand operand, final IPermissionOwner owner, final String projectUID) {
		final EOPermission permission = new EOPermission();
		permission.setPermissionUID(UUIDGenerator.getUniqueID());
		permission.setSubSetType(getSubSetType());
		permission.setSubSetUID(projectUID);
		permission.setOperation(this.operation);
		permission.setOperation2(this.operation2);
		permission.setOperandType(this.operandType);
		permission.setOperandUID(operand.getPermissionOperandUID());
		permission.setOwnerID(owner.getPermissionOwnerID());
		permission.setOwnerType(owner.getPermissionOwnerType());
		return permission;
	}

	/**
	 * The permission the user who creates the project gets of this template: on the project for a
	 * template of the project's operand type, else on the default operand; null for any other.
	 */
	public EOPermission createPermissionForNewProject(final IFrameProjectAgent projectAgent, final EOUser currentUser) {
		if (this.operandType.equals(projectAgent.getPermissionOperandType())) {
			return createPermission(projectAgent, currentUser, projectAgent.getProjectUID());
		}
		if (this.defaultOperand != null) {
			return createPermission(this.defaultOperand, currentUser, projectAgent.getProjectUID());
		}
		return null;
	}

	private static boolean equalsOrBothEmpty(final String s1, final String s2) {
		final boolean empty1 = s1 == null || s1.length() == 0;
		final boolean empty2 = s2 == null || s2.length() == 0;
		if (empty1 || empty2) {
			return empty1 && empty2;
		}
		return s1.equals(s2);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final CockpitPermissionTemplate other = (CockpitPermissionTemplate) obj;
		return this.operation.equals(other.operation) && equalsOrBothEmpty(this.operation2, other.operation2)
				&& this.operandType.equals(other.operandType);
	}

	@Override
	public int hashCode() {
		return this.operation.hashCode() * 31 + this.operandType.hashCode();
	}

	@Override
	public String toString() {
		return this.operation + (this.operation2 != null ? "/" + this.operation2 : "") + " on " + this.operandType; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
