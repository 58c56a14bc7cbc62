/*
 * Stores the attribute schema of a module data type in per-instance sets and maps and answers the
 * IModuleDataTypeDescription queries from them. Subclasses fill these through the protected add
 * methods, typically from their constructors. Each add method puts an attribute ID into a category
 * (simple, linked module data, linked frame data or calculated), records a label provider for it,
 * and can mark it mandatory. Persistent IDs are the union of the first three categories, and the
 * full set of IDs adds the calculated ones. Other type properties get fixed defaults that
 * subclasses may override, and dummy instances are cached in one map shared by every description.
 */
package com.velrevia.cockpit.modulelib2.client.messages.description;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObjectType;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextObjectTypeName;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class AbstractModuleDataTypeDescription implements IModuleDataTypeDescription {

	/**
	 * Shared across all subclasses and instances and keyed by getTypeID(). getDummyInstance fills
	 * it lazily, so each type ID gets at most one dummy instance even when several description
	 * objects exist for it.
	 */
	private final static Map<String, IModuleData> map_typeID_dummyInstance = new HashMap<String, IModuleData>();

	/**
	 * The category sets are HashSets, so registering the same ID twice in one category has no
	 * effect. The getters return copies, so callers cannot change the registrations through them.
	 */
	private final Set<String> SIMPLE_ATTRIBUTES = new HashSet<String>();
	private final Set<String> LINKEDMODULEDATA_ATTRIBUTES = new HashSet<String>();
	private final Set<String> LINKEDFRAMEDATA_ATTRIBUTES = new HashSet<String>();
	private final Set<String> CALCULATED_ATTRIBUTES = new HashSet<String>();
	private final Set<String> MANDATORY_ATTRIBUTES = new HashSet<String>();

	/**
	 * Holds one label provider per ID across all categories. A later add with the same ID replaces
	 * the provider, while the ID stays in every set it was added to.
	 */
	private final Map<String, ILabelProvider> MAP_ATTRIBUTEID_LABELPROVIDER = new HashMap<String, ILabelProvider>();
	private final Map<String, String> MAP_LINKEDMODULEDATAATTRIBUTEID_LINKTYPEID = new HashMap<String, String>();
	private final Map<String, String> MAP_LINKEDMODULEDATAATTRIBUTEID_MODULEDATATYPEID = new HashMap<String, String>();
	private final Map<String, String> MAP_LINKEDFRAMEDATAATTRIBUTEID_LINKTYPEID = new HashMap<String, String>();
	private final Map<String, String> MAP_LINKEDFRAMEDATAATTRIBUTEID_FRAMEDATATYPEID = new HashMap<String, String>();

	/**
	 * Runs before any subclass constructor body, so every description starts with these four audit
	 * attributes as mandatory simple attributes and subclasses add their own on top.
	 */
	public AbstractModuleDataTypeDescription() {
		this.addSimpleAttribute("abstractmoduledata_creationDate", new ModuleLabelProvider(
				"AbstractModuleData.CDATE_NAME", Messages.class), true);
		this.addSimpleAttribute("abstractmoduledata_creator", new ModuleLabelProvider(
				"AbstractModuleData.CREATOR_NAME", Messages.class), true);
		this.addSimpleAttribute("abstractmoduledata_modificationDate", new ModuleLabelProvider(
				"AbstractModuleData.MDATE_NAME", Messages.class), true);
		this.addSimpleAttribute("abstractmoduledata_modifier", new ModuleLabelProvider(
				"AbstractModuleData.MODIFIER_NAME", Messages.class), true);
	}

	@Override
	public final Collection<String> getAttributeIDs() {
		// getPersistentAttributeIDs returns a new HashSet, so adding the calculated IDs changes no
		// field and an ID in several categories appears once. For example, 5 simple and 2
		// calculated distinct IDs give 7.
		Collection<String> allAttributes = this.getPersistentAttributeIDs();
		allAttributes.addAll(this.CALCULATED_ATTRIBUTES);
		return allAttributes;
	}

	@Override
	public final Collection<String> getSimpleAttributeIDs() {
		return new ArrayList<String>(this.SIMPLE_ATTRIBUTES);
	}

	@Override
	public boolean isSimpleAttribute(String attributeID) {
		return this.SIMPLE_ATTRIBUTES.contains(attributeID);
	}

	@Override
	public final Collection<String> getLinkedModuleDataAttributeIDs() {
		return new ArrayList<String>(this.LINKEDMODULEDATA_ATTRIBUTES);
	}

	@Override
	public boolean isLinkedModuleDataAttribute(String attributeID) {
		return this.LINKEDMODULEDATA_ATTRIBUTES.contains(attributeID);
	}

	@Override
	public final Collection<String> getLinkedFrameDataAttributeIDs() {
		return new ArrayList<String>(this.LINKEDFRAMEDATA_ATTRIBUTES);
	}

	@Override
	public boolean isLinkedFrameDataAttribute(String attributeID) {
		return this.LINKEDFRAMEDATA_ATTRIBUTES.contains(attributeID);
	}

	@Override
	public final Collection<String> getCalculatedAttributeIDs() {
		return new ArrayList<String>(this.CALCULATED_ATTRIBUTES);
	}

	@Override
	public boolean isCalculatedAttribute(String attributeID) {
		return this.CALCULATED_ATTRIBUTES.contains(attributeID);
	}

	@Override
	public final Collection<String> getPersistentAttributeIDs() {
		// A fresh set is built on each call, so its order is unspecified and an ID registered both
		// as simple and as a link counts once.
		Collection<String> persistentAttributes = new HashSet<String>();
		persistentAttributes.addAll(this.SIMPLE_ATTRIBUTES);
		persistentAttributes.addAll(this.LINKEDMODULEDATA_ATTRIBUTES);
		persistentAttributes.addAll(this.LINKEDFRAMEDATA_ATTRIBUTES);
		return persistentAttributes;
	}

	@Override
	public final String getLinkTypeIDForLinkedModuleDataAttribute(String attributeID) {
		// Yields null for an ID that was not added through addLinkedModuleDataAttribute; the same
		// holds for the other three lookups and their add methods.
		return this.MAP_LINKEDMODULEDATAATTRIBUTEID_LINKTYPEID.get(attributeID);
	}

	@Override
	public final String getModuleDataTypeIDForLinkedModuleDataAttribute(String attributeID) {
		return this.MAP_LINKEDMODULEDATAATTRIBUTEID_MODULEDATATYPEID.get(attributeID);
	}

	@Override
	public final String getLinkTypeIDForLinkedFrameDataAttribute(String attributeID) {
		return this.MAP_LINKEDFRAMEDATAATTRIBUTEID_LINKTYPEID.get(attributeID);
	}

	@Override
	public final String getFrameDataTypeIDForLinkedFrameDataAttribute(String attributeID) {
		return this.MAP_LINKEDFRAMEDATAATTRIBUTEID_FRAMEDATATYPEID.get(attributeID);
	}

	@Override
	public final String getAttributeName(String attributeID) {
		return this.getAttributeName(attributeID, Locale.getDefault());
	}

	@Override
	public final String getAttributeName(String attributeID, Locale locale) {
		// The ID must have been registered by one of the add methods, because the name comes from
		// the provider stored there, resolved for the given locale.
		ILabelProvider labelProvider = this.MAP_ATTRIBUTEID_LABELPROVIDER.get(attributeID);
		return labelProvider.getLabel(locale);
	}

	@Override
	public final boolean isMandatoryAttribute(String attributeID) {
		return this.MANDATORY_ATTRIBUTES.contains(attributeID);
	}

	protected final void addSimpleAttribute(final String id, ILabelProvider labelProvider) {
		// Registers the attribute as not mandatory.
		this.addSimpleAttribute(id, labelProvider, false);
	}

	protected final void addSimpleAttribute(final String id, ILabelProvider labelProvider,
			boolean mandatory) {
		this.SIMPLE_ATTRIBUTES.add(id);
		this.MAP_ATTRIBUTEID_LABELPROVIDER.put(id, labelProvider);
		if (mandatory) {
			this.MANDATORY_ATTRIBUTES.add(id);
		}
	}

	protected final void addLinkedModuleDataAttribute(final String id, ILabelProvider labelProvider, String linkTypeID,
			String dataTypeID) {
		this.addLinkedModuleDataAttribute(id, labelProvider, linkTypeID, dataTypeID, false);
	}

	/**
	 * Calculated attributes cannot be marked mandatory. They are left out of
	 * getPersistentAttributeIDs and count only in getAttributeIDs.
	 */
	protected final void addCalculatedAttribute(final String id, ILabelProvider labelProvider) {
		this.CALCULATED_ATTRIBUTES.add(id);
		this.MAP_ATTRIBUTEID_LABELPROVIDER.put(id, labelProvider);
	}

	protected final void addLinkedModuleDataAttribute(final String id, ILabelProvider labelProvider, String linkTypeID,
			String dataTypeID, boolean mandatory) {
		this.LINKEDMODULEDATA_ATTRIBUTES.add(id);
		this.MAP_ATTRIBUTEID_LABELPROVIDER.put(id, labelProvider);
		this.MAP_LINKEDMODULEDATAATTRIBUTEID_LINKTYPEID.put(id, linkTypeID);
		this.MAP_LINKEDMODULEDATAATTRIBUTEID_MODULEDATATYPEID.put(id, dataTypeID);
		if (mandatory) {
			this.MANDATORY_ATTRIBUTES.add(id);
		}
	}

	/**
	 * Linked frame data attributes cannot be marked mandatory. The link type and frame data type
	 * IDs are stored for the two lookup getters.
	 */
	protected final void addLinkedFrameDataAttribute(final String id, ILabelProvider labelProvider, String linkTypeID,
			String frameDataTypeID) {
		this.LINKEDFRAMEDATA_ATTRIBUTES.add(id);
		this.MAP_ATTRIBUTEID_LABELPROVIDER.put(id, labelProvider);
		this.MAP_LINKEDFRAMEDATAATTRIBUTEID_LINKTYPEID.put(id, linkTypeID);
		this.MAP_LINKEDFRAMEDATAATTRIBUTEID_FRAMEDATATYPEID.put(id, frameDataTypeID);
	}

	/**
	 * The methods from here on return fixed defaults: no ID prefix, no child ID format attributes,
	 * a single default status, and an icon and label taken from the object type. Natural order is
	 * user-determined with priority 0 and no comparator, categories are supported and history
	 * recording is off.
	 */
	@Override
	public String getDefaultIDPrefix(Locale locale) {
		return null;
	}

	@Override
	public List<String> getChildrenIDFormatAttributeIDs() {
		return Collections.emptyList();
	}

	@Override
	public String getChildCockpitTypeForIDFormatAttribute(String childrenIDFormatAttributeID) {
		return null;
	}

	@Override
	public Collection<String> getStatuses() {
		return Collections.singleton(IModuleDataTypeDescription.STATUS_DEFAULT);
	}

	@Override
	public Icon getStatusDependantIconSpecification(IPropertyDeclarations propertyDeclarations) {
		return new IconObjectType();
	}

	@Override
	public Text getStatusDependantLabelSpecification(RepositoryIDCreator repositoryIDCreator) {
		return new TextObjectTypeName();
	}

	@Override
	public boolean isNaturalOrderUserDetermined() {
		return true;
	}

	@Override
	public int getNaturalOrderPriority() {
		return 0;
	}

	@Override
	public Comparator<? extends IModuleData> getNaturalOrderComparator() {
		return null;
	}

	@Override
	public boolean isSupportingCategories() {
		return true;
	}

	@Override
	public String getHistoryRecordMode() {
		return HISTORY_RECORD_MODE_OFF;
	}

	@Override
	public IModuleData getDummyInstance() {
		String typeID = this.getTypeID();
		// The containsKey check makes a null result from getNewInstance count as cached, so it is
		// not rebuilt on every call. Only a type ID not yet in the map triggers creation.
		IModuleData dummyInstance = AbstractModuleDataTypeDescription.map_typeID_dummyInstance.get(typeID);
		if (dummyInstance==null && !AbstractModuleDataTypeDescription.map_typeID_dummyInstance.containsKey(typeID)) {
			dummyInstance = this.getNewInstance();
			AbstractModuleDataTypeDescription.map_typeID_dummyInstance.put(typeID, dummyInstance);
		}
		return dummyInstance;
	}

}
