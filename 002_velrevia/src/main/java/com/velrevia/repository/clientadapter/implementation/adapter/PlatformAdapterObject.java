/*
 * Adapts one cockpit project data element to the repository object interface, so repository
 * clients can read its type, category, attribute sets, parent and occurrence relations, and can
 * modify or delete it. The constructor resolves the object type from the data manager adapter and
 * eagerly creates one attribute set adapter per attribute set type, and the lookups below reuse
 * that map. Reads and writes are delegated to the data manager adapter, which works on the wrapped
 * cockpit data, and its cockpit lock and permission exceptions are converted to repository
 * exceptions. Snapshot IDs of last modifications come from platform locks that the workstation
 * creates and the lock manager resolves to commit UIDs.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IOccurrence;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryIDLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryObjectLockSample;
import com.velrevia.repository.interFace.data.lock.RepositoryObjectLockType;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurrenceRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Identity (equals and hashCode) comes from the cockpit data ID, not from the snapshot this
 * adapter was fetched in.
 */
public class PlatformAdapterObject extends PlatformAdapterItem implements IRepositoryObject, ICockpitDataID, IAdaptable {
	private final IDataManagerAdapter dataManagerAdapter;
	private final ICockpitProjectData cockpitData;
	/**
	 * Keyed by the attribute set types of this object's own type; filled once in the constructor
	 * and never changed afterwards.
	 */
	private final Map<IRepositoryAttributeSetType, PlatformAdapterAttributeSet> allAttributeSets;

	private final ICockpitDataID cockpitDataID;
	private final IRepositoryObjectType repositoryOjectType;

	public PlatformAdapterObject(final PlatformAdapterSnapshot snapshot, final IDataManagerAdapter dataManagerAdapter, final ICockpitProjectData relatedCockpitObject) {
		// The superclass must receive the snapshot first, because getTypeManager below is called
		// on it before the attribute sets are built.
		super(snapshot);

		Assert.checkArgumentBeeingNotNull(dataManagerAdapter);
		Assert.checkArgumentBeeingNotNull(relatedCockpitObject);

		this.dataManagerAdapter = dataManagerAdapter;
		this.cockpitData = relatedCockpitObject;
		this.cockpitDataID = new CockpitDataID(relatedCockpitObject);
		// The object type comes from the data manager adapter's type ID, not from the cockpit
		// data, so every adapter sharing a data manager adapter gets the same repository type.
		this.repositoryOjectType = this.getTypeManager().getObjectType(dataManagerAdapter.getRepositoryObjectTypeID());

		final ICollection_<? extends IRepositoryAttributeSetType> attributeSetTypes = this.repositoryOjectType.getAttributeSetTypes();
		// The map is sized to the number of attribute set types, so filling it never forces a
		// rehash.
		this.allAttributeSets = new HashMap<IRepositoryAttributeSetType, PlatformAdapterAttributeSet>(attributeSetTypes.size());
		final IIterator_<? extends IRepositoryAttributeSetType> i = attributeSetTypes.iterator();
		while (i.hasNext()) {
			final IRepositoryAttributeSetType currentAttributeSetType = i.next();
			final PlatformAdapterAttributeSet attributeSet = new PlatformAdapterAttributeSet(this, currentAttributeSetType);
			this.allAttributeSets.put(currentAttributeSetType, attributeSet);
		}
	}

	/**
	 * Returns null for the snapshot's root object; for any other object it returns the parent's
	 * attribute set that holds this object as a child.
	 */
	private PlatformAdapterAttributeSet fetchParentAttributeSet() throws EXNotReproducibleSnapshot {
		// Checked before any navigation, so a stale snapshot fails with EXNotReproducibleSnapshot
		// instead of returning data from a newer state.
		this.checkSnapshotIDIsStillCurrent();

		final ICockpitDataID rootObjectID = this.getSnapshotImplementation().getRootObjectImplementation();
		PlatformAdapterAttributeSet parentAttributeSet;

		// Both the type ID and the UID must match the root for the object to count as the root; a
		// matching UID with a different type still takes the parent lookup.
		if (rootObjectID.getCockpitDataTypeID().equals(this.getCockpitDataTypeID()) && rootObjectID.getCockpitDataUID().equals(this.getCockpitDataUID())) {
			parentAttributeSet = null;
		} else {
			final ICockpitDataID parentCockpitDataID = this.dataManagerAdapter.getParentCockpitDataID(this.getCockpitData());
			// Every non-root object must have a parent; a null ID fails the assertion here rather
			// than in fetchObject.
			Assert.checkArgumentBeeingNotNull(parentCockpitDataID);
			final PlatformAdapterObject parentObject = this.fetchObject(parentCockpitDataID);

			final IRepositoryObjectType concreteParentObjectType = parentObject.getObjectType();
			final IRepositoryObjectType concreteChildObjectType = this.getObjectType();
			// The relation contribution type is chosen by the pair of concrete parent and child
			// types, so the same child type can sit in different attribute sets under different
			// parent types.
			final IRepositoryAttributeSetType attributeSetType = concreteParentObjectType.getParentRelationContributionTypeOfChildObjectType(concreteChildObjectType)
					.getRelatedAttributeSetType();
			// The attribute set type is resolved again by ID on the parent's own type, so the
			// lookup key matches the instances the parent used to fill its attribute set map.
			final IRepositoryAttributeSetType attributeSetTypeOfParent = concreteParentObjectType.getAttributeSetType(attributeSetType.getRepositoryAttributeSetTypeID());
			parentAttributeSet = parentObject.getAttributeSetImplementation(attributeSetTypeOfParent);
		}

		return parentAttributeSet;
	}

