/*
 * Adapts an IModuleDataTypeDescription for the platform adapter, holding it alongside data-type,
 * UI and link-type helpers. Most methods forward straight to the wrapped description. The added
 * behaviour is hierarchy lookups through the helpers, instance creation with a given UID, subset
 * handling and an optional special sequence manager. The five constructors differ only in whether
 * the description is looked up by type ID or passed in, and in whether subsets and a sequence
 * manager are supplied. Without explicit subsets the type gets a single no-subdivision subset.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.cockpit.modulelib2.client.platformadapter.ModuleDataTypeSubsetDefinition_NoSubdivision;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.interFace.ISequenceManager;

import de.welreren.lib.resources.IIconResource;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ModuleDataTypeDescriptionForPlatformAdapter implements IModuleDataTypeDescriptionForPlatformAdapter {

	/**
	 * Type ID this adapter was built for, used by the hierarchy and natural-order checks.
	 * getTypeID and the layout lookups read the ID from typeDescription instead. In the
	 * constructor that takes a description, both come from that same description.
	 */
	private final String typeID;
	/**
	 * Holds either a singleton no-subdivision subset or a caller-supplied collection asserted to
	 * hold at least two entries. hasSubsetDefinitions tells the two cases apart purely by this
	 * size.
	 */
	private final Collection<IModuleDataTypeSubsetDefinition> subsetDefinitions;
	private final IModuleDataTypeDescription typeDescription;
	/**
	 * Null unless one of the two constructors taking an ISequenceManager set it to a non-null
	 * value. hasSpecialSequenceManager is only a null check on this field.
	 */
	private final ISequenceManager specialSequenceManager;
	private final IDataTypesHelper dataTypesHelper;
	private final ILinkTypeHelper_Shared linkTypeHelper;
	private final IUIDataTypesHelper uiDataTypesHelper;

	public ModuleDataTypeDescriptionForPlatformAdapter(final String typeID,
			final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper,
			final ILinkTypeHelper_Shared linkTypeHelper) {
		this.typeID = typeID;
		this.dataTypesHelper = dataTypesHelper;
		this.linkTypeHelper = linkTypeHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		// Resolved once here, so this adapter keeps whatever description the helper returned at
		// construction time.
		this.typeDescription = dataTypesHelper.getTypeDescription(typeID);
		// A single subset covering the whole type. With size 1, hasSubsetDefinitions returns
		// false, while getSubsetDefinitions and allSubsetsHaveSameParentTypes still have one
		// element to work with.
		this.subsetDefinitions = Collections.singleton((IModuleDataTypeSubsetDefinition)new ModuleDataTypeSubsetDefinition_NoSubdivision(this.typeDescription, dataTypesHelper));
		this.specialSequenceManager = null;
	}

	/**
	 * Takes a ready description instead of looking one up and derives typeID from it, so typeID
	 * and typeDescription.getTypeID() always agree for this constructor.
	 */
	public ModuleDataTypeDescriptionForPlatformAdapter(final IModuleDataTypeDescription moduleDataTypeDescription,
			final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper,
			final ILinkTypeHelper_Shared linkTypeHelper) {
		this.typeID = moduleDataTypeDescription.getTypeID();
		this.dataTypesHelper = dataTypesHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		this.linkTypeHelper = linkTypeHelper;
		this.typeDescription = moduleDataTypeDescription;
		this.subsetDefinitions = Collections.singleton((IModuleDataTypeSubsetDefinition)new ModuleDataTypeSubsetDefinition_NoSubdivision(this.typeDescription, dataTypesHelper));
		this.specialSequenceManager = null;
	}

	/**
	 * Like the first constructor but also keeps a special sequence manager. If the caller passes
	 * null, hasSpecialSequenceManager still reports false.
	 */
	public ModuleDataTypeDescriptionForPlatformAdapter(
			final String typeID, final ISequenceManager specialSequenceManager,
			final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper,
			final ILinkTypeHelper_Shared linkTypeHelper) {
		this.typeID = typeID;
		this.dataTypesHelper = dataTypesHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		this.linkTypeHelper = linkTypeHelper;
		this.typeDescription = dataTypesHelper.getTypeDescription(typeID);
		this.subsetDefinitions = Collections.singleton((IModuleDataTypeSubsetDefinition)new ModuleDataTypeSubsetDefinition_NoSubdivision(this.typeDescription, dataTypesHelper));
		this.specialSequenceManager = specialSequenceManager;
	}

	/**
	 * For types split into subsets. The caller's collection is stored by reference, so later
	 * changes to it show through getSubsetDefinitions.
	 */
	public ModuleDataTypeDescriptionForPlatformAdapter(
			final String typeID, final Collection<IModuleDataTypeSubsetDefinition> subsets,
			final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper,
			final ILinkTypeHelper_Shared linkTypeHelper) {
		// Only checked when the JVM runs with assertions enabled. Otherwise a null or one-element
		// collection is accepted as it is.
		assert subsets != null && subsets.size() >= 2;

		this.typeID = typeID;
		this.dataTypesHelper = dataTypesHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		this.linkTypeHelper = linkTypeHelper;
		this.typeDescription = dataTypesHelper.getTypeDescription(typeID);
		this.subsetDefinitions = subsets;
		this.specialSequenceManager = null;
	}

	/**
	 * Combines caller-supplied subsets with a special sequence manager, under the same assertion
	 * as the constructor above.
	 */
	public ModuleDataTypeDescriptionForPlatformAdapter(
			final String typeID, final Collection<IModuleDataTypeSubsetDefinition> subsets,
			final ISequenceManager specialSequenceManager,
			final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper,
			final ILinkTypeHelper_Shared linkTypeHelper) {
		assert subsets != null && subsets.size() >= 2;

		this.typeID = typeID;
		this.dataTypesHelper = dataTypesHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		this.linkTypeHelper = linkTypeHelper;
		this.typeDescription = dataTypesHelper.getTypeDescription(typeID);
		this.subsetDefinitions = subsets;
		this.specialSequenceManager = specialSequenceManager;
	}

	/**
	 * Builds a fresh instance from the wrapped description and stores the given name as its UID.
	 * For example, createInstance("A1") yields new data whose UID is "A1"; no other attribute is
	 * set here.
	 */
	@Override
	public IModuleData createInstance(final String name) {
		final IModuleData data = this.typeDescription.getNewInstance();
		data.setUid(name);
		return data;
	}

	@Override
	public String getHierarchyLinkTypeForParentType(final String nameParentType) {
		return this.linkTypeHelper.getHierarchyLinkTypeID(nameParentType, this.typeID);
	}

	@Override
	public boolean isHierarchyType() {
		return this.dataTypesHelper.getDocumentationDataTypes().contains(this.typeID);
	}

	@Override
	public boolean hasSpecialNaturalOrderDataType() {
		if (this.typeDescription.getDataTypeForNaturalOrdering() == null) {
			return false;
		}

		return !this.typeID.equals(this.typeDescription.getDataTypeForNaturalOrdering().getCockpitDataTypeID());
	}

	@Override
	public boolean hasSpecialSequenceManager() {
		if(this.specialSequenceManager != null){
			return true;
		}
		return false;
	}

	@Override
	public ISequenceManager getSpecialSequenceManager() {
		return this.specialSequenceManager;
	}

	@Override
	public boolean hasSubsetDefinitions() {
		if (this.subsetDefinitions.size() >= 2) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public Collection<IModuleDataTypeSubsetDefinition> getSubsetDefinitions() {
		return this.subsetDefinitions;
	}

	@Override
	public boolean allSubsetsHaveSameParentTypes() {
		final Collection<String> possibleParentTypes = this.subsetDefinitions.iterator().next().getPossibleParentTypeIDs();
		for (final IModuleDataTypeSubsetDefinition subsetDefinition : this.subsetDefinitions) {
			if (!possibleParentTypes.equals(subsetDefinition.getPossibleParentTypeIDs())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This and the following attribute, type and naming methods forward unchanged to
	 * typeDescription.
	 */
	@Override
	public Collection<String> getAttributeIDs() {
		return this.typeDescription.getAttributeIDs();
	}

	@Override
	public String getIDAttribute() {
		return this.typeDescription.getIDAttribute();
	}

	@Override
	public String getNameAttribute() {
		return this.typeDescription.getNameAttribute();
	}

	@Override
	public List<String> getChildrenIDFormatAttributeIDs() {
		return this.typeDescription.getChildrenIDFormatAttributeIDs();
	}

	@Override
	public String getChildCockpitTypeForIDFormatAttribute(final String attributeID) {
		return this.typeDescription.getChildCockpitTypeForIDFormatAttribute(attributeID);
	}

	@Override
	public Collection<String> getLinkedModuleDataAttributeIDs() {
		return this.typeDescription.getLinkedModuleDataAttributeIDs();
	}

	@Override
	public boolean isLinkedModuleDataAttribute(final String attributeID) {
		return this.typeDescription.isLinkedModuleDataAttribute(attributeID);
	}

	@Override
	public Collection<String> getLinkedFrameDataAttributeIDs() {
		return this.typeDescription.getLinkedFrameDataAttributeIDs();
	}

	@Override
	public boolean isLinkedFrameDataAttribute(final String attributeID) {
		return this.typeDescription.isLinkedFrameDataAttribute(attributeID);
	}

	@Override
	public String getLinkTypeIDForLinkedModuleDataAttribute(final String attributeID) {
		return this.typeDescription.getLinkTypeIDForLinkedModuleDataAttribute(attributeID);
	}

	@Override
	public String getModuleDataTypeIDForLinkedModuleDataAttribute(final String attributeID) {
		return this.typeDescription.getModuleDataTypeIDForLinkedModuleDataAttribute(attributeID);
	}

	@Override
	public String getFrameDataTypeIDForLinkedFrameDataAttribute(final String attributeID) {
		return this.typeDescription.getFrameDataTypeIDForLinkedFrameDataAttribute(attributeID);
	}

	@Override
	public String getLinkTypeIDForLinkedFrameDataAttribute(final String attributeID) {
		return this.typeDescription.getLinkTypeIDForLinkedFrameDataAttribute(attributeID);
	}

	@Override
	public Collection<String> getSimpleAttributeIDs() {
		return this.typeDescription.getSimpleAttributeIDs();
	}

	@Override
	public boolean isSimpleAttribute(final String attributeID) {
		return this.typeDescription.isSimpleAttribute(attributeID);
	}

	@Override
	public Collection<String> getCalculatedAttributeIDs() {
		return this.typeDescription.getCalculatedAttributeIDs();
	}

	@Override
	public boolean isCalculatedAttribute(final String attributeID) {
		return this.typeDescription.isCalculatedAttribute(attributeID);
	}

	@Override
	public Collection<String> getPersistentAttributeIDs() {
		return this.typeDescription.getPersistentAttributeIDs();
	}

	@Override
	public String getAttributeName(final String attributeID) {
		return this.typeDescription.getAttributeName(attributeID);
	}

	@Override
	public String getAttributeName(final String attributeID, final Locale locale) {
		return this.typeDescription.getAttributeName(attributeID, locale);
	}

	@Override
	public boolean isMandatoryAttribute(final String attributeID) {
		return this.typeDescription.isMandatoryAttribute(attributeID);
	}

	@Override
	public String getTypeID() {
		return this.typeDescription.getTypeID();
	}

	@Override
	public IIconResource getTypeIcon() {
		return this.typeDescription.getTypeIcon();
	}

	@Override
	public String getTypeName(final Locale locale) {
		return this.typeDescription.getTypeName(locale);
	}

	@Override
	public Collection<String> getStatuses() {
		return this.typeDescription.getStatuses();
	}

	@Override
	public Icon getStatusDependantIconSpecification(final IPropertyDeclarations propertyDeclarations) {
		return this.typeDescription.getStatusDependantIconSpecification(propertyDeclarations);
	}

	@Override
	public Text getStatusDependantLabelSpecification(final RepositoryIDCreator repositoryIDCreator) {
		return this.typeDescription.getStatusDependantLabelSpecification(repositoryIDCreator);
	}

	/**
	 * Unlike createInstance, this returns the description's new instance without setting a UID.
	 */
	@Override
	@Deprecated
	public IModuleData getNewInstance() {
		return this.typeDescription.getNewInstance();
	}

	@Override
	@Deprecated
	public IModuleData getDummyInstance() {
		return this.typeDescription.getDummyInstance();
	}

	@Override
	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame() {
		return this.typeDescription.getModuleDataTypeDescriptionForFrame();
	}

	@Override
	public String getDefaultIDPrefix(final Locale locale) {
		return this.typeDescription.getDefaultIDPrefix(locale);
	}

	@Override
	@Deprecated
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		return this.typeDescription.getDataTypeForNaturalOrdering();
	}

	@Override
	@Deprecated
	public Comparator<? extends IModuleData> getNaturalOrderComparator() {
		return this.typeDescription.getNaturalOrderComparator();
	}

	@Override
	@Deprecated
	public int getNaturalOrderPriority() {
		return this.typeDescription.getNaturalOrderPriority();
	}

	@Override
	@Deprecated
	public boolean isNaturalOrderUserDetermined() {
		return this.typeDescription.isNaturalOrderUserDetermined();
	}

	@Override
	public boolean isSupportingCategories() {
		return this.typeDescription.isSupportingCategories();
	}

	@Override
	public boolean isCreatableGenerically() {
		return this.typeDescription.isCreatableGenerically();
	}

	@Override
	public boolean isModifiableGenerically() {
		return this.typeDescription.isModifiableGenerically();
	}

	@Override
	public boolean isDeletableGenerically() {
		return this.typeDescription.isDeletableGenerically();
	}

	@Override
	public File getEditorLayoutSpecificationFile() {
		return this.uiDataTypesHelper.getEditorLayoutSpecificationFile(this.typeDescription.getTypeID());
	}

	@Override
	public Sequence getSequentialLayoutSpecification(final Locale contentLocale) {
		return this.uiDataTypesHelper.getSequentialLayoutSpecification(this.typeDescription.getTypeID(), contentLocale);
	}

	@Override
	public String getHistoryRecordMode() {
		return this.typeDescription.getHistoryRecordMode();
	}
}
