/*
 * Checked exception for a refused operation, carrying either free text or a generated message.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.permissions;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;

public class EXNoPermission extends Exception {

	public EXNoPermission(String text) {
		super(text);
	}

	/**
	 * Message reads "no permission to <operation> <type> with UID <uid>"; a null operand throws
	 * NullPointerException here.
	 */
	public EXNoPermission(IPermissionOperand operand, String operation) {
		super("no permission to " + operation + " " + operand.getPermissionOperandType() + " with UID "
				+ operand.getPermissionOperandUID());
	}
}
