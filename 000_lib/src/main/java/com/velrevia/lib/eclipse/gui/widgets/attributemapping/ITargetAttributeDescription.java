package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

/**
 * An attribute of the data to map to.
 *
 * @param <TK> key of the target attribute
 * @param <TDK> key of its data type
 * @param <TEK> key of its enumeration values
 */
public interface ITargetAttributeDescription<TK, TDK, TEK> extends ITargetAttributeDescription_forEnumValueMapping<TEK> {

	public TK getKey();

	public TDK getDataTypeKey();

	/**
	 * True if the values of a source attribute mapped to this one need a mapping of enumeration
	 * values.
	 */
	public boolean isEnumType();

	/**
	 * True if some source attribute must be mapped to this one.
	 */
	public boolean isAttributeMandatory();

	/**
	 * True if several source attributes may be mapped to this one.
	 */
	public boolean mayAttributeHaveMultipleMappings();
}
