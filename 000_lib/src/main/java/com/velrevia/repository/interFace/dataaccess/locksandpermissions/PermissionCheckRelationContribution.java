package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A contribution to a relation whose permission is checked: the object taking the role, or the
 * parent of an object yet to be created together with that parent's type.
 */
public class PermissionCheckRelationContribution {

	private final IRepositoryObjectTypeID objectTypeIDOfPermissionOperandParent;
	private final IRepositoryPropertySetSample objectIDOfPermissionOperandParentOrRelatedObject;

	/**
	 * @param objectTypeIDOfPermissionOperandParent null if the object itself is given
	 */
	public PermissionCheckRelationContribution(final IRepositoryObjectTypeID objectTypeIDOfPermissionOperandParent, final IRepositoryPropertySetSample objectIDOfPermissionOperandParentOrRelatedObject) {
		this.objectTypeIDOfPermissionOperandParent = objectTypeIDOfPermissionOperandParent;
		this.objectIDOfPermissionOperandParentOrRelatedObject = objectIDOfPermissionOperandParentOrRelatedObject;
	}

	public IRepositoryObjectTypeID getRepositoryObjectTypeIDOfPermissionOperandParent() {
		return this.objectTypeIDOfPermissionOperandParent;
	}

	public IRepositoryPropertySetSample getRepositoryObjectIDOfPermissionOperandParentOrRelatedObject() {
		return this.objectIDOfPermissionOperandParentOrRelatedObject;
	}
}
