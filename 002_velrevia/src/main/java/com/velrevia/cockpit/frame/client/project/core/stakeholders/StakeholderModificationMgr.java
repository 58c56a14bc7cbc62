/*
 * Tracks the pending changes for a StakeholderManager in eight lists: added, deleted and modified
 * stakeholders, the same three for roles, and added and deleted role-stakeholder connections. A
 * dirty flag sits beside them. Callers record each change through the add methods, which also set
 * the flag. The remove methods drop entries again, matching by UID or by a role UID plus
 * stakeholder UID pair. getAddedItems, getModifiedItems and getDeletedItems wrap the pending
 * objects of one data type into item arrays, and a connection change counts as a modification of
 * both its stakeholder and its role. isDirty stays true while the flag is set or any list holds
 * entries, so resetDirtyFlag alone does not clear it.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.AddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StakeholderModificationMgr {
    /**
     * Set by every add method and cleared only by resetDirtyFlag. The remove methods never clear
     * it, even when they empty every list.
     */
    private boolean isDirty;

    /**
     * Used only by getModifiedItems, to turn the UIDs stored in connections back into stakeholder
     * and role objects.
     */
    private final StakeholderManager stakeholderManager;
    // added/deleted/modified Stakeholders
    private final Collection<Stakeholder> addedStakeholders;
    private final Collection<Stakeholder> deletedStakeholders;
    private final Collection<Stakeholder> modifiedStakeholders;

    // added/deleted/modified Roles
    private final Collection<StakeholderRole> addedRoles;
    private final Collection<StakeholderRole> deletedRoles;
    private final Collection<StakeholderRole> modifiedRoles;

    // added/deleted connections between roles and stakeholders
    private final EOList<EORoleAndStakeholder> addedConnections;
    private final EOList<EORoleAndStakeholder> deletedConnections;

    /**
     * Starts with eight empty lists and a clear flag.
     */
    protected StakeholderModificationMgr(final StakeholderManager stakeholderManager) {
        this.stakeholderManager = stakeholderManager;
        addedStakeholders = new ArrayList<>();
        deletedStakeholders = new ArrayList<>();
        modifiedStakeholders = new ArrayList<>();
        addedRoles = new ArrayList<>();
        deletedRoles = new ArrayList<>();
        modifiedRoles = new ArrayList<>();
        addedConnections = new EOList<>();
        deletedConnections = new EOList<>();
        isDirty = false;
    }

    /**
     * Keeps the passed collections themselves rather than copies, so later changes through this
     * manager show up in the caller's collections too. The null checks in the get...Items methods
     * cover lists passed as null here.
     */
    protected StakeholderModificationMgr(final boolean isDirty,
            final Collection<Stakeholder> addedStakeholders, final Collection<Stakeholder> deletedStakeholders,
            final Collection<Stakeholder> modifiedStakeholders, final Collection<StakeholderRole> addedRoles,
            final Collection<StakeholderRole> deletedRoles, final Collection<StakeholderRole> modifiedRoles,
            final EOList<EORoleAndStakeholder> addedConnections,
            final EOList<EORoleAndStakeholder> deletedConnections, final StakeholderManager stakeholderManager) {
        this.addedStakeholders = addedStakeholders;
        this.deletedStakeholders = deletedStakeholders;
        this.modifiedStakeholders = modifiedStakeholders;
        this.addedRoles = addedRoles;
        this.deletedRoles = deletedRoles;
        this.modifiedRoles = modifiedRoles;
        this.addedConnections = addedConnections;
        this.deletedConnections = deletedConnections;
        this.stakeholderManager = stakeholderManager;
        this.isDirty = isDirty;
    }

    /**
     * Appends without checking the UID, so the same stakeholder can be listed twice.
     * removeCreatedStakeholder later drops every entry with that UID.
     */
    protected void addCreatedStakeholder(final Stakeholder stakeholder) {
        addedStakeholders.add(stakeholder);
        isDirty = true;
    }

    protected void addDeletedStakeholder(final Stakeholder stakeholder) {
        deletedStakeholders.add(stakeholder);
        isDirty = true;
    }

    /**
     * Drops any earlier entry with the same UID before appending, so the list keeps only the
     * latest object per stakeholder. For example, modifying stakeholder "A" twice leaves one
     * entry, the second object.
     */
    protected void addModifiedStakeholder(final Stakeholder stakeholder) {
        // Checked only when assertions are enabled.
        assert stakeholder != null;

        // Iterator.remove lets matches be dropped mid-scan without a
        // ConcurrentModificationException, and it removes every match, not just the first.
        Iterator<Stakeholder> i = modifiedStakeholders.iterator();
        while (i.hasNext()) {
            Stakeholder s = i.next();
            if (s.getUID().equals(stakeholder.getUID())) {
                i.remove();
            }
        }
        modifiedStakeholders.add(stakeholder);
        isDirty = true;
    }

    /**
     * Like addCreatedStakeholder, role additions and deletions append without a duplicate check,
     * unlike addModifiedRole.
     */
    protected void addCreatedRole(final StakeholderRole role) {
        assert role != null;

        addedRoles.add(role);
        isDirty = true;
    }

    protected void addDeletedRole(final StakeholderRole role) {
        assert role != null;

        deletedRoles.add(role);
        isDirty = true;
    }

    /**
     * Same replace-by-UID rule as addModifiedStakeholder, applied to roles.
     */
    protected void addModifiedRole(final StakeholderRole role) {
        assert role != null;

        Iterator<StakeholderRole> i = modifiedRoles.iterator();
        while (i.hasNext()) {
            StakeholderRole r = i.next();
            if (r.getUID().equals(role.getUID())) {
                i.remove();
            }
        }
        modifiedRoles.add(role);
        isDirty = true;
    }

    /**
     * Connections are stored as given, so two objects for the same role and stakeholder pair can
     * both be listed.
     */
    protected void addCreatedConnection(final EORoleAndStakeholder connection) {
        assert connection != null;

        addedConnections.add(connection);
        isDirty = true;
    }

    protected void addDeletedConnection(final EORoleAndStakeholder connection) {
        assert connection != null;

        deletedConnections.add(connection);
        isDirty = true;
    }

    /**
     * The raw Collection is cast element by element, so anything other than a Stakeholder throws
     * ClassCastException. Matching is by UID, not by object identity.
     */
    protected void removeCreatedStakeholders(final Collection stakeholders) {
        Iterator i = stakeholders.iterator();

        while (i.hasNext()) {
            Stakeholder stakeholder = (Stakeholder) i.next();
            removeCreatedStakeholder(stakeholder.getUID());
        }
    }

    /**
     * Removing a UID that is not in the list leaves the list unchanged.
     */
    protected void removeCreatedStakeholder(final String stakeholderUID) {
        removeStakeholder(stakeholderUID, addedStakeholders);
    }

    protected void removeDeletedStakeholders(final Collection stakeholders) {
        Iterator i = stakeholders.iterator();

        while (i.hasNext()) {
            Stakeholder stakeholder = (Stakeholder) i.next();
            removeDeletedStakeholder(stakeholder.getUID());
        }
    }

    protected void removeDeletedStakeholder(final String stakeholderUID) {
        removeStakeholder(stakeholderUID, deletedStakeholders);
    }

    protected void removeModifiedStakeholders(final Collection stakeholders) {
        Iterator i = stakeholders.iterator();

        while (i.hasNext()) {
            Stakeholder stakeholder = (Stakeholder) i.next();
            removeModifiedStakeholder(stakeholder.getUID());
        }
    }

    protected void removeModifiedStakeholder(final String stakeholderUID) {
        removeStakeholder(stakeholderUID, modifiedStakeholders);
    }

    /**
     * The role variants pass the whole role, and removeRole matches it by UID.
     */
    protected void removeCreatedRoles(final Collection roles) {
        Iterator i = roles.iterator();

        while (i.hasNext()) {
            StakeholderRole role = (StakeholderRole) i.next();
            removeCreatedRole(role);
        }
    }

    protected void removeCreatedRole(final StakeholderRole role) {
        removeRole(role, addedRoles);
    }

    protected void removeDeletedRoles(final Collection roles) {
        Iterator i = roles.iterator();
        while (i.hasNext()) {
            StakeholderRole role = (StakeholderRole) i.next();
            removeDeletedRole(role);
        }
    }

    protected void removeDeletedRole(final StakeholderRole role) {
        removeRole(role, deletedRoles);
    }

    /**
     * Same per-element cast and UID matching as the other bulk removers.
     */
    protected void removeModfiedRoles(final Collection roles) {
        Iterator i = roles.iterator();

        while (i.hasNext()) {
            StakeholderRole role = (StakeholderRole) i.next();
            removeModifiedRole(role);
        }
    }

    protected void removeModifiedRole(final StakeholderRole role) {
        removeRole(role, modifiedRoles);
    }

    /**
     * Removes every entry whose UID equals the given role's UID. The role's own UID must not be
     * null once the list is non-empty, since equals is called on each list entry's UID.
     */
    private void removeRole(final StakeholderRole role, final Collection<StakeholderRole> list){
        Iterator<StakeholderRole> i = list.iterator();

        StakeholderRole r;
        while (i.hasNext()) {
            r = i.next();
            if (r.getUID().equals(role.getUID())) {
                i.remove();
            }
        }
    }

    /**
     * A null UID removes nothing, because String.equals(null) is false.
     */
    private void removeStakeholder(final String stakeholderUID, final Collection<Stakeholder> list){
        Iterator<Stakeholder> i = list.iterator();

        Stakeholder listStakeholder;
        while (i.hasNext()) {
            listStakeholder = i.next();
            if (listStakeholder.getUID().equals(stakeholderUID)) {
                i.remove();
            }
        }
    }

    /**
     * Each element is cast to EORoleAndStakeholder, so the list must hold only connections.
     */
    protected void removeCreatedConnections(final List connections) {
        Iterator i = connections.iterator();

        while (i.hasNext()) {
            EORoleAndStakeholder rs = (EORoleAndStakeholder) i.next();
            removeCreatedConnection(rs);
        }
    }

    /**
     * Connections are equal here when both the role UID and the stakeholder UID match. A new
     * object describing the same pair therefore removes the recorded one, and all duplicates of
     * that pair go together.
     */
    protected void removeCreatedConnection(final EORoleAndStakeholder connection) {
        Iterator<EORoleAndStakeholder> i = addedConnections.iterator();

        EORoleAndStakeholder rs;
        while (i.hasNext()) {
            rs = i.next();
            if (rs.getRoleUID().equals(connection.getRoleUID())
                    && rs.getStakeholderUID().equals(connection.getStakeholderUID())) {
                i.remove();
            }
        }
    }

    protected void removeDeletedConnections(final List connections) {
        Iterator i = connections.iterator();

        while (i.hasNext()) {
            EORoleAndStakeholder rs = (EORoleAndStakeholder) i.next();
            removeDeletedConnection(rs);
        }
    }

    /**
     * Same pair matching as removeCreatedConnection, over the deleted list.
     */
    protected void removeDeletedConnection(final EORoleAndStakeholder connection) {
        Iterator<EORoleAndStakeholder> i = deletedConnections.iterator();

        EORoleAndStakeholder rs;
        while (i.hasNext()) {
            rs = i.next();
            if (rs.getRoleUID().equals(connection.getRoleUID())
                    && rs.getStakeholderUID().equals(connection.getStakeholderUID())) {
                i.remove();
            }
        }
    }

    /**
     * Linear scan that stops at the first entry with a matching UID.
     */
    protected boolean containsAddedStakeholder(final String stakeholderUID) {
        Iterator iterator = addedStakeholders.iterator();
        Stakeholder added;
        while (iterator.hasNext()) {
            added = (Stakeholder) iterator.next();
            if (added.getUID().equals(stakeholderUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each single-list check only tests for emptiness and ignores the dirty flag.
     */
    protected boolean containsAddedStakeholders() {
        return !addedStakeholders.isEmpty();
    }

    protected boolean containsModifiedStakeholders() {
        return !modifiedStakeholders.isEmpty();
    }

    protected boolean containesDeletedStakeholders() {
        return !deletedStakeholders.isEmpty();
    }

    protected boolean containsAddedRoles() {
        return !addedRoles.isEmpty();
    }

    protected boolean containsModifiedRoles() {
        return !modifiedRoles.isEmpty();
    }

    protected boolean containsDeletedRoles() {
        return !deletedRoles.isEmpty();
    }

    /**
     * Same first-match UID scan, over the added roles.
     */
    protected boolean containsAddedRole(final String roleUID) {
        Iterator iterator = addedRoles.iterator();
        StakeholderRole added;
        while (iterator.hasNext()) {
            added = (StakeholderRole) iterator.next();
            if (added.getUID().equals(roleUID)) {
                return true;
            }
        }
        return false;
    }

    protected boolean containsModifiedRole(final String roleUID) {
        Iterator iterator = modifiedRoles.iterator();
        StakeholderRole mod;
        while (iterator.hasNext()) {
            mod = (StakeholderRole) iterator.next();
            if (mod.getUID().equals(roleUID)) {
                return true;
            }
        }
        return false;
    }

    protected boolean containsModifiedStakeholder(final String stakeholderUID) {
        Iterator iterator = modifiedStakeholders.iterator();
        Stakeholder mod;
        while (iterator.hasNext()) {
            mod = (Stakeholder) iterator.next();
            if (mod.getUID().equals(stakeholderUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A connection counts as added when some entry has the same role UID and stakeholder UID,
     * whatever the object identity.
     */
    protected boolean containsAddedConnection(final EORoleAndStakeholder rs) {
        Iterator iterator = addedConnections.iterator();
        EORoleAndStakeholder old;
        while (iterator.hasNext()) {
            old = (EORoleAndStakeholder) iterator.next();
            if (old.getRoleUID().equals(rs.getRoleUID()) && old.getStakeholderUID().equals(rs.getStakeholderUID())) {
                return true;
            }
        }
        return false;
    }

    protected boolean containsAddedConnections() {
        return !addedConnections.isEmpty();
    }

    protected boolean containsDeletedConnections() {
        return !deletedConnections.isEmpty();
    }

    /**
     * Pair matching as in containsAddedConnection, over the deleted list.
     */
    protected boolean containsDeletedConnection(final EORoleAndStakeholder connection) {
        Iterator iterator = deletedConnections.iterator();
        EORoleAndStakeholder rs;
        while (iterator.hasNext()) {
            rs = (EORoleAndStakeholder) iterator.next();
            if (rs.getRoleUID().equals(connection.getRoleUID())
                    && rs.getStakeholderUID().equals(connection.getStakeholderUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any of the eight lists is non-empty. The dirty flag is not consulted.
     */
    protected boolean hasModifications() {
        return !addedStakeholders.isEmpty() || !deletedStakeholders.isEmpty() || !modifiedStakeholders.isEmpty()
                || !addedRoles.isEmpty() || !deletedRoles.isEmpty() || !modifiedRoles.isEmpty()
                || !addedConnections.isEmpty() || !deletedConnections.isEmpty();
    }

    /**
     * Connection changes count here as well as in hasModificationsForRoles, because each
     * connection touches one stakeholder and one role.
     */
    protected boolean hasModificationsForStakeholder() {
        if (addedStakeholders.isEmpty() && deletedStakeholders.isEmpty() && modifiedStakeholders.isEmpty()
                && addedConnections.isEmpty() && deletedConnections.isEmpty()) {
            return false;
        }
        return true;
    }

    protected boolean hasModificationsForRoles() {
        if (addedRoles.isEmpty() && deletedRoles.isEmpty() && modifiedRoles.isEmpty() && addedConnections.isEmpty()
                && deletedConnections.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * All getters hand out the live lists, so a caller that changes them changes this manager's
     * state and its isDirty result.
     */
    protected Collection<Stakeholder> getAddedStakeholders() {
        return addedStakeholders;
    }

    protected Collection<Stakeholder> getDeletedStakeholders() {
        return deletedStakeholders;
    }

    protected Collection<Stakeholder> getModifiedStakeholders() {
        return modifiedStakeholders;
    }

    protected Collection<StakeholderRole> getAddedRoles() {
        return addedRoles;
    }

    protected Collection<StakeholderRole> getDeletedRoles() {
        return deletedRoles;
    }

    protected Collection<StakeholderRole> getModifiedRoles() {
        return modifiedRoles;
    }

    protected EOList<EORoleAndStakeholder> getAddedConnections() {
        return addedConnections;
    }

    protected EOList<EORoleAndStakeholder> getDeletedConections() {
        return deletedConnections;
    }

	/**
	 * Only the two literal data type IDs produce items. Any other ID, or an empty list, returns
	 * null rather than an empty array, and a null ID throws NullPointerException. Each object is
	 * wrapped in an AddedItem in list order.
	 */
	protected IAddedItem[] getAddedItems(final String dataTypeID) {
		Collection<AbstractFrameData> addedItems = new ArrayList<>();
		if(dataTypeID.equals("com.velrevia.cockpit.stakeholder")){
			// Guards against lists passed as null to the second constructor.
			if(addedStakeholders != null){
				addedItems.addAll(addedStakeholders);
			}
		} else if(dataTypeID.equals("com.velrevia.cockpit.stakeholderrole")){
			if(addedRoles != null){
				addedItems.addAll(addedRoles);
			}
		}
		if(!addedItems.isEmpty()){
			IAddedItem[] items = new IAddedItem[addedItems.size()];
			int nr = 0;
			for (AbstractFrameData abstractFrameData : addedItems) {
				ICockpitProjectData data = abstractFrameData;
				AddedItem item = new AddedItem(data);
				items[nr++] = item;
			}
			return items;
		}
		return null;
	}

	/**
	 * Starts from the explicitly modified objects, then adds the stakeholder (or role) of every
	 * added and deleted connection unless contains already finds it. For example, with modified
	 * [S1], added connection (R1,S2) and deleted connection (R2,S1), the stakeholder type yields
	 * items for S1 and S2, with S1 only once.
	 */
	protected IModifiedItem[] getModifiedItems(final String dataTypeID) {
		Collection<IAttributeOwner> modifiedItems = new ArrayList<>();
		if(dataTypeID.equals("com.velrevia.cockpit.stakeholder")){
			if(modifiedStakeholders != null){
				modifiedItems.addAll(modifiedStakeholders);

				for (Object element : getAddedConnections()) {
					IRoleAndStakeholder ras = (IRoleAndStakeholder) element;
					// Resolves by UID through the manager, so the result holds the manager's
					// current object rather than anything stored in the connection.
					IStakeholder stakeholder = stakeholderManager.getStakeholderByUID(ras.getStakeholderUID());
					if(! modifiedItems.contains(stakeholder)){
						modifiedItems.add(stakeholder);
					}
				}
				for (EORoleAndStakeholder eoRoleAndStakeholder : getDeletedConections()) {
					IRoleAndStakeholder ras = eoRoleAndStakeholder;
					if(ras != null && stakeholderManager != null){
						IStakeholder stakeholder = stakeholderManager.getStakeholderByUID(ras.getStakeholderUID());
						// On the deleted-connection path, a stakeholder the manager no longer
						// resolves is skipped.
						if(stakeholder != null && ! modifiedItems.contains(stakeholder)){
							modifiedItems.add(stakeholder);
						}
					}
				}
			}
		} else if(dataTypeID.equals("com.velrevia.cockpit.stakeholderrole")){
			// Mirrors the stakeholder branch, resolving connection role UIDs through getRoleByUID
			// instead.
			if(modifiedRoles != null){
				modifiedItems.addAll(modifiedRoles);

				for (Object element: getAddedConnections()) {
					IRoleAndStakeholder ras = (IRoleAndStakeholder) element;
					if(ras != null && stakeholderManager != null){
						IStakeholderRole role = stakeholderManager.getRoleByUID(ras.getRoleUID());
						if(! modifiedItems.contains(role)){
							modifiedItems.add(role);
						}
					}
				}
				for (EORoleAndStakeholder eoRoleAndStakeholder : getDeletedConections()) {
					IRoleAndStakeholder ras = eoRoleAndStakeholder;
					if(ras != null && stakeholderManager != null){
						IStakeholderRole role = stakeholderManager.getRoleByUID(ras.getRoleUID());
						if(role != null && ! modifiedItems.contains(role)){
							modifiedItems.add(role);
						}
					}
				}
			}
		}
		// As in getAddedItems, an empty result gives null, and each entry is wrapped in a
		// ModifiedItem in collection order.
		if(!modifiedItems.isEmpty()){
			IModifiedItem[] items = new IModifiedItem[modifiedItems.size()];
			int nr = 0;
			for (IAttributeOwner iAttributeOwner : modifiedItems) {
				ICockpitProjectData data = iAttributeOwner;
				IModifiedItem modifiedItem = new ModifiedItem(data);
				items[nr++] = modifiedItem;
			}
			return items;
		}
		return null;
	}

	/**
	 * Same selection by data type ID and the same null-on-empty result as getAddedItems, with each
	 * object wrapped in a DeletedItem.
	 */
	protected IDeletedItem[] getDeletedItems(final String dataTypeID) {
		Collection<AbstractFrameData> deletedItems = new ArrayList<>();
		if(dataTypeID.equals("com.velrevia.cockpit.stakeholder")){
			if(deletedStakeholders != null){
				deletedItems.addAll(deletedStakeholders);
			}
		} else if(dataTypeID.equals("com.velrevia.cockpit.stakeholderrole")){
			if(deletedRoles != null){
				deletedItems.addAll(deletedRoles);
			}
		}
		if(!deletedItems.isEmpty()){
			IDeletedItem[] items = new IDeletedItem[deletedItems.size()];
			int nr = 0;
			for (AbstractFrameData abstractFrameData : deletedItems) {
				ICockpitProjectData data = abstractFrameData;
				DeletedItem item = new DeletedItem(data);
				items[nr++] = item;
			}
			return items;
		}
		return null;
	}

    /**
     * True when either the flag is set or some change is still pending. For example, after
     * resetDirtyFlag with one added role left, it still returns true.
     */
    public boolean isDirty() {
        if(isDirty || hasModifications()) {
            return true;
        }
        return false;
    }

    /**
     * Clears only the flag. The pending lists must be emptied through the remove methods before
     * isDirty can return false.
     */
    public void resetDirtyFlag() {
        isDirty = false;
    }

}
