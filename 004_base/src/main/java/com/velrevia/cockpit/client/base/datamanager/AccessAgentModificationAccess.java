/*
 * Stages, for one data type, additions and removals of stored modification records of a given mod
 * type, and reads stored records back as items. addItemOfModType and removeItemOfModType run
 * inside updateModificationData and only fill two maps: newElementsToAdd with providers that build
 * a ModificationDataElement later, and existingElementsToDelete with stored elements found through
 * the entity manager. handOverModificationUpdates moves both maps into the caller's update
 * container and clears them. Reconstruction and integrity checks are delegated to the
 * DataModificationLogMgr, which must be set once through setDataModificationLogMgr before those
 * calls.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAEOCoDec;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.ModificationDataElement;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.tuples.KeyTuple;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class AccessAgentModificationAccess<T, T_UID, T_EO extends EOGenericCockpitDatabaseData>
		extends AbstractDifferentialModificationManager<ModificationDataElement, String> {

	/**
	 * Defers encoding: the item's EO is produced by the data handler only when
	 * createModificationEntity is called, so the item's state at that moment is what gets stored.
	 */
	public static class ModificationEntityProvider<T>
			implements
			IModificationEntityProvider<ModificationDataElement> {

		private final String elementUid;
		private final String dataTypeID;
		private final char modType;
		private final T item;
		private final IDataHandler<T, ?, ?, ?> dataHandler;

		public ModificationEntityProvider(final String elementUid, final String dataTypeID, final char modType,
				final T item, final IDataHandler<T, ?, ?, ?> dataHandler) {
			super();
			this.elementUid = elementUid;
			this.dataTypeID = dataTypeID;
			this.modType = modType;
			this.item = item;
			this.dataHandler = dataHandler;
		}

		@Override
		public ModificationDataElement createModificationEntity() throws EXEncoderException {
			return new ModificationDataElement(this.elementUid, this.dataTypeID, this.modType,
					this.dataHandler.getEOForItem(this.item));
		}

		public char getModType() {
			return this.modType;
		}

	}

	private final DataManagerModificationAccess dataManagerModificationAccess;
	private final String dataTypeIDAsString;
	private DataModificationLogMgr<T, T_UID, T_EO> dataModificationLogMgr;

	/**
	 * Keyed by item UID string; stored elements waiting for deletion at the next hand-over, with
	 * each UID staged at most once, as removeItemOfModType asserts.
	 */
	private final HashMap<String, ModificationDataElement> existingElementsToDelete;
	/**
	 * Keyed by item UID string; a later addition for the same UID replaces the earlier provider,
	 * and removing a UID here cancels the addition without touching storage.
	 */
	private final HashMap<String, ModificationEntityProvider<T>> newElementsToAdd;

	public AccessAgentModificationAccess(final DataManagerModificationAccess dataManagerModificationAccess,
			final String dataTypeIDAsString) {
		// The manager ID is a KeyTuple built from this class and the data type string, so it
		// depends on the data type.
		super(ModificationDataElement.class, new KeyTuple(AccessAgentModificationAccess.class, dataTypeIDAsString));

		this.dataManagerModificationAccess = dataManagerModificationAccess;
		this.dataTypeIDAsString = dataTypeIDAsString;

		this.existingElementsToDelete = new HashMap<String, ModificationDataElement>();
		this.newElementsToAdd = new HashMap<String, ModificationEntityProvider<T>>();
	}

	public String getDataTypeIDAsString() {
		return this.dataTypeIDAsString;
	}

	public void setDataModificationLogMgr(final DataModificationLogMgr<T, T_UID, T_EO> dataModificationLogMgr) {
		assert dataModificationLogMgr != null;
		// May be set only once; reconstructModificationElements and checkModificationIntegrity
		// dereference it, so it must be set before either runs.
		assert this.dataModificationLogMgr == null;

		this.dataModificationLogMgr = dataModificationLogMgr;
	}

	public List<T> getAllItemsOfModType(final char modType, final IDataHandler<T, T_UID, ?, T_EO> dataHandler)
			throws AtomicModificationDataAccessor.ModificationBootstrapFailure {
		final Character modTypeCharacter = (Character) modType;

		// The bootstrap callback returns nothing, so the list is passed out through this wrapper;
		// if the callback never runs, the method returns null.
		final ObjectWrapper<List<T>> result = new ObjectWrapper<List<T>>(null);

		this.dataManagerModificationAccess
				.bootstrapModificationData(new AtomicModificationDataAccessor.IBootstrapModificationAccessor() {

					@Override
					public void run(final EntityManager em) throws Exception {
						// Bootstrapping expects no staged changes, because the query below reads
						// only what is already in storage.
						assert AccessAgentModificationAccess.this.existingElementsToDelete.isEmpty() && AccessAgentModificationAccess.this.newElementsToAdd.isEmpty();

						Query dataQuery = em
								.createNamedQuery(
										"ModificationDataElement_readModificationDataByDataTypeIDAndModType");

						// COMMIT flush mode keeps the query from flushing pending entity manager
						// changes before it executes.
						dataQuery.setFlushMode(FlushModeType.COMMIT);

						dataQuery.setParameter("dataTypeID", AccessAgentModificationAccess.this.dataTypeIDAsString);
						dataQuery.setParameter("modType", modTypeCharacter);

						// One decoder is reused for every row of this query.
						final XMLDecoder xmlDecoder = new XMLDecoder();

						final List<T> resultlist = new ArrayList<T>();

						// Each row is cast to the XML string of one stored EO, decoded with the
						// manager's EO factory and turned into an item, so the list follows the
						// row order of the query.
						JPAEOCoDec.executeQueryAndProcessResultUsingCursoredStream(dataQuery, 20, new JPAEOCoDec.ResultConsumer() {

							public void consume(final Object row) throws EXDecoderException {
								final String xmlData = (String) row;
								final EncodableObjectBase eo = JPAEOCoDec.convertXmlStringToNewEO(xmlData, xmlDecoder,
										AccessAgentModificationAccess.this.dataManagerModificationAccess
												.getEoFactory());
								// The cast to T_EO is unchecked, so the decoded EO's type is only
								// verified where the data handler uses it.
								final T item = dataHandler.getItemForEO((T_EO) eo);
								resultlist.add(item);
							}

						});
						result.setWrappedObject(resultlist);
					}

				});

		return result.getWrappedObject();
	}

	public void discardAllModificationsOfModType(final char modType) {
		final Character modTypeCharacter = (Character) modType;

		this.dataManagerModificationAccess
				.updateModificationData(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {

					@Override
					public void run(final EntityManager em) throws Exception {

						// Remove non persisted items

						final Iterator<Map.Entry<String, ModificationEntityProvider<T>>> iterator =
								AccessAgentModificationAccess.this.newElementsToAdd
										.entrySet().iterator();
						// Staged additions of this mod type are dropped; the assertion marks this
						// branch as not expected to be reached.
						while (iterator.hasNext()) {

							final ModificationEntityProvider<T> modificationDataElementProvider = iterator.next()
									.getValue();
							if (modificationDataElementProvider.getModType() == modType) {
								assert false;
								iterator.remove();
							}
						}

						// Remove persisted items for deletion

						final Iterator<Map.Entry<String, ModificationDataElement>> iterator2 =
								AccessAgentModificationAccess.this.existingElementsToDelete
										.entrySet().iterator();
						// Staged deletions of this mod type are dropped because the bulk delete
						// below removes those stored rows as well.
						while (iterator2.hasNext()) {

							final ModificationDataElement modificationDataElement = iterator2.next().getValue();

							if (modificationDataElement.getModType() == modType) {
								iterator2.remove();
							}
						}

						// Remove all other persisted items that are not yet known in the
						// modification manager

						final TypedQuery<ModificationDataElement> query = em
								.createNamedQuery(
										"ModificationDataElement_deleteAllOfDataTypeIDAndModType",
										ModificationDataElement.class);

						query.setParameter("dataTypeID", AccessAgentModificationAccess.this.dataTypeIDAsString);
						query.setParameter("modType", modTypeCharacter);

						// Deletes every stored element with this data type and mod type, then
						// flushes so the deletion is sent to the database within this update.
						query.executeUpdate();
						em.flush();
					}

				});
	}

	public void addItemOfModType(final T item, final char modType, final IDataHandler<T, ?, ?, ?> dataHandler,
			final boolean replaceExistingItemOfSameModTypeAndID) {
		this.dataManagerModificationAccess
				.updateModificationData(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {

					@Override
					public void run(final EntityManager em) throws Exception {
						// The UID string is the key in both maps and the primary key used with
						// em.find.
						final String uidStringForItem = dataHandler.getUIDStringForItem(item);

						// With replacement on, a staged addition or a stored element of the same
						// mod type must exist for this UID, as removeItemOfModType asserts.
						if (replaceExistingItemOfSameModTypeAndID) {
							removeItemOfModType(em, uidStringForItem, modType);
						}

						// Precondition: the stored element is either already staged for deletion
						// or absent, so the new element never sits next to a live stored one.
						assert AccessAgentModificationAccess.this.existingElementsToDelete.containsKey(uidStringForItem) || em.find(ModificationDataElement.class, uidStringForItem) == null;

						final ModificationEntityProvider<T> modificationDataElementProvider =
								new ModificationEntityProvider<T>(
										uidStringForItem, AccessAgentModificationAccess.this.dataTypeIDAsString,
										modType, item, dataHandler);

						AccessAgentModificationAccess.this.newElementsToAdd
								.put(uidStringForItem, modificationDataElementProvider);
					}

				});
	}

	public void removeItemOfModType(final T_UID itemUID, final char modType,
			final IDataHandler<T, T_UID, ?, ?> dataHandler) {
		this.dataManagerModificationAccess
				.updateModificationData(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {

					@Override
					public void run(final EntityManager em) throws Exception {
						final String itemUid = dataHandler.getUIDStringForUID(itemUID);
						removeItemOfModType(em, itemUid, modType);
					}

				});

	}

	/**
	 * Cancels a staged addition when one exists for the UID, otherwise stages the stored element
	 * for deletion. Example: adding and then removing UID A before a hand-over leaves A in neither
	 * map and storage untouched.
	 */
	private void removeItemOfModType(final EntityManager em, final String itemUid, final char modType) {
		final ModificationEntityProvider<T> canceledAddition = this.newElementsToAdd.remove(itemUid);
		if (canceledAddition == null) {
			final ModificationDataElement elementToRemove = em.find(ModificationDataElement.class, itemUid);

			assert elementToRemove != null;
			assert elementToRemove.getModType() == modType;

			// Removing the same stored UID twice before a hand-over trips this assertion.
			final ModificationDataElement previousValue = this.existingElementsToDelete.put(itemUid, elementToRemove);
			assert previousValue == null;
		} else {
			assert canceledAddition != null;
			assert canceledAddition.getModType() == modType;
		}

	}

	@Override
	public void handOverModificationUpdates(
			final AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<ModificationDataElement, String> modificationUpdates) {
		// Both maps are passed to the update container and then cleared, so each staged change is
		// handed over only once and the next round starts empty.
		modificationUpdates.addUpdates(this.existingElementsToDelete, this.newElementsToAdd);
		this.existingElementsToDelete.clear();
		this.newElementsToAdd.clear();
	}

	@Override
	public void reconstructModificationElements() {
		this.dataModificationLogMgr.reconstructDiskStateFromInMemoryState();
	}

	@Override
	public void checkModificationIntegrity() throws Exception {
		this.dataModificationLogMgr.checkModificationIntegrity();
	}

}
