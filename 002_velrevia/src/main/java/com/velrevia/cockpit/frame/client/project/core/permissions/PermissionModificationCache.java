/*
 * Keeps EOPermission objects in memory, indexed three ways: by owner ID, by operand UID, and by
 * operand UID then owner ID. A flat list holds them as well. setAllPermissions must run first,
 * because it creates the indexes and refills them through addPermission; until then the fields are
 * null. addPermission and removePermission keep all four structures in step, so changes should go
 * through them.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.IPermissionOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Buckets are keyed only by ID or UID, so one bucket may hold permissions of several owner or
 * operand types. The query methods filter by type after the lookup.
 */
public class PermissionModificationCache {
    
    /**
     * Map ownerID -> List of EOPermission
     */
    private Map map_owner_permissions;

    /**
     * Map operand -> List of EOPermission
     */
    private Map map_operandID_permissions;

    /**
     * Map operand -> ownerID -> List of EOPermission
     */
    private Map map_operandID_ownerID_permissions;

    private Collection allPermissions;

    
    /**
     * Discards any previous contents and rebuilds from the given collection, whose elements must
     * be EOPermission. Only the elements are kept, not the collection itself. Duplicates in the
     * input appear twice in every index.
     */
    protected void setAllPermissions(Collection allPermissions) {
        this.map_owner_permissions = new HashMap();
        this.map_operandID_permissions = new HashMap();
        this.map_operandID_ownerID_permissions = new HashMap();
        this.allPermissions = new ArrayList(allPermissions.size());
        
        Iterator iterator = allPermissions.iterator();
        while (iterator.hasNext()) {
            EOPermission permission = (EOPermission) iterator.next();
            addPermission(permission);
        }
    }
    
    
    /**
     * Appends the permission to its owner bucket, its operand bucket, its operand-then-owner
     * bucket and the flat list, creating missing buckets on the way. Nothing here checks whether
     * an equal permission is already present.
     */
    protected void addPermission(EOPermission permissionToAdd) {

        Collection list;
        list = (Collection) map_owner_permissions.get(permissionToAdd.getOwnerID());
        if (list == null) {
            list = new ArrayList();
            map_owner_permissions.put(permissionToAdd.getOwnerID(), list);
        }
        list.add(permissionToAdd);
        
        list = (Collection) map_operandID_permissions.get(permissionToAdd.getOperandUID());
        if (list == null) {
            list = new ArrayList();
            map_operandID_permissions.put(permissionToAdd.getOperandUID(), list);
        }
        list.add(permissionToAdd);

        Map ownerID_permissions = (Map) map_operandID_ownerID_permissions.get(permissionToAdd.getOperandUID());
        if (ownerID_permissions == null) {
            ownerID_permissions = new HashMap();
            map_operandID_ownerID_permissions.put(permissionToAdd.getOperandUID(), ownerID_permissions);
        }

        list = (Collection) ownerID_permissions.get(permissionToAdd.getOwnerID());
        if (list == null) {
            list = new ArrayList();
            ownerID_permissions.put(permissionToAdd.getOwnerID(), list);
        }

        list.add(permissionToAdd);

        allPermissions.add(permissionToAdd);
    }

    /**
     * Removes from each of the four structures the first entry that isEqual to the argument, so
     * the argument need not be the stored instance. Emptied buckets stay in the maps, so the
     * getAllPermissionsOf methods then return an empty collection rather than null.
     */
    protected void removePermission(EOPermission permissionToRemove) {
        removePermission(permissionToRemove, map_owner_permissions, permissionToRemove.getOwnerID());
        removePermission(permissionToRemove, map_operandID_permissions, permissionToRemove.getOperandUID());

        Map ownerID_permissions = (Map) map_operandID_ownerID_permissions.get(permissionToRemove.getOperandUID());
        if (ownerID_permissions != null) {
            removePermission(permissionToRemove, ownerID_permissions, permissionToRemove.getOwnerID());
        }
        removePermission(permissionToRemove, allPermissions);
    }
    
    private void removePermission(EOPermission permissionToRemove, Map containingMap, String key) {
        Collection list = (Collection) containingMap.get(key);
        if (list != null) {
            removePermission(permissionToRemove, list);
        }
    }

    private void removePermission(EOPermission permissionToRemove, Collection containingList) {
        Iterator iterator = containingList.iterator();
        while (iterator.hasNext()) {
            EOPermission existing = (EOPermission) iterator.next();
            if (existing.isEqual(permissionToRemove)) {
                iterator.remove();
                // Stopping after one match means that when a duplicate is present, one copy
                // remains.
                break;
            }
        }
    }

