package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.IMap_;

/**
 * Rules, key comparison and texts of an AttributeMappingWidget.
 */
public interface IAttributeMappingWidgetSettings<SK, SDK, SEK, TK, TDK, TEK> extends IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> {

	/**
	 * For each source data type the target data types it may be mapped to. A source data type
	 * without an entry may not be mapped.
	 */
	public IMap_<SDK, ISet_<TDK>> getAllowedMappings();

	/**
	 * For source and target data type a warning shown when they are mapped; may be null.
	 */
	public IMap_<SDK, IMap_<TDK, String>> getWarningsForMappings();

	public boolean mustMapAllSourceAttributes();

	public boolean mayCreateNewTargetAttributes();

	public IHasher_<? super SK> getSourceKeyHasher();

	public IHasher_<? super SDK> getSourceDataTypeKeyHasher();

	public IHasher_<? super TK> getTargetKeyHasher();

	public IHasher_<? super TDK> getTargetDataTypeKeyHasher();

	/**
	 * Heading of the column of source attributes.
	 */
	public String getSourceDataName();

	/**
	 * Heading of the column of target attributes.
	 */
	public String getTargetDataName();

	public String getLabelForCreateTargetAttributeButton();

	public String getTooltipForCreateTargetAttributeButton();

	public String getLabelForMapEnumValuesButton();

	public String getTextForNotAllSourceAttributesMappedError();

	public String getTextForSeveralSourceAttributesMappedToSameTargetAttributeError();

	public String getTextForMissingEnumValueMappingError();

	public String getTextForIncompleteEnumValueMappingError();

	public String getTextForMandatoryTargetAttributeNotMappedError();
}
