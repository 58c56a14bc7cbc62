/*
 * Holds one permission operation as an immutable pair: the operation type, such as ModifyAttribute
 * in the template helper, and the ID of the item the operation affects.
 */
package com.velrevia.cockpit.modulelib2.client.core.project.permissions;

public class PermissionOperationDescription {
	private final String operationType;
	private final String operationsAffectedDataType;

	public PermissionOperationDescription(String operationType, String operationsAffectedDataType) {
		this.operationType = operationType;
		this.operationsAffectedDataType = operationsAffectedDataType;
	}

	public String getOperationType() {
		return operationType;
	}

	public String getOperationsAffectedDataType() {
		return operationsAffectedDataType;
	}
}
