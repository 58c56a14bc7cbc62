package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * Key comparison and texts for mapping enumeration values.
 */
public interface IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> {

	public IHasher_<? super SEK> getSourceEnumValueKeyHasher();

	public IHasher_<? super TEK> getTargetEnumValueKeyHasher();

	public String getShellTitleForEnumValueMappingDialogue();

	public String getTitleForEnumValueMappingDialogue();

	public String getMessageForEnumValueMappingDialogue();

	/**
	 * Heading of the column of source values.
	 */
	public String getSourceEnumValuesName();

	/**
	 * Heading of the column of target values.
	 */
	public String getTargetEnumValuesName();

	/**
	 * Null if no button to create values is wanted.
	 */
	public String getLabelForCreateNewEnumValueButton();

	public String getTooltipForCreateNewEnumValueButton();
}
