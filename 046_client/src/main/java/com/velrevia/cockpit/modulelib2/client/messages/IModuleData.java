/*
 * Contract for one versioned item of module data in a project. It covers copying and merging
 * between items, encoding into an EOModuleData, access to typed attributes such as creation and
 * modification time and user, modification and commit counters, category and display text, and
 * status-dependent icons. Identity is split between a UID and a project UID, both of which can be
 * set after creation.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;
import java.util.Map;

public interface IModuleData extends IVersionedCockpitProjectData, IModuleData_CustomPropertiesExtension, ICategoryOwner
{
	public static final String TYPE_ID = "moduleData"; //$NON-NLS-1$

	public static final String NAME_KEY = "IModuleData.Name"; //$NON-NLS-1$
	/**
	 * Interface constants are static, so the localized name is fetched once, when the interface is
	 * initialized, and later lookups are not repeated.
	 */
	public static final String NAME = Messages.getString(NAME_KEY);

	/**
	 * The two copy variants differ only in how the copy's identity is chosen: a flag here, an
	 * explicit new UID in the overload below.
	 */
	IModuleData copy(boolean copyID);

	IModuleData copy(String newUID);

	/**
	 * Callers must handle IncompatibleDataTypeException, declared for a source whose type does not
	 * fit this item.
	 */
	void copyDataFrom(AbstractModuleData pSrc, boolean copyID) throws IncompatibleDataTypeException;

	/**
	 * Pairs with merge below, so a caller can test first and skip a merge that would change
	 * nothing.
	 */
	boolean mergingHasEffect(IModuleData sourceData);

	IModuleData merge(IModuleData sourceData);

	EOModuleData createEncodableObject();

	Map<String, IModuleDataAttribute> getAttributes();

	ModuleDataAttributeTimestamp getModificationTime();

	ModuleDataAttributeTimestamp getCreationTime();

	ModuleDataAttributeUser getModifier();

	ModuleDataAttributeUser getCreator();

	/**
	 * Only a setter is declared here; the matching getter comes from a parent interface, as
	 * KeyUIDVersion calls getModificationCount on this type.
	 */
	void setModificationCount(int modCount);

	int getCommitCount();

	void setCommitCount(int commitCount);

	ObjectTypeCategoryID getCategoryID();

	void setCategoryID(ObjectTypeCategoryID categoryID);

	IModuleDataAttribute getAttribute(String iD);

	void setUid(String UID);

	void setProjectUID(String UID);

	String getDisplayRepresentation();

	String getDisplayRepresentation(Locale locale);

	void setDisplayRepresentation(String displayRepresentation);

	boolean isHistoricItem();

	boolean isIsomorphic(IModuleData pModuleData);

	String getStatus();

	IIconResource getStatusDependentIcon();

	IIconResource getAttributeIcon(String pAttributeTypeID);
	IModuleDataTypeDescription getTypeDescription();

	/**
	 * Re-declares the method that IModuleData_CustomPropertiesExtension already declares, with the
	 * same return type.
	 */
	@Override
	ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame();
}
