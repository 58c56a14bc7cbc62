package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.memento.IVelreviaMemento;

/**
 * Stores and finds again attribute mappings, with their enumeration value mappings, in a memento.
 */
public interface IAttributeMappingPersistencyHelper<SK, SEK, TK, TDK, TEK> extends IEnumValueMappingPersistencyHelper<SEK, TEK> {

	public IVelreviaMemento createChildMementoForAttributeAssignment(IVelreviaMemento parent, SK sourceKey);

	/**
	 * @param targetKey null if the source attribute is not mapped
	 */
	public void storeTargetKeyIntoMemento(IVelreviaMemento memento, TK targetKey);

	public IVelreviaMemento createChildMementoForEnumValueMapping(IVelreviaMemento parent, SK sourceKey);

	/**
	 * Stores what the enumeration value mapping depends on, so that it is not applied to a target
	 * attribute that has changed.
	 */
	public void storeTargetAttributeConstraintsForEnumValueMappingIntoMemento(IVelreviaMemento memento, ITargetAttributeDescription<TK, TDK, TEK> targetAttribute);

	/**
	 * Null if nothing was stored for the source attribute.
	 */
	public IVelreviaMemento getChildMementoForAttributeAssignment(IVelreviaMemento parent, SK sourceKey);

	/**
	 * The stored target attribute among targetAttributes, markerForNoMapping if it was stored as
	 * not mapped, or null if it is no longer there.
	 */
	public ITargetAttributeDescription<TK, TDK, TEK> getTargetKeyOfMemento(IVelreviaMemento memento,
			ICollection_<? extends ITargetAttributeDescription<TK, TDK, TEK>> targetAttributes, ITargetAttributeDescription<TK, TDK, TEK> markerForNoMapping);

	/**
	 * Null if nothing was stored for the source attribute.
	 */
	public IVelreviaMemento getChildMementoForEnumValueMapping(IVelreviaMemento parent, SK sourceKey);

	public boolean isMatchingTargetAttributeConstraintsForEnumValueMappingOfMemento(IVelreviaMemento memento, ITargetAttributeDescription<TK, TDK, TEK> targetAttribute);
}
