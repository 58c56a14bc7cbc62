/*
 * Turns a LockAccess into an ILock. If the access holds its lock, releasing the returned ILock
 * releases all of the access's locks. Otherwise it throws with the conflicting locks. A shared
 * no-op lock serves callers that need an ILock but hold no lock.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.ILock;

import java.util.Collection;

public class LockHelper {

    /**
     * A single shared instance whose release does nothing, so it can be released any number of
     * times.
     */
    private static final ILock DUMMY_LOCK = new ILock() {

        public void release() {
        }
    };

    public static ILock getILock(final LockAccess lockAccess) throws EXCockpitLockDenied {
        if (lockAccess.hasLock()) {
            ILock iLock = new ILock() {

                public void release() {
                    lockAccess.releaseAllLocks();
                }
            };
            return iLock;
        } else {
            // The conflicting locks are copied into an array sized to the collection and passed to
            // the exception.
            Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
            throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
        }
    }
    
    public static ILock getDummyLock() {
        return DUMMY_LOCK;
    }

}
