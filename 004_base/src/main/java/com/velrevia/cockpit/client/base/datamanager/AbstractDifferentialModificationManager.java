/*
 * Base for managers that stage pending changes to one entity class and hand them over in batches.
 * Each instance is bound to its managed entity class and to an identifier object, both fixed at
 * construction. Callers holding an untyped update container go through
 * handOverModificationUpdates_untyped, which checks the container's entity class against this
 * manager's before passing it to the typed method. new_ModificationUpdatesForEntityClass creates a
 * container already bound to that class.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.IModificationEntity;

public abstract class AbstractDifferentialModificationManager<T_ENTITY extends IModificationEntity<T_ENTITY_KEY>, T_ENTITY_KEY> {

	private final Class<T_ENTITY> classOfManagedEntities;
	private final Object differentialModificationManagerID;

	public AbstractDifferentialModificationManager(final Class<T_ENTITY> classOfManagedEntities,
			final Object differentialModificationManagerID) {
		this.classOfManagedEntities = classOfManagedEntities;
		this.differentialModificationManagerID = differentialModificationManagerID;

	}

	public abstract void reconstructModificationElements();

	/**
	 * The default fails an assertion; with assertions disabled it returns without checking
	 * anything, so subclasses that support checks must override it.
	 */
	public void checkModificationIntegrity() throws Exception {
		assert false : "Modification integrity checks not supported by this modification manager.";
	}

	public abstract void handOverModificationUpdates(AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<T_ENTITY, T_ENTITY_KEY> modificationUpdates);

	@SuppressWarnings("unchecked")
	public void handOverModificationUpdates_untyped(final AtomicModificationDataAccessor.ModificationUpdatesForEntityClass p_modificationUpdates) {
		assert p_modificationUpdates.entityClass == this.classOfManagedEntities;
		// Unchecked assignment from the raw type; the assertion above is the only guard that the
		// entity class matches.
		final AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<T_ENTITY, T_ENTITY_KEY> modificationUpdates = p_modificationUpdates;
		handOverModificationUpdates(modificationUpdates);
	}

	public AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<T_ENTITY, T_ENTITY_KEY> new_ModificationUpdatesForEntityClass() {
		return new AtomicModificationDataAccessor.ModificationUpdatesForEntityClass<>(this.classOfManagedEntities);
	}

	public final Object getDifferentialModificationManagerID() {
		return this.differentialModificationManagerID;
	}

	public final Class<T_ENTITY> getClassOfManagedEntities() {
		return this.classOfManagedEntities;
	}

}
