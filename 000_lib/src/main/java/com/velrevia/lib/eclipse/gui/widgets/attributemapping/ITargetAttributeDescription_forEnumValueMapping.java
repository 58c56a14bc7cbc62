package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import java.util.List;

/**
 * What the mapping of enumeration values needs to know about a target attribute.
 *
 * @param <TEK> key of the target enumeration values
 */
public interface ITargetAttributeDescription_forEnumValueMapping<TEK> {

	/**
	 * The values the target attribute may have, asked anew each time since it may be extended;
	 * null if it is no enumeration.
	 */
	public List<EnumValue<TEK>> getValueRange();

	/**
	 * True if new values may be added to the value range while mapping.
	 */
	public boolean mayExtendValueRange();

	public String getName();
}
