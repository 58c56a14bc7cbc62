/*
 * Mutable batch of created, modified and deleted elements, each kept in its own HashSet, so
 * duplicates collapse by equals and hashCode. Constructors accept whole collections, single
 * elements or nothing, and never leave a set null. addPropertyChanges folds a later batch into
 * this one, so that successive changes can be reported as one net change.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PropertyChanges<T> implements IPropertyChanges<T> {

	private Set<T> createdElements;
	private Set<T> modifiedElements;
	private Set<T> deletedElements;
	private boolean isAsynchronousUpdate;

	public PropertyChanges() {
		this(false);
	}

	public PropertyChanges(boolean isAsynchronousUpdate) {
		createdElements = new HashSet<T>();
		modifiedElements = new HashSet<T>();
		deletedElements = new HashSet<T>();
		this.isAsynchronousUpdate = isAsynchronousUpdate;
	}

	public PropertyChanges(Collection<? extends T> createdElements, Collection<? extends T> modifiedElements, Collection<? extends T> deletedElements) {
		this(createdElements, modifiedElements, deletedElements, false);
	}

	/**
	 * Null collections become empty sets; the others are copied, so later edits to the arguments
	 * do not reach this batch.
	 */
	public PropertyChanges(Collection<? extends T> createdElements, Collection<? extends T> modifiedElements, Collection<? extends T> deletedElements, boolean isAsynchronousUpdate) {
		if (createdElements == null) {
			this.createdElements = new HashSet<T>();
		} else {
			this.createdElements = new HashSet<T>(createdElements);
		}
		if (modifiedElements == null) {
			this.modifiedElements = new HashSet<T>();
		} else {
			this.modifiedElements = new HashSet<T>(modifiedElements);
		}
		if (deletedElements == null) {
			this.deletedElements = new HashSet<T>();
		} else {
			this.deletedElements = new HashSet<T>(deletedElements);
		}
		this.isAsynchronousUpdate = isAsynchronousUpdate;
	}

	public PropertyChanges(T createdElement, T modifiedElement, T deletedElement) {
		this(createdElement, modifiedElement, deletedElement, false);
	}

	/**
	 * A null argument means no element of that kind; the asserts, active only with assertions
	 * enabled, reject a Collection passed where one element is expected.
	 */
	public PropertyChanges(T createdElement, T modifiedElement, T deletedElement, boolean isAsynchronousUpdate) {
		assert !(createdElement instanceof Collection);
		assert !(modifiedElement instanceof Collection);
		assert !(deletedElement instanceof Collection);

		if (createdElement != null) {
			this.createdElements = new HashSet<T>(1);
			this.createdElements.add(createdElement);
		} else {
			this.createdElements = new HashSet<T>();
		}

		if (modifiedElement != null) {
			this.modifiedElements = new HashSet<T>(1);
			this.modifiedElements.add(modifiedElement);
		} else {
			this.modifiedElements = new HashSet<T>();
		}

		if (deletedElement != null) {
			this.deletedElements = new HashSet<T>(1);
			this.deletedElements.add(deletedElement);
		} else {
			this.deletedElements = new HashSet<T>();
		}

		this.isAsynchronousUpdate = isAsynchronousUpdate;
	}

	/**
	 * The getters return the internal sets themselves, so a caller that modifies them changes this
	 * batch.
	 */
	@Override
	public Collection<T> getCreatedElements() {
		return this.createdElements;
	}

	@Override
	public Collection<T> getModifiedElements() {
		return this.modifiedElements;
	}

	@Override
	public Collection<T> getDeletedElements() {
		return this.deletedElements;
	}

	@Override
	public boolean isAsynchronousUpdate() {
		return isAsynchronousUpdate;
	}

	/**
	 * Merges a later batch in the order created, modified, deleted; this batch's asynchronous flag
	 * is not changed.
	 */
	public void addPropertyChanges(IPropertyChanges<T> propertyChanges) {
		for (T element : propertyChanges.getCreatedElements()) {
			// A deletion followed by a re-creation nets to a modification: with b in
			// deletedElements, an incoming created b leaves deletedElements and joins
			// modifiedElements.
			if (this.deletedElements.remove(element)) {
				this.modifiedElements.add(element);
			} else {
				this.createdElements.add(element);
			}
		}

		for (T element : propertyChanges.getModifiedElements()) {
			// An element that is already created stays created; removing it before adding makes
			// the set keep the incoming instance instead of the equal old one.
			if (this.createdElements.remove(element)) {
				this.createdElements.add(element);
			} else {
				this.modifiedElements.remove(element);
				this.modifiedElements.add(element);
			}
		}

		for (T element : propertyChanges.getDeletedElements()) {
			// A creation followed by a deletion cancels out: with a in createdElements, an
			// incoming deleted a ends up in none of the three sets.
			if (this.createdElements.remove(element)) {
				// element has been created and subsequently been
				// deleted. no change to be handled
			} else {
				// Any pending modification of the element is replaced by its deletion.
				this.modifiedElements.remove(element);
				this.deletedElements.add(element);
			}
		}
	}

}
