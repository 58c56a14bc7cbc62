package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.memento.IVelreviaMemento;

/**
 * Stores and finds again the assignments of enumeration values in a memento.
 */
public interface IEnumValueMappingPersistencyHelper<SEK, TEK> {

	public IVelreviaMemento createChildMementoForEnumValueAssignment(IVelreviaMemento parent, SEK sourceEnumValueKey);

	public void storeTargetEnumKeyIntoMemento(IVelreviaMemento memento, TEK targetEnumValueKey);

	/**
	 * Null if nothing was stored for the source value.
	 */
	public IVelreviaMemento getChildMementoForEnumValueAssignment(IVelreviaMemento parent, SEK sourceEnumValueKey);

	/**
	 * The stored target value if it still belongs to the value range of targetAttribute, else
	 * null.
	 */
	public TEK getTargetEnumKeyOfMemento(IVelreviaMemento memento, ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute);
}
