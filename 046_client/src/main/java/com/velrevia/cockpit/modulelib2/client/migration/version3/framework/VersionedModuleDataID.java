/*
 * Immutable key for one version of a module data item, made of its UID and modification count,
 * used as a HashMap key for versioned lookups.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

public class VersionedModuleDataID {

    private final String uid;
    private final Integer modCount;
    private final int hashCode;

    public VersionedModuleDataID(EOVersionedModuleData_V0 moduleData) {
        this(moduleData.getUid(), moduleData.getModCount());
    }

    public VersionedModuleDataID(String uid, int modCount) {
        this(uid, Integer.valueOf(modCount));
    }

    private VersionedModuleDataID(String uid, Integer modCount) {
        super();
        this.uid = uid;
        this.modCount = modCount;
        // The hash is computed once; Integer's hash is its value, so UID "a" at version 2 hashes
        // to "a".hashCode() ^ 2. A null uid throws NullPointerException here.
        this.hashCode = uid.hashCode() ^ modCount.hashCode();
    }

    public String getUid() {
        return uid;
    }

    public int getModCount() {
        return modCount;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            if (!(obj instanceof VersionedModuleDataID)) {
                return false;
            }
            VersionedModuleDataID otherID = (VersionedModuleDataID) obj;
            // Equal only when both UID and mod count match, which keeps equals consistent with the
            // hash above.
            if (!uid.equals(otherID.uid) || !modCount.equals(otherID.modCount)) {
                return false;
            }
            return true;
        }
    }
}
