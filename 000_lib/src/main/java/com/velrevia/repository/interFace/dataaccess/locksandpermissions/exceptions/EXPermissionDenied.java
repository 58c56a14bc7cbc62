package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

public class EXPermissionDenied extends Exception {
}
