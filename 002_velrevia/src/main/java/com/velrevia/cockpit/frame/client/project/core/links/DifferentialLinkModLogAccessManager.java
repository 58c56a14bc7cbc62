/*
 * Keeps three in-memory sets of link changes (added links, removed links and deleted linked items)
 * and mirrors every change into persisted modification entities through an
 * AtomicModificationDataAccessor. Each mutation updates the in-memory store at once and queues a
 * preparer. When that preparer later runs with an EntityManager, it records entities to persist or
 * delete in four shared pending maps. Two differential managers registered in the constructor hand
 * those maps over to the accessor and then empty them; they can also rebuild the disk state from
 * the in-memory sets. readSavedModifications loads the persisted entries back into a container,
 * and deleteSavedModifications wipes them.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.client.base.datamanager.AbstractDifferentialModificationManager;
import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.client.base.datamanager.IModificationEntityProvider;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAEOCoDec;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.LinkModificationLink;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.LinkModificationLinkedItemDeletion;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLinkedItemDeletion;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.ObjectWrapper;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class DifferentialLinkModLogAccessManager {

	/**
	 * All disk work goes through this accessor: the sets queue preparers on it, and the
	 * constructor registers the two managers that drain the maps below.
	 */
	private final AtomicModificationDataAccessor atomicModificationDataAccessor;

	/**
	 * Persisted link entities that the next handover must delete, keyed by the link UID used in
	 * em.find. Both link sets share this map, which is why each set filters the entries by mod
	 * type.
	 */
	final HashMap<String, LinkModificationLink> existingLinkElementsToDelete = new HashMap<String, LinkModificationLink>();
	/**
	 * Link entities waiting to be written at the next handover, keyed by modification UID or,
	 * after a reconstruction, by link UID. Both link sets share it and tell entries apart by the
	 * provider's mod type.
	 */
	final HashMap<String, LinkEntityProvider> newLinkElementsToAdd = new HashMap<String, LinkEntityProvider>();

	/**
	 * Same pair of pending maps for linked-item deletions; only the deletedLinkedItems set writes
	 * to them, so its cleanup may empty them completely.
	 */
	final HashMap<String, LinkModificationLinkedItemDeletion> existingItemDeletionElementsToDelete = new HashMap<String, LinkModificationLinkedItemDeletion>();
	final HashMap<String, ItemDeletionEntityProvider> newItemDeletionElementsToAdd = new HashMap<String, ItemDeletionEntityProvider>();

	
	/**
	 * Defers building the persisted entity for one link until the accessor asks for it, and keeps
	 * the mod type so entries in the shared pending map can be told apart.
	 */
	public static class LinkEntityProvider implements IModificationEntityProvider<LinkModificationLink> {
		private final char modType;
		private final EOLink link;

		public LinkEntityProvider(char modType, EOLink item) {
			this.modType = modType;
			this.link = item;
		}

		@Override
		public LinkModificationLink createModificationEntity() throws EXEncoderException {
			return new LinkModificationLink(link.getUID(), modType, link);
		}

		public char getModType() {
			return modType;
		}
		
	}

	public static class ItemDeletionEntityProvider implements IModificationEntityProvider<LinkModificationLinkedItemDeletion> {
		private final EOLinkedItemDeletion linkedItemDeletion;

		public ItemDeletionEntityProvider(EOLinkedItemDeletion item) {
			this.linkedItemDeletion = item;
		}

		@Override
		public LinkModificationLinkedItemDeletion createModificationEntity() throws EXEncoderException {
			return new LinkModificationLinkedItemDeletion(linkedItemDeletion.getLinkedItemUID(), linkedItemDeletion);
		}
		
	}

	/**
	 * Set semantics on a HashMap whose key and value are the same element, so the stored instance
	 * can be recovered and kept when an equal element is added again.
	 */
	public static abstract class ManagedSet<E> {

		final HashMap<E, E> setStore = new HashMap<E, E>();
		/**
		 * A live unmodifiable view of the keys, so callers see every later add, remove and clear
		 * but cannot change the set through it.
		 */
		final Set<E> readonlyView = Collections.unmodifiableSet(setStore.keySet());
		
		public abstract boolean remove(E element);

		public abstract boolean add(E element);

		public boolean isEmpty() {
			return setStore.isEmpty();
		}

		public int size() {
			return setStore.size();
		}

		public boolean contains(Object o) {
			return setStore.containsKey(o);
		}

		public abstract void clear();
		
		public Set<E> getReadonlyView() {
			return readonlyView;
		}
	}

	/**
	 * A link set tagged with one mod type: 'a' for additions and 'r' for removals, as chosen in
	 * the constructor.
	 */
	public class ManagedSet_EOLink extends ManagedSet<EOLink> {
		
		final char modType;

		public ManagedSet_EOLink(char modType) {
			this.modType = modType;
		}

		@Override
		public boolean remove(EOLink link) {
			assert link != null;

			// The in-memory removal happens now; the disk side is only queued and runs when the
			// accessor invokes the preparer.
			final EOLink removedLink = setStore.remove(link);
			if (removedLink != null) {
				atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
					@Override
					public void run(EntityManager em) {
						final String modificationUID = removedLink.getUID();
						// A link added and then removed before any handover is simply dropped from
						// the pending additions, so nothing for it reaches the disk. The mod type
						// check leaves alone the other set's entry with the same UID.
						final LinkEntityProvider pendingProvider = newLinkElementsToAdd.get(modificationUID);
						if (pendingProvider != null && pendingProvider.getModType() == modType) {
							newLinkElementsToAdd.remove(modificationUID);
						}
						// If the link was already persisted under this mod type, its entity is
						// scheduled for deletion at the next handover.
						final LinkModificationLink existingModificationLink = em.find(LinkModificationLink.class, modificationUID);
						if (existingModificationLink != null && existingModificationLink.getModType() == modType) {
							existingLinkElementsToDelete.put(modificationUID, existingModificationLink);
						}
					}
				});
			}
			return removedLink != null;
		}

		@Override
		public boolean add(EOLink link) {
			assert link != null;

			// HashMap.put keeps the old key but replaces the value, so for a duplicate the
			// previous instance is put back. An equal link added twice therefore leaves the first
			// instance stored, queues no disk work and returns false.
			EOLink previousValue = setStore.put(link, link);
			if (previousValue != null) {
				setStore.put(previousValue, previousValue);
			} else {
				atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
					@Override
					public void run(EntityManager em) {
						final LinkEntityProvider linkEntityProvider = new LinkEntityProvider( modType, link);
						final LinkModificationLink newModificationLink;
						try {
							// Persisting through the accessor yields the entity's modification
							// UID, and the provider is recorded under it so a later remove or
							// handover can find it; an encoder failure is rethrown unchecked.
							newModificationLink = atomicModificationDataAccessor.persistNewModificationEntity(linkEntityProvider,em);
						} catch (EXEncoderException e) {
							assert false;
							throw new RuntimeException(e);
						}
						newLinkElementsToAdd.put(newModificationLink.getModificationUID(), linkEntityProvider);
					}
				});
			}
			return previousValue == null;
		}

		@Override
		public void clear() {
			// Memory is emptied immediately, while the disk entries of this mod type are removed
			// only when the queued preparer runs.
			setStore.clear();
			
			atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
				@Override
				public void run(EntityManager em) {
					removeAllDiskElements(em);
				}
			});
		}

		/**
		 * Rebuilds this mod type's disk state from memory: all its saved and pending entries are
		 * dropped, then one provider per stored link is queued under the link UID. Example: with
		 * links L1 and L2 stored, two providers keyed by their UIDs end up in the pending-add map.
		 */
		public void reconstructDiskStateFromInMemoryState() {
			atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
				@Override
				public void run(EntityManager em) {
					removeAllDiskElements(em);

					for (EOLink link : setStore.values()) {
						final LinkEntityProvider linkEntityProvider = new LinkEntityProvider(modType, link);
						newLinkElementsToAdd.put(link.getUID(), linkEntityProvider);
					}
				}
			});
		}

		final void removeAllDiskElements(EntityManager em) {
			// drop the pending modifications of this mod type, then delete its saved disk entries
			for (Iterator<Map.Entry<String, LinkEntityProvider>> iterator = newLinkElementsToAdd.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, LinkEntityProvider> entry = iterator.next();
				LinkEntityProvider linkEntityProvider = entry.getValue();
				// Only entries of this set's mod type are touched, because the other link set
				// shares the map; with assertions off the entry is still removed.
				if (linkEntityProvider.getModType() == this.modType) {
					// not expected to occur
					assert false;
					iterator.remove();
				}
			}
			// Pending deletions of this mod type are discarded, since the bulk query below removes
			// those rows anyway.
			for (Iterator<Map.Entry<String, LinkModificationLink>> iterator = existingLinkElementsToDelete.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, LinkModificationLink> entry = iterator.next();
				LinkModificationLink linkModificationLink = entry.getValue();
				if (linkModificationLink.getModType() == this.modType) {
					iterator.remove();
				}
			}
			// The bulk delete goes straight to the database for every row of this mod type, and
			// the flush then pushes pending changes out through the EntityManager.
			final TypedQuery<LinkModificationLink> query = em.createNamedQuery("LinkModificationLink_deleteAllOfModType", LinkModificationLink.class);
			query.setParameter("modType", modType);
			query.executeUpdate();
			em.flush();
		}

	}

	/**
	 * Set of linked-item deletions with no mod type; it is the only user of the item-deletion
	 * maps.
	 */
	public class ManagedSet_EOLinkedItemDeletion extends ManagedSet<EOLinkedItemDeletion> {

		@Override
		public boolean remove(EOLinkedItemDeletion linkedItemDeletion) {
			assert linkedItemDeletion != null;

			final EOLinkedItemDeletion removedLinkedItemDeletion = setStore.remove(linkedItemDeletion);
			if (removedLinkedItemDeletion != null) {
				atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
					@Override
					public void run(EntityManager em) {
						final ItemDeletionEntityProvider newItemDeletionEntityProvider = new ItemDeletionEntityProvider(removedLinkedItemDeletion);
						final LinkModificationLinkedItemDeletion newModificationLinkedItemDeletionEntity;
						try {
							newModificationLinkedItemDeletionEntity = atomicModificationDataAccessor.persistNewModificationEntity(newItemDeletionEntityProvider, em);
						} catch (EXEncoderException e) {
							assert false;
							throw new RuntimeException(e);
						}
						newItemDeletionElementsToAdd.put(newModificationLinkedItemDeletionEntity.getModificationUID(), newItemDeletionEntityProvider);
					}
				});
			}
			return removedLinkedItemDeletion != null;
		}

		@Override
		public boolean add(EOLinkedItemDeletion linkedItemDeletion) {
			assert linkedItemDeletion != null;

			// Same duplicate handling as the link set: if an equal deletion is already stored, its
			// first instance is kept and no disk work is queued.
			EOLinkedItemDeletion previousValue = setStore.put(linkedItemDeletion, linkedItemDeletion);
			if (previousValue != null) {
				setStore.put(previousValue, previousValue);
			} else {
				atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
					@Override
					public void run(EntityManager em) {
						final ItemDeletionEntityProvider newItemDeletionEntityProvider = new ItemDeletionEntityProvider(linkedItemDeletion);
						final LinkModificationLinkedItemDeletion newModificationLinkedItemDeletionEntity;
						try {
							newModificationLinkedItemDeletionEntity = atomicModificationDataAccessor.persistNewModificationEntity(newItemDeletionEntityProvider,em);
						} catch (EXEncoderException e) {
							assert false;
							throw new RuntimeException(e);
						}
						newItemDeletionElementsToAdd.put(newModificationLinkedItemDeletionEntity.getModificationUID(), newItemDeletionEntityProvider);
					}
				});
			}
			return previousValue == null;
		}

		@Override
		public void clear() {
			// removeAllDiskElements empties both pending maps, so once the preparer has run no
			// queued item-deletion change remains.
			setStore.clear();
			
			atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
				@Override
				public void run(EntityManager em) {
					removeAllDiskElements(em);

					assert existingItemDeletionElementsToDelete.isEmpty() : "This might be ok but should not happen."; //$NON-NLS-1$
					newItemDeletionElementsToAdd.clear();
				}
			});
		}

		/**
		 * Deletes all saved item deletions, then queues one provider per stored deletion, keyed by
		 * its linked item UID.
		 */
		public void reconstructDiskStateFromInMemoryState() {
			atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
				@Override
				public void run(EntityManager em) {
					removeAllDiskElements(em);

					for (EOLinkedItemDeletion linkedItemDeletion : setStore.values()) {
						final ItemDeletionEntityProvider itemDeletionEntityProvider = new ItemDeletionEntityProvider(linkedItemDeletion);
						newItemDeletionElementsToAdd.put(linkedItemDeletion.getLinkedItemUID(), itemDeletionEntityProvider);
					}
				}
			});
		}

		final void removeAllDiskElements(EntityManager em) {
			// drop all pending modifications, then delete all saved disk entries
			newItemDeletionElementsToAdd.clear();
			existingItemDeletionElementsToDelete.clear();

			// Unlike the link variant, this query takes no parameter and removes every
			// item-deletion row.
			final TypedQuery<LinkModificationLinkedItemDeletion> query = em.createNamedQuery("LinkModificationLinkedItemDeletion_deleteAll", LinkModificationLinkedItemDeletion.class);
			query.executeUpdate();

			em.flush();
		}

	}

	/**
	 * Public handles to the three managed sets; callers change them through add, remove and clear
	 * so that each change is mirrored to disk.
	 */
	public final ManagedSet<EOLink> linkAdditions;
	public final ManagedSet<EOLink> linkDeletions;
	public final ManagedSet<EOLinkedItemDeletion> deletedLinkedItems;

	public DifferentialLinkModLogAccessManager(AtomicModificationDataAccessor atomicModificationDataAccessor) {
		this.atomicModificationDataAccessor = atomicModificationDataAccessor;

		// These mod type chars are the same ones readSavedModifications and
		// deleteSavedModifications query for.
		ManagedSet_EOLink _linkAdditions = new ManagedSet_EOLink('a');
		ManagedSet_EOLink _linkDeletions = new ManagedSet_EOLink('r');
		// the sets are created before the manager that reconstructs them is registered
		atomicModificationDataAccessor.registerDifferentialModificationManager(new AbstractDifferentialModificationManager<LinkModificationLink, String>(LinkModificationLink.class,
			LinkModificationLink.class) {

			// Called by the accessor to rebuild link entities; both link sets run, and each clears
			// and re-queues only its own mod type.
			public void reconstructModificationElements() {
				_linkAdditions.reconstructDiskStateFromInMemoryState();
				_linkDeletions.reconstructDiskStateFromInMemoryState();
			}

			// Gives both pending link maps to the accessor, then empties them so the next handover
			// holds only changes made after this one.
			public void handOverModificationUpdates(AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<LinkModificationLink, String> modificationUpdates) {
				modificationUpdates.addUpdates(existingLinkElementsToDelete, newLinkElementsToAdd);

				existingLinkElementsToDelete.clear();
				newLinkElementsToAdd.clear();
			}
		});
		this.linkAdditions = _linkAdditions;
		this.linkDeletions = _linkDeletions;

		ManagedSet_EOLinkedItemDeletion _deletedLinkedItems = new ManagedSet_EOLinkedItemDeletion();
		// the set is created before the manager that reconstructs it is registered
		atomicModificationDataAccessor.registerDifferentialModificationManager(new AbstractDifferentialModificationManager<LinkModificationLinkedItemDeletion, String>(
				LinkModificationLinkedItemDeletion.class, LinkModificationLinkedItemDeletion.class) {

			public void reconstructModificationElements() {
				_deletedLinkedItems.reconstructDiskStateFromInMemoryState();
			}

			// Same handover and reset for the item-deletion maps.
			public void handOverModificationUpdates(AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<LinkModificationLinkedItemDeletion, String> modificationUpdates) {
				modificationUpdates.addUpdates(existingItemDeletionElementsToDelete, newItemDeletionElementsToAdd);

				existingItemDeletionElementsToDelete.clear();
				newItemDeletionElementsToAdd.clear();
			}
		});
		this.deletedLinkedItems = _deletedLinkedItems;
	}

	public EOLinkModificationContainer readSavedModifications(final String projectUID, final IEncodableObjectFactory messageDataFactory) throws AtomicModificationDataAccessor.ModificationBootstrapFailure {
		// Expects no pending changes, because the method reads only what is already on disk.
		assert existingLinkElementsToDelete.isEmpty() && newLinkElementsToAdd.isEmpty() && existingItemDeletionElementsToDelete.isEmpty() && newItemDeletionElementsToAdd.isEmpty()
			: "might be ok but is currently not expected."; //$NON-NLS-1$

		// The wrapper carries the container out of the callback; if the bootstrap never runs the
		// callback, the method returns null.
		final ObjectWrapper<EOLinkModificationContainer> result = new ObjectWrapper<EOLinkModificationContainer>(null);

		atomicModificationDataAccessor.bootstrapModificationData(new AtomicModificationDataAccessor.IBootstrapModificationAccessor() {
			private final XMLDecoder xmlDecoder = new XMLDecoder();

			@Override
			public void run(EntityManager em) throws Exception {
				final EOLinkModificationContainer container = new EOLinkModificationContainer(projectUID);
				// Saved 'a' entries become the inserted links and 'r' entries the deleted links,
				// matching the mod types given to the two link sets.
				container.setInsertLinks(readSavedLinksOfModType('a', em));
				container.setDeleteLinks(readSavedLinksOfModType('r', em));
				container.setDeletedLinkedItems(readSavedLinkedItemDeletions(em));

				result.setWrappedObject(container);

			}

			private List<EOLinkedItemDeletion> readSavedLinkedItemDeletions(EntityManager em) throws EXDecoderException {
				final Query dataQuery = em.createNamedQuery("LinkModificationLinkedItemDeletion_readAllModificationData"); //$NON-NLS-1$

				final List<EOLinkedItemDeletion> resultlist = new ArrayList<EOLinkedItemDeletion>();
				readEOsByIDs(dataQuery, resultlist);
				return resultlist;
			}

			private List<EOLink> readSavedLinksOfModType(char modType, EntityManager em) throws EXDecoderException {
				final Query dataQuery = em.createNamedQuery("LinkModificationLink_readModificationDataByModType"); //$NON-NLS-1$
				dataQuery.setParameter("modType", modType);///$NON-NLS-1$

				final List<EOLink> resultlist = new ArrayList<EOLink>();
				readEOsByIDs(dataQuery, resultlist);
				return resultlist;
			}

			// Each row holds the XML text of one EO, which is decoded with the message data
			// factory into a new object and appended in the order rows are consumed. The cast to
			// T_EO is unchecked, so the element type depends on which named query was passed.
			private <T_EO> void readEOsByIDs(final Query dataQuery, final List<T_EO> resultlist) throws EXDecoderException {
				dataQuery.setFlushMode(FlushModeType.COMMIT); // flush pending changes only on commit

				JPAEOCoDec.executeQueryAndProcessResultUsingCursoredStream(dataQuery, 20, new JPAEOCoDec.ResultConsumer() {
					public void consume(Object rowData) throws EXDecoderException {
						final String xmlData = (String) rowData;
						T_EO eo = (T_EO) JPAEOCoDec.convertXmlStringToNewEO(xmlData, xmlDecoder, messageDataFactory);
						resultlist.add(eo);
					}
				});
			}
		});

		return result.getWrappedObject();
	}

	/**
	 * Queues removal of every saved link and linked-item deletion on disk; the in-memory sets and
	 * their views are left untouched.
	 */
	public void deleteSavedModifications() {
		assert existingLinkElementsToDelete.isEmpty() && newLinkElementsToAdd.isEmpty() && existingItemDeletionElementsToDelete.isEmpty() && newItemDeletionElementsToAdd.isEmpty()
			: "might be ok but is currently not expected."; //$NON-NLS-1$

		atomicModificationDataAccessor.prepareModificationDataUpdate(new AtomicModificationDataAccessor.IModificationUpdatePreparer() {
			@Override
			public void run(EntityManager em) {
				{
					final char[] modTypes = new char[] {'a', 'r'};
					for (int i = 0; i < modTypes.length; i++) {
						final char modType = modTypes[i];
						final TypedQuery<LinkModificationLink> query = em.createNamedQuery("LinkModificationLink_deleteAllOfModType", LinkModificationLink.class);
						query.setParameter("modType", modType);

						query.executeUpdate();
					}
				}
				{
					final TypedQuery<LinkModificationLinkedItemDeletion> query = em.createNamedQuery("LinkModificationLinkedItemDeletion_deleteAll", LinkModificationLinkedItemDeletion.class);
					query.executeUpdate();
				}

				// A single flush at the end pushes out the results of all three bulk deletes
				// together.
				em.flush();

			}
		});
	}

}
