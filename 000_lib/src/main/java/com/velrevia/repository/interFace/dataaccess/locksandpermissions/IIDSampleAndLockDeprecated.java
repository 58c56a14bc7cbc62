package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

public interface IIDSampleAndLockDeprecated {
}
