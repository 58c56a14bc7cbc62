package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.ICollection_;

import org.eclipse.swt.widgets.Shell;

/**
 * Creates target attributes and enumeration values on the user's request while mapping.
 *
 * @param <SDK> key of the source data types
 */
public interface ITargetAttributeAndEnumerationValueCreator<SDK, TK, TDK, TEK> {

	public boolean hasAttributeCreationPermission();

	/**
	 * True if an attribute of one of the data types can be created.
	 */
	public boolean canCreateTargetAttributeForDataTypes(ICollection_<TDK> targetDataTypes);

	/**
	 * Lets the user create an attribute of one of the data types; null if cancelled.
	 */
	public ITargetAttributeDescription<TK, TDK, TEK> createTargetAttributeForDataTypes(ICollection_<TDK> targetDataTypes, Shell shell);

	/**
	 * Lets the user add values to the value range of the attribute; true unless cancelled.
	 */
	public boolean createNewEnumValue(ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute, Shell shell);
}
