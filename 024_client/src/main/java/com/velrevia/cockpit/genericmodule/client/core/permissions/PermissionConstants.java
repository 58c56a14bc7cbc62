package com.velrevia.cockpit.genericmodule.client.core.permissions;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;

/**
 * Builds and parses operation type IDs. Every ID is one of the fixed prefixes followed by a type
 * ID. The prefixes are distinct and none starts another, so at most one isOperationType_ check
 * matches a given ID.
 */
public class PermissionConstants {
	
	// ##################################################################
	//               constants for defining permission operations
	
	private static final String OPERATIONTYPE_CREATECHILD_PREFIX = "Create-Child-Of-Type-"; //$NON-NLS-1$
	private static final String OPERATIONTYPE_EDITITEM_PREFIX = "Edit-Item-Of-Type-"; //$NON-NLS-1$
	private static final String OPERATIONTYPE_ADMINISTRATETYPE_PREFIX = "Administrate-Type-"; //$NON-NLS-1$
	private static final String OPERATIONTYPE_ADMINISTRATERELATIONCONTRIBUTION_PREFIX = "Administrate-Relation-Contribution-"; //$NON-NLS-1$

	
	/**
	 * Operand standing for the top of the item tree. Root item creation is checked against it, as
	 * is attribute editing of a new item that has no parent.
	 */
	public static final IPermissionOperand TREE_ROOT_NODE = new IPermissionOperand() {
		
		public String getPermissionOperandUID() {
			return "TreeRootNode-UID"; //$NON-NLS-1$
		}
		
		@Override
		public String getPermissionOperandType() {
			return "hierarchyroot"; //$NON-NLS-1$
		}
		
		@Override
		public String getPermissionOperandDisplayName() {
			return Messages.getString("PermissionConstants.TreeRootNode.Label");  //$NON-NLS-1$
		}
	};
	
	/**
	 * Operand against which type administration is checked. Those checks involve no particular
	 * item.
	 */
	public static final IPermissionOperand GENERAL_ROOT_NODE = new IPermissionOperand() {
		
		public String getPermissionOperandUID() {
			return "GeneralRootNode-UID"; //$NON-NLS-1$
		}
		
		@Override
		public String getPermissionOperandType() {
			return "GeneralRootNode-OperandTypeID"; //$NON-NLS-1$
		}
		
		@Override
		public String getPermissionOperandDisplayName() {
			return Messages.getString("PermissionConstants.GeneralRootNode.Label");  //$NON-NLS-1$
		}
	};
	
	
	// OperationType for creating items in GM (creating children or root items)
	public static String getOperationType_CreateChild(final String childObjectTypeID) {
		return OPERATIONTYPE_CREATECHILD_PREFIX + childObjectTypeID;
	}


	public static String getOperationType_EditItem(final String objectTypeID) {
		// OperationType for editing or deleting items in GM
		return OPERATIONTYPE_EDITITEM_PREFIX + objectTypeID;
	}

	public static String getOperationType_AdministrateType(final String objectTypeID) {
		// OperationType for adminstrating types in GM
		return OPERATIONTYPE_ADMINISTRATETYPE_PREFIX + objectTypeID;
	}

	// checks if or OperationType is an OperationType for creating items in GM (creating children or root items)
	public static boolean isOperationType_CreateChild(final String operationTypeID) {
		// A null operation type ID throws NullPointerException here and in the other
		// isOperationType_ checks.
		return operationTypeID.startsWith(OPERATIONTYPE_CREATECHILD_PREFIX);
	}

	public static boolean isOperationType_EditItem(final String operationTypeID) {
		// checks if or OperationType is an OperationType for editing or deleting items in GM
		return operationTypeID.startsWith(OPERATIONTYPE_EDITITEM_PREFIX);
	}
	
	public static boolean isOperationType_AdministrateType(final String operationTypeID) {
		// checks if or OperationType isn OperationType for administrating types in GM
		return operationTypeID.startsWith(OPERATIONTYPE_ADMINISTRATETYPE_PREFIX);
	}

	public static boolean isOperationType_AdministrateRelationContribution(final String operationTypeID) {
		// checks if or OperationType is an OperationType for administrating relation contributions in GM
		return operationTypeID.startsWith(OPERATIONTYPE_ADMINISTRATERELATIONCONTRIBUTION_PREFIX);
	}

	/**
	 * Strips the matching prefix, e.g. "Edit-Item-Of-Type-task" gives "task". Returns null for
	 * relation-contribution IDs and for IDs with none of these prefixes.
	 */
	public static String getObjectTypeIDForOperationType(final String operationTypeID) {
		if (isOperationType_CreateChild(operationTypeID)) {
			return operationTypeID.substring(OPERATIONTYPE_CREATECHILD_PREFIX.length());
		} else if (isOperationType_EditItem(operationTypeID)) {
			return operationTypeID.substring(OPERATIONTYPE_EDITITEM_PREFIX.length());
		} else if (isOperationType_AdministrateType(operationTypeID)) {
			return operationTypeID.substring(OPERATIONTYPE_ADMINISTRATETYPE_PREFIX.length());
		}
		
		return null;
	}

	
	/**
	 * Joins relation type and participant with "--", e.g. "rel" and "1" give
	 * "Administrate-Relation-Contribution-rel--1". getObjectTypeIDForOperationType does not split
	 * these IDs.
	 */
	public static String getOperationType_AdministrateRelationContribution(final String relationTypeID, final String relationParticipantID) {
		return OPERATIONTYPE_ADMINISTRATERELATIONCONTRIBUTION_PREFIX + relationTypeID + "--" + relationParticipantID;	//$NON-NLS-1$
	}

}
