/*
 * Holds one permission as nine XML attributes with no child elements, for sending between client
 * and server. A copy can be made through the copy constructor or through clone. Equality compares
 * the owner, subset, operand and both operations but not the permission UID, and list lookups and
 * removals use it. hashCode draws only on fields that equality compares.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A permission: its owner (a user or group by {@link IPermissionOwner} type and id) may do an
 * operation on an operand within a subset (e.g. operation "adminServer" in subset SERVER/SERVER,
 * "openProject" in a project).
 */
public class EOPermission extends EOEncodableObject implements Cloneable {

	public static final String XML_NAME = "Permission";

	private static final String ATTR_TAG_PERMISSION_UID = "permissionUID";
	private static final String ATTR_TAG_SUBSET_TYPE = "subSetType";
	private static final String ATTR_TAG_SUBSET_UID = "subSetUID";
	private static final String ATTR_TAG_OPERAND_TYPE = "operandType";
	private static final String ATTR_TAG_OPERAND_UID = "operandUID";
	private static final String ATTR_TAG_OPERATION = "operation";
	private static final String ATTR_TAG_OPERATION2 = "operation2";
	private static final String ATTR_TAG_OWNER_ID = "ownerID";
	private static final String ATTR_TAG_OWNER_TYPE = "ownerType";

	private String permissionUID;
	private String subSetType;
	private String subSetUID;
	private String operandType;
	private String operandUID;
	private String operation;
	private String operation2;
	private String ownerID;
	/**
	 * Compared with the IPermissionOwner constants by isOwnerTypeUser and isOwnerTypeGroup; on
	 * reading, the attribute text is turned into this int.
	 */
	private int ownerType;

	public EOPermission() {
		super(XML_NAME);
	}

	public EOPermission(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Copies all nine fields, the UID included, so the copy equals the source and also carries the
	 * same UID.
	 */
	public EOPermission(EOPermission permission) {
		super(XML_NAME);
		permissionUID = permission.permissionUID;
		subSetType = permission.subSetType;
		subSetUID = permission.subSetUID;
		operandType = permission.operandType;
		operandUID = permission.operandUID;
		operation = permission.operation;
		operation2 = permission.operation2;
		ownerID = permission.ownerID;
		ownerType = permission.ownerType;
	}

	public String getPermissionUID() {
		return permissionUID;
	}

	public void setPermissionUID(String permissionUID) {
		this.permissionUID = permissionUID;
	}

	public String getSubSetType() {
		return subSetType;
	}

	public void setSubSetType(String subSetType) {
		this.subSetType = subSetType;
	}

	public String getSubSetUID() {
		return subSetUID;
	}

	public void setSubSetUID(String subSetUID) {
		this.subSetUID = subSetUID;
	}

	public String getOperandType() {
		return operandType;
	}

	public void setOperandType(String operandType) {
		this.operandType = operandType;
	}

	public String getOperandUID() {
		return operandUID;
	}

	public void setOperandUID(String operandUID) {
		this.operandUID = operandUID;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOperation2() {
		return operation2;
	}

	public void setOperation2(String operation2) {
		this.operation2 = operation2;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean isOwnerTypeUser() {
		return ownerType == IPermissionOwner.OWNER_TYPE_USER;
	}

	public boolean isOwnerTypeGroup() {
		return ownerType == IPermissionOwner.OWNER_TYPE_GROUP;
	}

	/**
	 * Passes every attribute each time, null strings included, in field order.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_PERMISSION_UID, permissionUID);
		appendAttrToXML(writeContext, ATTR_TAG_SUBSET_TYPE, subSetType);
		appendAttrToXML(writeContext, ATTR_TAG_SUBSET_UID, subSetUID);
		appendAttrToXML(writeContext, ATTR_TAG_OPERAND_TYPE, operandType);
		appendAttrToXML(writeContext, ATTR_TAG_OPERAND_UID, operandUID);
		appendAttrToXML(writeContext, ATTR_TAG_OPERATION, operation);
		appendAttrToXML(writeContext, ATTR_TAG_OPERATION2, operation2);
		appendAttrToXML(writeContext, ATTR_TAG_OWNER_ID, ownerID);
		appendAttrToXML(writeContext, ATTR_TAG_OWNER_TYPE, ownerType);
	}

	/**
	 * Matches the name against each attribute tag in turn; an unknown name returns false and
	 * leaves every field as it was.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_PERMISSION_UID)) {
			permissionUID = value;
		} else if (name.equals(ATTR_TAG_SUBSET_TYPE)) {
			subSetType = value;
		} else if (name.equals(ATTR_TAG_SUBSET_UID)) {
			subSetUID = value;
		} else if (name.equals(ATTR_TAG_OPERAND_TYPE)) {
			operandType = value;
		} else if (name.equals(ATTR_TAG_OPERAND_UID)) {
			operandUID = value;
		} else if (name.equals(ATTR_TAG_OPERATION)) {
			operation = value;
		} else if (name.equals(ATTR_TAG_OPERATION2)) {
			operation2 = value;
		} else if (name.equals(ATTR_TAG_OWNER_ID)) {
			ownerID = value;
		} else if (name.equals(ATTR_TAG_OWNER_TYPE)) {
			// The owner type is the only numeric attribute, so it alone goes through toInt.
			ownerType = toInt(value);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * No child elements: all state lives in attributes, so the child writer and reader do nothing.
	 */
	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	/**
	 * Permissions are equal when they give the same owner the same operations on the same operand
	 * in the same subset, whatever their UIDs.
	 */
	public boolean equals(Object o) {
		// Also false for null, since instanceof fails on null.
		if (!(o instanceof EOPermission)) {
			return false;
		}
		EOPermission p = (EOPermission) o;
		// The permission UID is not compared, so two permissions with different UIDs but the same
		// owner, subset, operand and operations count as equal.
		return ownerType == p.ownerType && same(ownerID, p.ownerID) && same(subSetType, p.subSetType) && same(subSetUID, p.subSetUID)
			&& same(operandType, p.operandType) && same(operandUID, p.operandUID) && same(operation, p.operation) && same(operation2, p.operation2);
	}

	/**
	 * Whether the permission gives the same as this one, as equals tells.
	 */
	public boolean isEqual(EOPermission permission) {
		return equals(permission);
	}

	/**
	 * Null-safe string comparison: two nulls are equal, while null and an empty string are not.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Combines only operation and operandUID, both compared in equals, so equal permissions always
	 * share a hash. Example: operation "a" (hash 97) and a null operandUID give 97 * 31 + 0 =
	 * 3007.
	 */
	public int hashCode() {
		return (operation == null ? 0 : operation.hashCode()) * 31 + (operandUID == null ? 0 : operandUID.hashCode());
	}
}
