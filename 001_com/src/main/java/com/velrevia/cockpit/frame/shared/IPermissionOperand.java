package com.velrevia.cockpit.frame.shared;

/** An object that can be the operand of a permission check. */
public interface IPermissionOperand {	
	/**
	 * FramePermissionConstants defines the section and project operand types; the type goes with
	 * the UID.
	 */
	public String getPermissionOperandType();
	public String getPermissionOperandUID();
	public String getPermissionOperandDisplayName();		
}
