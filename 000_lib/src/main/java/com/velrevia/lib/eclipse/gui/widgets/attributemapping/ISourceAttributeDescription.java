package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

/**
 * An attribute of the data to map from.
 *
 * @param <SK> key of the source attribute
 * @param <SDK> key of its data type
 * @param <SEK> key of its enumeration values
 */
public interface ISourceAttributeDescription<SK, SDK, SEK> extends ISourceAttributeDescription_forEnumValueMapping<SEK> {

	public SK getKey();

	public SDK getDataTypeKey();

	/**
	 * The text shown for the attribute.
	 */
	public String getLabel();

	/**
	 * A longer description; may be null.
	 */
	public String getTooltip();
}
