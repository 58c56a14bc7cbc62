/*
 * Holds one generic-module item for data exchange, and it works in one of two modes. The import
 * constructor stores the module and object type IDs and collects ImValue entries by attribute ID
 * through the public addAttributeValue. The export constructor takes its IDs from a
 * GenericModuleData, keeps the display and type names, and collects ExValue entries through the
 * package-private overload. Each mode creates only its own map, so an accessor of the other mode
 * meets a null map and throws NullPointerException. Equality and hash code depend only on the
 * unique identifier.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.ExValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.ImValue;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImExGenericModuleData extends AbstractImExModuleData {


	protected String moduleID;
	protected String objectTypeID;
	protected String internalIdentifier;

	private String displayName;
	private String typeName;

	/**
	 * Created only by the import constructor and stays null after the export constructor.
	 */
	private Map<String, ImValue> map_attributeID_value_forImport;
	/**
	 * Created only by the export constructor and stays null after the import constructor.
	 */
	private Map<String, ExValue> map_attributeID_value_forExport;


	/**
	 * Used only for import.
	 * 
	 * @param moduleID
	 * @param objectTypeID
	 */
	public ImExGenericModuleData(final String moduleID, final String objectTypeID) {
		super();
		this.moduleID = moduleID;
		this.objectTypeID = objectTypeID;
		this.map_attributeID_value_forImport = new HashMap();
	}


	public ImExGenericModuleData(final GenericModuleData genericModuleData, final IModelController cdmc_forExport, final String displayName, final String typeName, final Locale locale) {
		super(genericModuleData, cdmc_forExport, locale);
		this.moduleID = genericModuleData.getGenericModuleID();
		// Stores the short form of the item's type ID, as the helper derives it, not the full type
		// ID.
		this.objectTypeID = ClientDataFactory_TypesHelper.getShortTypeID(genericModuleData.getTypeID());
		this.displayName = displayName;
		this.typeName = typeName;

		this.map_attributeID_value_forExport = new HashMap();
	}


	/**
	 * Used only for import.
	 * 
	 * @param attributeID
	 * @param value
	 */
	public void addAttributeValue(final String attributeID, final ImValue value) {
		// A repeated attribute ID replaces the earlier value.
		this.map_attributeID_value_forImport.put(attributeID, value);
	}


	/**
	 * Used only for export.
	 * 
	 * @param attributeID
	 * @param value
	 */
	void addAttributeValue(final String attributeID, final ExValue value) {
		// Package-private, so only code in this package can fill export values. A repeated
		// attribute ID overwrites the earlier entry.
		this.map_attributeID_value_forExport.put(attributeID, value);
	}


	public String getUniqueIdentifier() {
		return this.internalIdentifier;
	}


	public String getModuleID() {
		return this.moduleID;
	}


	public String getObjectTypeID() {
		return this.objectTypeID;
	}


	public String getDisplayName() {
		return this.displayName;
	}


	public String getTypeName() {
		return this.typeName;
	}


	public Long getAttributeValueAsInteger(final String attributeID) {
		// Throws NullPointerException when no export value exists for the attribute ID.
		// getImportedAttributeValue returns null in that case instead.
		return this.map_attributeID_value_forExport.get(attributeID).getValueAsInteger();
	}


	public String getAttributeValueAsString(final String attributeID) {
		return this.map_attributeID_value_forExport.get(attributeID).getValueAsString();
	}


	public String getChildrenIDPrefix(final String childObjectTypeID) {
		// The key is composed from the child type: for child type "task" the lookup key is
		// "childrenIDPrefix-task". Without such an entry the call throws NullPointerException.
		final String attributeID = "childrenIDPrefix-" + childObjectTypeID;
		return this.map_attributeID_value_forExport.get(attributeID).getValueAsString();
	}


	public int getAttributeFormat(final String attributeID) {
		return this.map_attributeID_value_forExport.get(attributeID).getFormat();
	}


	public String getImportedAttributeValue(final String attributeID) {
		final ImValue imValue = this.map_attributeID_value_forImport.get(attributeID);
		if (imValue != null) {
			return imValue.getValueAsString();
		} else {
			return null;
		}
	}


	public Map<String, ImValue> getImportedFixAttributeValues() {
		// Returns the map field itself, so changes made by the caller show up in this object.
		return this.map_attributeID_value_forImport;
	}


	@Deprecated
	public AbstractModuleData getModuleDataItem() {
		return getModuleData();
	}


	@Override
	public boolean equals(final Object object) {
		if (object instanceof ImExGenericModuleData) {
			// Needs a non-null identifier on this object. If the other object's identifier is
			// null, String.equals gives false.
			return getUniqueIdentifier().equals(((ImExGenericModuleData) object).getUniqueIdentifier());
		} else {
			return false;
		}
	}


	@Override
	public int hashCode() {
		// Uses the same identifier as equals, so equal objects hash alike.
		return getUniqueIdentifier().hashCode();
	}
}
