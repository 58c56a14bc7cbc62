package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

public abstract class AbstractEXLockDenied {
}