	IDataManagerAdapter getDataManagerAdapter() {
		return this.dataManagerAdapter;
	}

	@Override
	public IRepositoryDeclarationItem getType() {
		return this.getItemType();
	}

	@Override
	public IRepositoryItemType getItemType() {
		return this.getObjectType();
	}

	@Override
	public IRepositoryObjectType getObjectType() {
		return this.repositoryOjectType;
	}

	public ICockpitProjectData getCockpitData() {
		return this.cockpitData;
	}

	@Override
	public IRepositoryObjectTypeCategory getObjectTypeCategory() {
		// A null category from the data manager adapter is passed on as null; otherwise the
		// snapshot turns the cockpit category into its repository form.
		final ObjectTypeCategory category = this.dataManagerAdapter.getObjectTypeCategory(this.cockpitData);

		return category != null ? this.getSnapshotImplementation().fetchCategory(category) : null;
	}

	PlatformAdapterAttributeSet getParentAttributeSetImplementation() throws EXNotReproducibleSnapshot {
		return this.fetchParentAttributeSet();
	}

	@Override
	public IRepositoryAttributeSet getParentAttributeSet() throws EXNotReproducibleSnapshot {
		return this.getParentAttributeSetImplementation();
	}

	/**
	 * The passed type is resolved by its ID through this object's type before the map lookup, so
	 * an equivalent type instance from elsewhere still finds the entry; an ID this type does not
	 * know fails the not-null assertion.
	 */
	PlatformAdapterAttributeSet getAttributeSetImplementation(final IRepositoryAttributeSetType repositoryAttributeSetType) {
		final PlatformAdapterAttributeSet attributeSet = this.allAttributeSets.get(this.getObjectType().findAttributeSetType(
				repositoryAttributeSetType.getRepositoryAttributeSetTypeID()));

		Assert.checkArgumentBeeingNotNull(attributeSet);

		return attributeSet;
	}

	@Override
	public IRepositoryAttributeSet getAttributeSet(final IRepositoryAttributeSetType repositoryAttributeSetType) throws EXNotReproducibleSnapshot {
		return this.getAttributeSetImplementation(repositoryAttributeSetType);
	}

	@Override
	public IRepositoryObjectSample sample() throws EXNotReproducibleSnapshot {
		return new RepositoryObjectSample(this);
	}

