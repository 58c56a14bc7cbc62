/*
 * Supplies the configuration that AttributeMappingWidget reads for the module data mapping page:
 * allowed and warned-about mappings, whether every data pot must be mapped, how keys on each side
 * are compared, and the labels, dialog texts and error messages. Every text comes from a Messages
 * key resolved at each call, and the target heading also appends the type's name. The maps are
 * kept and returned exactly as the constructor received them.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingWidgetSettings;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.IMap_;

import java.util.Locale;

public class AttributeMappingPageSettings implements IAttributeMappingWidgetSettings<Object, String, String, ExistingAttributeReference, Integer, EnumValueReference> {

	private final IModuleDataTypeDescription dataType;

	/**
	 * Returned as is; the page passes in a map it built itself with equals-based hashing.
	 */
	private final IMap_<String, ISet_<Integer>> allowedMappings;
	private final IMap_<String, IMap_<Integer, String>> warningsForMappings;
	/**
	 * Reported to the widget through mustMapAllSourceAttributes, which decides whether unmapped
	 * data pots are acceptable.
	 */
	private final boolean mustMapAllDataPots;
	
	
	public AttributeMappingPageSettings(final IModuleDataTypeDescription dataType, final IMap_<String, ISet_<Integer>> allowedMappings, final IMap_<String, IMap_<Integer, String>> warningsForMappings, final boolean mustMapAllDataPots) {
		this.dataType = dataType;
		
		this.allowedMappings = allowedMappings;
		this.warningsForMappings = warningsForMappings;
		this.mustMapAllDataPots = mustMapAllDataPots;
	}

	@Override
	public IMap_<String, ISet_<Integer>> getAllowedMappings() {
		return this.allowedMappings;
	}

	@Override
	public IMap_<String, IMap_<Integer, String>> getWarningsForMappings() {
		return this.warningsForMappings;
	}


	@Override
	public boolean mustMapAllSourceAttributes() {
		return this.mustMapAllDataPots;
	}

	@Override
	public boolean mayCreateNewTargetAttributes() {
		// Always true, so the widget may offer creating new target attributes on this page.
		return true;
	}


	@Override
	public IHasher_<? super Object> getSourceKeyHasher() {
		// Source keys, source data types and source enum values are all compared with plain
		// equals.
		return IHasher_.EQUALS_HASHER;
	}
	
	@Override
	public IHasher_<? super String> getSourceDataTypeKeyHasher() {
		return IHasher_.EQUALS_HASHER;
	}


	@Override
	public IHasher_<? super String> getSourceEnumValueKeyHasher() {
		return IHasher_.EQUALS_HASHER;
	}

	
	@Override
	public IHasher_<? super ExistingAttributeReference> getTargetKeyHasher() {
		// Target attributes and target enum values use the hashers defined by their reference
		// classes, while target data type IDs use equals.
		return ExistingAttributeReference.IS_EQUAL_ATTRIBUTE_HASHER;
	}

	@Override
	public IHasher_<? super Integer> getTargetDataTypeKeyHasher() {
		return IHasher_.EQUALS_HASHER;
	}

	@Override
	public IHasher_<? super EnumValueReference> getTargetEnumValueKeyHasher() {
		return EnumValueReference.IS_EQUAL_ENUM_VALUE_HASHER;
	}

	@Override
	public String getSourceDataName() {
		return Messages.getString("AttributeMappingPage.ImportedFieldHeading"); //$NON-NLS-1$
	}

	@Override
	public String getTargetDataName() {
		// Joins the heading, a space and the type name in the default locale, e.g. heading H and
		// type name T give "H T".
		return Messages.getString("AttributeMappingPage.ExistingAttributeHeading") + " " + this.dataType.getTypeName(Locale.getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	@Override
	public String getLabelForCreateTargetAttributeButton() {
		return Messages.getString("AttributeMappingPage.label_createNewCustomProperty"); //$NON-NLS-1$
	}

	@Override
	public String getTooltipForCreateTargetAttributeButton() {
		return Messages.getString("AttributeMappingPage.tooltip_createNewCustomProperty"); //$NON-NLS-1$
	}
	
	@Override
	public String getLabelForMapEnumValuesButton() {
		return Messages.getString("AttributeMappingPage.label_editValueRange"); //$NON-NLS-1$
	}
	
	@Override
	public String getShellTitleForEnumValueMappingDialogue() {
		return Messages.getString("DiscreteEnumMappingDlg.shelltext"); //$NON-NLS-1$
	}

	@Override
	public String getTitleForEnumValueMappingDialogue() {
		return Messages.getString("DiscreteEnumMappingDlg.title"); //$NON-NLS-1$
	}

	@Override
	public String getMessageForEnumValueMappingDialogue() {
		return Messages.getString("DiscreteEnumMappingDlg.message"); //$NON-NLS-1$
	}

	@Override
	public String getSourceEnumValuesName() {
		return Messages.getString("DiscreteEnumMappingDlg.SourceEnumValuesName"); //$NON-NLS-1$
	}

	@Override
	public String getTargetEnumValuesName() {
		return Messages.getString("DiscreteEnumMappingDlg.TargetEnumValuesName"); //$NON-NLS-1$
	}
	
	@Override
	public String getLabelForCreateNewEnumValueButton() {
		// The create-new-enum-value button reuses the text keys of LinkedEnumValueMappingDlg.
		return Messages.getString("LinkedEnumValueMappingDlg.changeVRButtonText"); //$NON-NLS-1$
	}

	@Override
	public String getTooltipForCreateNewEnumValueButton() {
		return Messages.getString("LinkedEnumValueMappingDlg.ChangeVRButtonTooltip"); //$NON-NLS-1$
	}


	@Override
	public String getTextForNotAllSourceAttributesMappedError() {
		return Messages.getString("AttributeMappingPage.MissingAttributeMapping"); //$NON-NLS-1$
	}

	@Override
	public String getTextForSeveralSourceAttributesMappedToSameTargetAttributeError() {
		return Messages.getString("AttributeMappingPage.MultipleDataPotsMappedToSameAttribute"); //$NON-NLS-1$
	}

	@Override
	public String getTextForMissingEnumValueMappingError() {
		return Messages.getString("AttributeMappingPage.MissingValueMapping"); //$NON-NLS-1$
	}

	@Override
	public String getTextForIncompleteEnumValueMappingError() {
		return Messages.getString("AttributeMappingPage.IncompleteValueMapping"); //$NON-NLS-1$
	}
	
	@Override
	public String getTextForMandatoryTargetAttributeNotMappedError() {
		// Error text for an unmapped target that the page's target list flags as mandatory.
		return Messages.getString("AttributeMappingPage.UnmappedMandatoryAttribute"); //$NON-NLS-1$
	}

}
