/*
 * Getter-only description of a permission: its UID, operand and subset by type and UID, two
 * operations, and owner by ID and type.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IPermission {
	
	public String getOperandType();
	public String getOperandUID();
	public String getOperation();
	public String getOperation2();
	public boolean isOwnerTypeUser();
	public boolean isOwnerTypeGroup();
	public String getOwnerID();
	public int getOwnerType();
	public String getPermissionUID();
	public String getSubSetType();
	public String getSubSetUID();
	
}
