/*
 * Declares the workspace object type to the client adapter as a fixed type built in code. The
 * constructor builds all of its parts once: an empty parent list, a UID property used as the ID,
 * the last-location and last-user properties, and the label arrays looked up in Messages by key.
 * Most getters then return those fields or constants. The nested property type bundles one
 * property's repository and frontend data type settings with its labels. Objects of this type take
 * their label text from the last-user property and have no icon.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.project;

import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUID;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUserReference;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsWorkspace;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;

import java.util.Locale;

/**
 * Fixed declaration of the workspace object type. It is a subtype of the base object type with a
 * UID and two fix properties, the last location and the last user. It has no parents, no category
 * support, and no name or ID declaration.
 */
public class ObjectTypeDeclarationWorkspace implements IBaseObjectTypeDeclaration {

	/**
	 * Public, so the same parameters can be referenced outside this class when last-location
	 * values are read or written.
	 */
	public final static IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_LAST_LOCATION = RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
	/**
	 * Unlike the location, the last user may be unset, so code reading this property must allow
	 * for no value.
	 */
	public final static IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_LAST_USER = RDTUserReference.Parameters.PARAMETERS__IS_SET_POTENTIALLY;

	/**
	 * Created empty with capacity 0 and never filled here, so the workspace declares no parent
	 * relationships.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	/**
	 * Kept apart from the fixed properties: getIDPropertyType returns it, but getFixPropertyTypes
	 * does not include it.
	 */
	private final IPropertyType idPropertyType;
	/**
	 * Holds the two fixed properties in declaration order, last location first and last user
	 * second.
	 */
	private final IPropertyType[] propertyTypes;
	private final ILabel[] labels;
	private final ILabel[] propertiesAttributeSetTypeLabels;

	/**
	 * Builds every declaration eagerly, so the getters below do no work, and each label lookup in
	 * Messages happens once per instance.
	 */
	public ObjectTypeDeclarationWorkspace() {
		this.parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);
		// Uses the UID parameters that PlatformAdapterModuleProject defines for cockpit data, so
		// workspace UIDs follow the same rules as other cockpit data UIDs.
		this.idPropertyType = new FixPropertyType(COTIDsWorkspace.PROPERTY_TYPE_ID_UID, RDTUID.DATA_TYPE_ID, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID,
				FDTUID.Parameters.DEFAULTS, "Project.Workspace.UID");
		this.propertyTypes = new IPropertyType[] {
				new FixPropertyType(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_LOCATION, RDTFreeString.DATA_TYPE_ID, DATA_TYPE_PARAMETERS_LAST_LOCATION, FDTFreeString.Parameters.DEFAULTS,
						"Project.Workspace.LastLocation"),
				new FixPropertyType(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_USER, RDTUserReference.DATA_TYPE_ID, DATA_TYPE_PARAMETERS_LAST_USER, FDTUserReference.Parameters.DEFAULTS,
						"Project.Workspace.LastUser") };
		// No icon is passed for the type labels, while the properties attribute set labels on the
		// next line get the common properties icon.
		this.labels = Label.createLabels(Messages.class, "Project.Workspace", null);
		this.propertiesAttributeSetTypeLabels = Label.createLabels(Messages.class, "Project.Workspace.Properties", CommonIcons16x16.PROPERTIES);
	}

	/**
	 * A fix property of the workspace without a default value.
	 */
	private static class FixPropertyType implements IPropertyType {

		private final IRepositoryPropertyTypeID propertyTypeID;
		private final IRepositoryDataTypeID dataTypeID;
		private final IRepositoryDataTypeParameters repositoryDataTypeParameters;
		private final IFrontendDataTypeParameters frontendDataTypeParameters;
		private final ILabel[] propertyLabels;

		/**
		 * Stores the four type settings as given and resolves the labels from labelKey at once,
		 * with no icon.
		 */
		FixPropertyType(final IRepositoryPropertyTypeID propertyTypeID, final IRepositoryDataTypeID dataTypeID, final IRepositoryDataTypeParameters repositoryDataTypeParameters,
				final IFrontendDataTypeParameters frontendDataTypeParameters, final String labelKey) {
			this.propertyTypeID = propertyTypeID;
			this.dataTypeID = dataTypeID;
			this.repositoryDataTypeParameters = repositoryDataTypeParameters;
			this.frontendDataTypeParameters = frontendDataTypeParameters;
			this.propertyLabels = Label.createLabels(Messages.class, labelKey, null);
		}

		public IRepositoryPropertyTypeID getPropertyTypeID() {
			return this.propertyTypeID;
		}

		public IRepositoryDataTypeID getDataTypeID() {
			return this.dataTypeID;
		}

		public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
			return this.repositoryDataTypeParameters;
		}

		public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
			return this.frontendDataTypeParameters;
		}

		public ILabel[] getLabels() {
			return this.propertyLabels;
		}

		/**
		 * Returns null for any locale, because none of these properties has a default value
		 * sample.
		 */
		public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
			return null;
		}
	}

	/**
	 * Taken from the same workspace ID constants as the property IDs and the properties attribute
	 * set ID.
	 */
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsWorkspace.OBJECT_TYPE_ID;
	}

	/**
	 * Places the workspace directly below the base repository object type, not below the cockpit
	 * data type used by the report template container.
	 */
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return BaseRepositoryObjectTypeID.OBJECT_TYPE_ID;
	}

	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return this.parentRelationshipAdapters;
	}

	public IPropertyType getIDPropertyType() {
		return this.idPropertyType;
	}

	public IRepositoryAttributeSetTypeID getPropertiesAttributeSetTypeID() {
		return COTIDsWorkspace.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;
	}

	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	/**
	 * This is the field itself and every call returns the same array, so callers must not write
	 * into it.
	 */
	public IPropertyType[] getFixPropertyTypes() {
		return this.propertyTypes;
	}

	/**
	 * With no cockpit type supplying custom properties, the fixed properties are the workspace's
	 * only non-ID properties.
	 */
	public String getCockpitTypeThatProvidesCustomProperties() {
		return null;
	}

	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return null;
	}

	/**
	 * The UID from getIDPropertyType is still not offered as an ID declaration here.
	 */
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		return null;
	}

	public ILabel[] getLabels() {
		return this.labels;
	}

	public ILabel[] getPropertiesAttributeSetTypeLabels() {
		return this.propertiesAttributeSetTypeLabels;
	}

	/**
	 * The last user, e.g. "Maria Miller".
	 */
	public Text getObjectLabelText() {
		// Creates a new label text on each call, and that text reads the last-user property.
		// Because that property may be unset, the text can have no value.
		return new TextPropertyValue(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_USER);
	}

	/**
	 * No per-object icon is declared.
	 */
	public Icon getObjectLabelIcon() {
		return null;
	}

	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		// Uses the shared empty map from the interface, because no workspace property has an
		// occurrence manager.
		return IBaseObjectTypeDeclaration.NO_OCCURENCE_MANAGERS;
	}
}
