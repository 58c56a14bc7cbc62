/*
 * Declares the contract a module data type description fulfils. It covers which attribute IDs
 * exist and in which category, where linked attributes point, and each attribute's label and
 * mandatory flag. It also covers type identity and icon, status-dependent label and icon
 * specifications, and history recording. The remaining parts are instance creation, the frame-side
 * description, natural ordering, categories, and whether generic create, modify and delete are
 * allowed. AbstractModuleDataTypeDescription implements the attribute part from its registrations
 * and gives defaults for much of the rest.
 */
package com.velrevia.cockpit.modulelib2.client.messages.description;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;

import de.welreren.lib.resources.IIconResource;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public interface IModuleDataTypeDescription {

	/**
	 * The only status returned by the default getStatuses of AbstractModuleDataTypeDescription.
	 */
	public final static String STATUS_DEFAULT = "MD_STATUS_DEFAULT";

	/**
	 * Values returned by getHistoryRecordMode; the abstract base returns the OFF mode.
	 */
	public final static String HISTORY_RECORD_MODE_OFF = "off";
	public final static String HISTORY_RECORD_MODE_COMPLETE = "complete";
	public final static String HISTORY_RECORD_MODE_WITHOUTSTRUCTURE = "without-structure";

	// Attribute ID Methods

	public Collection<String> getAttributeIDs();

	public Collection<String> getSimpleAttributeIDs();
	
	public boolean isSimpleAttribute(String attributeID);

	public Collection<String> getLinkedModuleDataAttributeIDs();
	
	public boolean isLinkedModuleDataAttribute(String attributeID);

	public Collection<String> getLinkedFrameDataAttributeIDs();
	
	public boolean isLinkedFrameDataAttribute(String attributeID);

	public Collection<String> getCalculatedAttributeIDs();
	
	public boolean isCalculatedAttribute(String attributeID);

	/**
	 * In AbstractModuleDataTypeDescription this is the union of simple, linked module data and
	 * linked frame data IDs, without the calculated ones.
	 */
	public Collection<String> getPersistentAttributeIDs();

	public String getModuleDataTypeIDForLinkedModuleDataAttribute(String attributeID);

	public String getLinkTypeIDForLinkedModuleDataAttribute(String attributeID);

	public String getFrameDataTypeIDForLinkedFrameDataAttribute(String attributeID);

	public String getLinkTypeIDForLinkedFrameDataAttribute(String attributeID);

	public String getIDAttribute();

	public String getNameAttribute();

	public List<String> getChildrenIDFormatAttributeIDs();

	public String getChildCockpitTypeForIDFormatAttribute(String attributeID);
	
	// Type methods

	public String getTypeID();

	public String getTypeName(Locale locale);

	public IIconResource getTypeIcon();

	/**
	 * AbstractModuleDataTypeDescription resolves this name with Locale.getDefault().
	 */
	public String getAttributeName(String attributeID);

	public String getAttributeName(String attributeID, Locale locale);

	public boolean isMandatoryAttribute(String attributeID);

	public Collection<String> getStatuses();

	public Text getStatusDependantLabelSpecification(RepositoryIDCreator repositoryIDCreator);

	public Icon getStatusDependantIconSpecification(IPropertyDeclarations propertyDeclarations);

	public String getHistoryRecordMode();

	public IModuleData getNewInstance();

	/**
	 * Unlike getNewInstance, AbstractModuleDataTypeDescription returns one cached instance per
	 * type ID here.
	 */
	public IModuleData getDummyInstance();

	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame();

	public String getDefaultIDPrefix(Locale locale);

	public boolean isNaturalOrderUserDetermined();
	
	public int getNaturalOrderPriority();
	
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering();
	
	public Comparator<? extends IModuleData> getNaturalOrderComparator();
	
	public boolean isSupportingCategories();
	
	public boolean isCreatableGenerically();

	public boolean isModifiableGenerically();

	public boolean isDeletableGenerically();
	

}