    /**
     * Searches only the argument's operand bucket for the stored permission that isEqual to it.
     * Returns null when the bucket is missing or has no match.
     */
    protected EOPermission getExistingPermission(EOPermission permission) {
        Collection permissions = (Collection) map_operandID_permissions.get(permission.getOperandUID());
        if (permissions != null) {
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                EOPermission existing = (EOPermission) iterator.next();
                if (existing.isEqual(permission)) {
                    return existing;
                }
            }
            return null;
        } else {
            return null;
        }
        
    }
    
    /**
     * Returns the first permission in the operand-then-owner bucket whose owner type, owner ID,
     * operand type, operation and operation2 all match. operation2 is compared null-safely, so a
     * null argument matches only a null operation2.
     */
    protected EOPermission getPermission(IPermissionOwner owner, IPermissionOperand operand, String operation, String operation2) {
        Map ownerID_permissions = (Map) map_operandID_ownerID_permissions.get(operand.getPermissionOperandUID());
        if (ownerID_permissions != null) {
            Collection permissions = (Collection) ownerID_permissions.get(owner.getPermissionOwnerID());
            if (permissions != null) {
                Iterator iterator = permissions.iterator();
                while (iterator.hasNext()) {
                    EOPermission permission = (EOPermission) iterator.next();
                    if (permission.getOwnerType() == owner.getPermissionOwnerType() && permission.getOwnerID().equals(owner.getPermissionOwnerID()) && permission.getOperandType().equals(operand.getPermissionOperandType()) && permission.getOperation().equals(operation) && equals(permission.getOperation2(), operation2)) {
                        return permission;
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Two nulls count as equal and a single null as unequal; for example, (null, "x") gives false.
     */
    private boolean equals(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null && s2 != null && s1.equals(s2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a copy of the operand bucket with other operand types removed, so callers may change
     * it freely. Returns null, not an empty collection, when the UID has no bucket.
     */
    protected Collection getAllPermissionsOfOperand(String operandTypeID, String operandUID) {
        Collection permissions = (Collection) map_operandID_permissions.get(operandUID);
        if (permissions != null) {
            permissions = new ArrayList(permissions);
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                EOPermission permission = (EOPermission) iterator.next();
                if (!permission.getOperandType().equals(operandTypeID)) {
                    iterator.remove();
                }
            }
        }
        return permissions;
    }

    /**
     * Copies the owner bucket and keeps only entries of the given owner type, since one owner ID
     * may hold several owner types. Returns null when the ID has no bucket.
     */
    protected Collection getAllPermissionsOfOwner(int ownerType, String ownerUID) {
        Collection permissions = (Collection) map_owner_permissions.get(ownerUID);
        if (permissions != null) {
            permissions = new ArrayList(permissions);
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                EOPermission permission = (EOPermission) iterator.next();
                if (permission.getOwnerType() != ownerType) {
                    iterator.remove();
                }
            }
        }
        return permissions;
    }

    /**
     * True when some permission for this owner and operand, with matching owner type and operand
     * type, passes isOfTemplate for any template in the collection. False when a bucket is missing
     * or nothing matches.
     */
    protected boolean hasPermissionOfTemplate(IPermissionOwner owner, IPermissionOperand operand, Collection templates) {
        Map ownerID_permissions = (Map) map_operandID_ownerID_permissions.get(operand.getPermissionOperandUID());
        if (ownerID_permissions != null) {
            Collection permissions = (Collection) ownerID_permissions.get(owner.getPermissionOwnerID());
            if (permissions != null) {
                Iterator iterator = permissions.iterator();
                while (iterator.hasNext()) {
                    EOPermission permission = (EOPermission) iterator.next();
                    if (permission.getOwnerType() == owner.getPermissionOwnerType() && permission.getOperandType().equals(operand.getPermissionOperandType())) {
                        if(isOfOneTemplate(permission, templates)) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isOfOneTemplate(EOPermission permission, Collection templates) {
        Iterator iterator = templates.iterator();
        while (iterator.hasNext()) {
            CockpitPermissionTemplate template = (CockpitPermissionTemplate) iterator.next();
            if(template.isOfTemplate(permission)) {
                return true;
            }
        }
        return false;
    }

    
    
    /**
     * This returns the internal list, not a copy, so modifying it would leave the three maps out
     * of step with it.
     */
    protected Collection getAllPermissions() {
        return this.allPermissions;
    }

}
