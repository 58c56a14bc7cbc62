package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import java.util.List;

/**
 * What the mapping of enumeration values needs to know about a source attribute.
 *
 * @param <SEK> key of the source enumeration values
 */
public interface ISourceAttributeDescription_forEnumValueMapping<SEK> {

	/**
	 * The values the source attribute may have; null if it is no enumeration.
	 */
	public List<EnumValue<SEK>> getValueRange();

	public String getName();
}
