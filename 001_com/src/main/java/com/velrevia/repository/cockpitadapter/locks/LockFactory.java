/*
 * Builds a platform lock from a commit UID and canonical string by delegating to EOPlatformLock.
 */
package com.velrevia.repository.cockpitadapter.locks;

public class LockFactory {

    public static EOPlatformLock createLockFromCanonicalString(String commitUID, String canonicalString) {
        return EOPlatformLock.createLockFromCanonicalString(commitUID, canonicalString);
    }
    
    /**
     * Private so the class is used only through its static method.
     */
    private LockFactory() {
    }

}