	@Override
	public void modifyObjectTypeCategory(final IRepositoryObjectTypeCategoryID newCategoryID) throws EXLockDenied, EXPermissionDenied {
		try {
			// A null category ID is passed to the data manager adapter as a null string; otherwise
			// the ID's canonical string is used as the cockpit category ID.
			final String newCategoryID_asOldCockpitID = newCategoryID != null ? newCategoryID.toCanonicalString() : null;
			this.dataManagerAdapter.modifyCockpitDataObjectTypeCategory(this.cockpitData, newCategoryID_asOldCockpitID);
		} catch (final EXCockpitLockDenied e) {
			// Cockpit lock and permission failures are rethrown as the repository exceptions this
			// method declares.
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	@Override
	public void delete() throws EXLockDenied, EXPermissionDenied {
		try {
			// Deletion goes through the data manager adapter; this adapter object stays as it is
			// and is not marked deleted here.
			this.dataManagerAdapter.deleteCockpitData(this.getCockpitData());
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}

	}

	@Override
	public IRepositoryPropertySetSample getSnapshotIDOfLastModification(final RepositoryObjectLockType lockType) {
		// The anonymous sample computes each value when it is called, so the object ID and
		// snapshot ID are read when createEOLock asks for them.
		final AbstractRepositoryObjectLockSample objectLockSample = new AbstractRepositoryObjectLockSample() {

			@Override
			public RepositoryObjectLockType getLockType() {
				return lockType;
			}

			@Override
			public IRepositoryPropertySetSample getObjectID() {
				final String cockpitDataUID = PlatformAdapterObject.this.cockpitData.getUID();
				return PlatformAdapterObject.this.getWorkstationImplementation().getObjectID(cockpitDataUID);
			}

			@Override
			public IRepositoryObjectTypeID getObjectTypeID() {
				return PlatformAdapterObject.this.getObjectType().getRepositoryObjectTypeID();
			}

			@Override
			public IRepositoryPropertySetSample getBasedSnapshotID() {
				return RepositorySamples.getSnapshotID(PlatformAdapterObject.this.getSnapshotImplementation().getSnapshotInformation(), PlatformAdapterObject.this.getTypeManager());
			}
		};
		final EOPlatformLock eoLock = this.getSnapshotImplementation().getWorkstationImplementation().createEOLock(objectLockSample);
		final String commitUID = this.getLockManager().getCommitUID(eoLock);

		return this.getWorkstationImplementation().getSnapshotID(commitUID);
	}

	@Override
	public IRepositoryPropertySetSample getSnapshotIDOfLastIDModification(final IRepositoryPropertyType propertyType, final IRepositoryPropertySample id) {
		final AbstractRepositoryIDLockSample objectLockSample = new AbstractRepositoryIDLockSample() {

			@Override
			public IRepositoryPropertySetSample getBasedSnapshotID() {
				return RepositorySamples.getSnapshotID(PlatformAdapterObject.this.getSnapshotImplementation().getSnapshotInformation(), PlatformAdapterObject.this.getTypeManager());
			}

			@Override
			public IRepositoryPropertySetSample getContextObjectID() {
				final String cockpitDataUID = PlatformAdapterObject.this.cockpitData.getUID();
				return PlatformAdapterObject.this.getWorkstationImplementation().getObjectID(cockpitDataUID);
			}

			@Override
			public IRepositoryObjectTypeID getContextObjectTypeID() {
				return PlatformAdapterObject.this.getObjectType().getRepositoryObjectTypeID();
			}

			@Override
			public IRepositoryPropertySample getID() {
				return id;
			}

			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return propertyType.getRepositoryPropertyTypeID();
			}

			@Override
			public IRepositoryObjectTypeID getObjectTypeID() {
				// This object type ID is taken from the type that owns the property's attribute
				// set, which can differ from this object's own type given as context type.
				return propertyType.getAttributeSetType().getObjectType().getRepositoryObjectTypeID();
			}

		};
		final EOPlatformLock eoLock = this.getSnapshotImplementation().getWorkstationImplementation().createEOLock(objectLockSample);
		final String commitUID = this.getLockManager().getCommitUID(eoLock);

		return this.getWorkstationImplementation().getSnapshotID(commitUID);
	}

	// ICockpitDataID
	@Override
	public String getCockpitDataTypeID() {
		return this.cockpitData.getTypeID();
	}

	@Override
	public String getCockpitDataUID() {
		return this.cockpitData.getUID();
	}

	@Override
	public Object getAdapter(final Class adapter) {
		if (ICockpitProjectData.class.isAssignableFrom(adapter)) {
			return this.cockpitData;
		}

		return null;
	}

	@Override
	public int hashCode() {
		return this.cockpitDataID.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// The comparison is left to the CockpitDataID built in the constructor, and hashCode uses
		// the same ID so the two stay consistent.
		return this.cockpitDataID.equals(obj);
	}

	@Override
	public ICollection_<? extends IOccurrenceRepositoryRelation> getOccurrenceRelations(final IOccurrenceRepositoryRelationContributionType occurenceRelationContributionType)
			throws EXNotReproducibleSnapshot {

		final IOccurrenceRepositoryRelationType occurenceRelationType = occurenceRelationContributionType.getRelatedRelationType();
		// A relation type without an occurrence manager yields an empty list rather than null.
		final IOccurrenceManager occurenceManager = this.getOccurrenceManager(occurenceRelationType);
		ICollection_<? extends IOccurrenceRepositoryRelation> occurenceRelations;

		if (occurenceManager != null) {
			// Only occurrences in which this object is the occurring data are looked up, by its
			// cockpit UID; the snapshot then turns them into relation adapters.
			final Collection<IOccurrence> occurences = occurenceManager.getOccurrencesOfOccurringData(this.getCockpitDataUID());
			occurenceRelations = this.getSnapshotImplementation().fetchRelations(occurenceRelationType, occurences);
		} else {
			occurenceRelations = new ArrayList_<>();
		}

		return occurenceRelations;
	}
}
