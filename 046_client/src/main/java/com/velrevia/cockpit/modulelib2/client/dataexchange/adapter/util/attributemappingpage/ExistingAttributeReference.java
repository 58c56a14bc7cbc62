/*
 * Describes an existing attribute that a mapping can target. Five constructors cover different
 * sources: the object type category with its owner type, a module data attribute with its project
 * language, a linked module data type with a model controller, a linked frame data type with
 * platform access, and an attribute type. Each constructor sets only its own fields and leaves
 * every other field null, so callers must know which getters apply to a given instance. The hasher
 * identifies references by kind and attribute ID alone and ignores all other fields.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModulePlatformAccess;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.lib.java.collections.IHasher_;

import java.util.Locale;

public class ExistingAttributeReference {

	private final String attributeID;
	private final Integer attributeKind;
	private final IModuleDataAttribute attribute;
	private final Locale projectLanguage;
	private final String linkedModuleDataDataTypeID;
	private final IModelController modelController;
	private final String linkedFrameDataDataTypeID;
	private final ModulePlatformAccess platformAccessAgent;
	private final IAttributeType attributeType;
	private final String attributeOwnersCockpitTypeID;

	/**
	 * Fixed ID given to every reference built by the object type category constructor.
	 */
	public static final String ATTRIBUTE_ID_OBJECTTYPECATEGORY = "__attribute_id_for_the_objecttyecategory__";//$NON-NLS-1$

	/**
	 * Because the ID is always the constant, two such references with the same kind are equal
	 * under the hasher, whatever their owner type IDs.
	 */
	public ExistingAttributeReference(Integer attributeKind, String attributeOwnersCockpitTypeID, IModelController modelController) {
		this.attributeID = ATTRIBUTE_ID_OBJECTTYPECATEGORY;
		this.attributeKind = attributeKind;
		this.modelController = modelController;
		this.attributeOwnersCockpitTypeID = attributeOwnersCockpitTypeID;

		this.attribute = null;
		this.projectLanguage = null;
		this.linkedModuleDataDataTypeID = null;
		this.linkedFrameDataDataTypeID = null;
		this.platformAccessAgent = null;
		this.attributeType = null;
	}

	public ExistingAttributeReference(String attributeID, Integer attributeKind, IModuleDataAttribute attribute, Locale projectLanguage) {
		this.attributeID = attributeID;
		this.attributeKind = attributeKind;
		this.attribute = attribute;
		this.projectLanguage = projectLanguage;

		this.linkedModuleDataDataTypeID = null;
		this.modelController = null;
		this.linkedFrameDataDataTypeID = null;
		this.platformAccessAgent = null;
		this.attributeType = null;
		this.attributeOwnersCockpitTypeID = null;
	}

	/**
	 * This constructor and the next differ only in the type of the fourth argument, so a call
	 * passing a plain null there does not compile without a cast.
	 */
	public ExistingAttributeReference(String attributeID, Integer attributeKind, String linkedModuleDataDataTypeID, IModelController modelController) {
		this.attributeID = attributeID;
		this.attributeKind = attributeKind;
		this.linkedModuleDataDataTypeID = linkedModuleDataDataTypeID;
		this.modelController = modelController;

		this.attribute = null;
		this.projectLanguage = null;
		this.linkedFrameDataDataTypeID = null;
		this.platformAccessAgent = null;
		this.attributeType = null;
		this.attributeOwnersCockpitTypeID = null;
	}

	public ExistingAttributeReference(String attributeID, Integer attributeKind, String linkedFrameDataDataTypeID, ModulePlatformAccess platformAccessAgent) {
		this.attributeID = attributeID;
		this.attributeKind = attributeKind;
		this.linkedFrameDataDataTypeID = linkedFrameDataDataTypeID;
		this.platformAccessAgent = platformAccessAgent;

		this.attribute = null;
		this.projectLanguage = null;
		this.linkedModuleDataDataTypeID = null;
		this.modelController = null;
		this.attributeType = null;
		this.attributeOwnersCockpitTypeID = null;
	}

	public ExistingAttributeReference(String attributeID, Integer attributeKind, IAttributeType attributeType) {
		this.attributeID = attributeID;
		this.attributeKind = attributeKind;
		this.attributeType = attributeType;

		this.attribute = null;
		this.projectLanguage = null;
		this.linkedModuleDataDataTypeID = null;
		this.modelController = null;
		this.linkedFrameDataDataTypeID = null;
		this.platformAccessAgent = null;
		this.attributeOwnersCockpitTypeID = null;
	}


	public String getAttributeID() {
		return this.attributeID;
	}

	public Integer getAttributeKind() {
		return this.attributeKind;
	}

	/**
	 * Non-null only for references built from a module data attribute.
	 */
	public IModuleDataAttribute getAttribute() {
		return this.attribute;
	}

	public Locale getProjectLanguage() {
		return this.projectLanguage;
	}

	public String getLinkedModuleDataDataTypeID() {
		return this.linkedModuleDataDataTypeID;
	}

	public IModelController getModelController() {
		return this.modelController;
	}

	public String getLinkedFrameDataDataTypeID() {
		return this.linkedFrameDataDataTypeID;
	}

	public ModulePlatformAccess getPlatformAccessAgent() {
		return this.platformAccessAgent;
	}

	public IAttributeType getAttributeType() {
		return this.attributeType;
	}

	public String getAttributeOwnersCockpitTypeID() {
		return this.attributeOwnersCockpitTypeID;
	}

	public static final IHasher_<ExistingAttributeReference> IS_EQUAL_ATTRIBUTE_HASHER = new IHasher_<ExistingAttributeReference>() {
		@Override
		public boolean isEqual(ExistingAttributeReference object1, ExistingAttributeReference object2) {
			// Kind and ID are dereferenced here and in getHashCode, so both must be non-null.
			if (object1.getAttributeKind().equals(object2.getAttributeKind()) &&
				object1.getAttributeID().equals(object2.getAttributeID())) {

				return true;

			} else {
				return false;
			}
		}

		@Override
		public int getHashCode(ExistingAttributeReference object) {
			// The hash is the kind plus 31 times the ID's hash plus 961; for kind 2 and ID "a"
			// (hash 97) that gives 2 + 3007 + 961 = 3970.
			return object.getAttributeKind().intValue() + 31 * object.getAttributeID().hashCode() + 31*31;
		}
	};
}
