package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

public class PermissionCheckRelationContribution {
}
