/*
 * Declares the repository object type for cockpit data as a fixed implementation of
 * IBaseObjectTypeDeclaration. The constructor fills every field once from COTIDsCockpitData, the
 * base repository object type and message-bundle labels. Afterwards each getter returns that field
 * or a constant. The type has a UID-typed ID property and no fixed properties, no parent
 * relationships, no name or ID property declarations, and no object label text or icon. Callers
 * must therefore accept empty arrays and null results from several getters.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.project;

import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUID;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.resource.FileResourceInPackage;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;

import java.util.Locale;

public class ObjectTypeDeclarationCockpitData implements IBaseObjectTypeDeclaration {

	
	/**
	 * Resource named relative to this class's package; it is used only as the icon of the type's
	 * own labels in the constructor.
	 */
	private final static IStreamResource ICON_16x16 = new FileResourceInPackage(ObjectTypeDeclarationCockpitData.class, "cockpitdata.gif");

	
	private final IRepositoryObjectTypeID repositoryObjectTypeID; 
	private final IRepositoryObjectTypeID repositorySuperObjectTypeID;
	/**
	 * Created with capacity zero and never filled here, so getParentRelationshipAdapters returns
	 * an empty collection rather than null.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	private final IPropertyType idPropertyType;
	private final IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID;
	private final IPropertyType[] propertyTypes;
	private final INameOrIDPropertyTypeDeclaration namePropertyTypeID;
	private final INameOrIDPropertyTypeDeclaration idPropertyTypeID;
	private final ILabel[] labels;
	private final ILabel[] propertiesAttributeSetTypeLabels;

	public ObjectTypeDeclarationCockpitData() {

		this.repositoryObjectTypeID =  COTIDsCockpitData.OBJECT_TYPE_ID;
		// The super type is the base repository object type, while the snapshot declaration uses
		// the base snapshot type instead.
		this.repositorySuperObjectTypeID =  BaseRepositoryObjectTypeID.OBJECT_TYPE_ID; 
		
		this.parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);

		// The ID property is defined inline: a UID property with the cockpit-data UID property ID,
		// the module-wide UID parameters and the default frontend UID parameters.
		this.idPropertyType = new IPropertyType() {
			// Labels are built from the Project.CockpitData.UID message key with no icon.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Project.CockpitData.UID", null);
	
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsCockpitData.PROPERTY_TYPE_ID_UID;
			}
	
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTUID.DATA_TYPE_ID;
			}
	
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID;
			}
	
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTUID.Parameters.DEFAULTS;
			}
	
			public ILabel[] getLabels() {
				return propertyLabels;
			}
	
			public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
				return null;
			}
		};

		propertiesAttributeSetTypeID = COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;

		// An empty array rather than null, so code iterating getFixPropertyTypes sees zero
		// properties.
		this.propertyTypes = new IPropertyType[] {};
		// Neither a name nor an ID property declaration exists for this type; both getters return
		// null.
		this.namePropertyTypeID = null;
		this.idPropertyTypeID = null;

		// The type's labels use the Project.CockpitData key and the package icon, while the
		// properties attribute set uses its own key and the shared properties icon.
		this.labels = Label.createLabels(Messages.class, "Project.CockpitData", ICON_16x16);
		this.propertiesAttributeSetTypeLabels = Label.createLabels(Messages.class, "Project.CockpitData.Properties", CommonIcons16x16.PROPERTIES);
	}


	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return repositoryObjectTypeID;
	}

	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return repositorySuperObjectTypeID;
	}

	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return parentRelationshipAdapters;
	}

	public IPropertyType getIDPropertyType() {
		return idPropertyType;
	}

	public IRepositoryAttributeSetTypeID getPropertiesAttributeSetTypeID() {
		return propertiesAttributeSetTypeID;
	}

	/**
	 * Category support is left UNDEFINED here, unlike the snapshot type, which returns NO.
	 */
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.UNDEFINED;
	}

	public IPropertyType[] getFixPropertyTypes() {
		return propertyTypes;
	}

	/**
	 * Null: no cockpit type supplies custom properties for this object type.
	 */
	public String getCockpitTypeThatProvidesCustomProperties() {
		return null;
	}

	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return namePropertyTypeID;
	}

	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		return idPropertyTypeID;
	}

	public ILabel[] getLabels() {
		return labels;
	}

	public ILabel[] getPropertiesAttributeSetTypeLabels() {
		return propertiesAttributeSetTypeLabels;
	}
	
	/**
	 * No label text is declared for objects of this type; callers receive null.
	 */
	public Text getObjectLabelText() {
		return null;
	}
	
	public Icon getObjectLabelIcon() {
		return null;
	}
	
	
	/**
	 * Returns the shared NO_OCCURENCE_MANAGERS constant from the interface rather than building a
	 * map per instance.
	 */
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return IBaseObjectTypeDeclaration.NO_OCCURENCE_MANAGERS;
	}
	

}
