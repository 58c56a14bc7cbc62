package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

public class EXLockDenied extends Exception {
}
