/*
 * Declares the repository object type for snapshots as a fixed implementation of
 * IBaseObjectTypeDeclaration, built once in the constructor from COTIDsSnapshot identifiers and
 * message-bundle labels. Besides a UID-typed ID property, it fixes three properties: modifier,
 * modification date and modification comment, in that order. Their data-type parameters are
 * exposed as public constants. getObjectLabelText combines those three property values into a
 * display text of the form date (modifier: comment), and it drops the comment part when the
 * comment is empty. Parent relationships are an empty list, category support is NO, and the name
 * and ID property declarations, label icon and custom-property cockpit type are null.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.project;

import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDateUTC64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUID;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUserReference;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValuesAreEqual;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConcatenation;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConstant;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextIf;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueConstantForProperty;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValuePropertyValue;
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
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsSnapshot;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositorySnapshotTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;

import java.util.Locale;

public class ObjectTypeDeclarationSnapshot implements IBaseObjectTypeDeclaration {

	/**
	 * Public so the parameters of the fixed properties can be read without an instance; each is
	 * returned by the matching anonymous property type in the constructor.
	 */
	public final static IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_MODIFIER = RDTUserReference.Parameters.PARAMETERS__IS_SET_POTENTIALLY;
	/**
	 * Paired with RDTDateUTC64Bitmsec as the data type in the modification-date property.
	 */
	public final static IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_MODIFICATION_DATE = RDTDateUTC64Bitmsec.Parameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_AND_TIME__IN_MS;
	/**
	 * Used for the modification comment, the one fixed property whose value getObjectLabelText
	 * compares with an empty free-text value before showing it.
	 */
	public final static IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_MODIFICATION_COMMENT = RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;

	private final IRepositoryObjectTypeID repositoryObjectTypeID;
	private final IRepositoryObjectTypeID repositorySuperObjectTypeID;
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	private final IPropertyType idPropertyType;
	private final IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID;
	private final IPropertyType[] propertyTypes;
	private final INameOrIDPropertyTypeDeclaration namePropertyTypeID;
	private final INameOrIDPropertyTypeDeclaration idPropertyTypeID;
	private final ILabel[] labels;
	private final ILabel[] propertiesAttributeSetTypeLabels;

	public ObjectTypeDeclarationSnapshot() {

		this.repositoryObjectTypeID = COTIDsSnapshot.OBJECT_TYPE_ID;
		// The super type is the base snapshot object type, not the base object type that the
		// cockpit-data declaration uses.
		this.repositorySuperObjectTypeID = BaseRepositorySnapshotTypeID.OBJECT_TYPE_ID;

		// Capacity zero and never filled, so getParentRelationshipAdapters returns an empty
		// collection, not null.
		this.parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);

		// Inline UID ID property with the snapshot UID property ID; it shares
		// PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID with the cockpit-data type.
		this.idPropertyType = new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Project.Snapshot.UID", null);

			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsSnapshot.PROPERTY_TYPE_ID_UID;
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

		this.propertiesAttributeSetTypeID = COTIDsSnapshot.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;

		// The array order (modifier, then modification date, then modification comment) is the
		// order getFixPropertyTypes reports. Each element pairs a COTIDsSnapshot property ID with
		// a repository data type, its parameter constant above, default frontend parameters, and
		// labels with no icon.
		this.propertyTypes = new IPropertyType[] { new IPropertyType() { // MODIFIER
			
					// Label key Project.Snapshot.Modifier; the value is a user reference.
					private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Project.Snapshot.Modifier", null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFIER;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTUserReference.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return DATA_TYPE_PARAMETERS_MODIFIER;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTUserReference.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
						return null;
					}
				}, new IPropertyType() { // MODIFICATIONDATE
					
					// Date property; its frontend parameters are the FDTDateUTC64Bitmsec defaults,
					// matching the repository data type.
					private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Project.Snapshot.ModificationDate", null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONDATE;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTDateUTC64Bitmsec.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return DATA_TYPE_PARAMETERS_MODIFICATION_DATE;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTDateUTC64Bitmsec.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
						return null;
					}
				}, new IPropertyType() { // MODIFICATIONCOMMENT
					
					// Free-text comment property; getObjectLabelText reads this value both for the
					// emptiness test and for the text it appends.
					private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Project.Snapshot.ModificationComment", null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONCOMMENT;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTFreeText.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return DATA_TYPE_PARAMETERS_MODIFICATION_COMMENT;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTFreeText.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
						return null;
					}
				} };

		// No name or ID property declaration exists; both getters return null.
		this.namePropertyTypeID = null;
		this.idPropertyTypeID = null;

		// Unlike the cockpit-data type, the snapshot type's own labels carry no icon; only the
		// properties attribute set gets the shared properties icon.
		this.labels = Label.createLabels(Messages.class, "Project.Snapshot", null);
		this.propertiesAttributeSetTypeLabels = Label.createLabels(Messages.class, "Project.Snapshot.Properties", CommonIcons16x16.PROPERTIES);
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

	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Snapshots declare NO category support, whereas the cockpit-data type leaves it
		// UNDEFINED.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	/**
	 * Returns the array built in the constructor, the same instance on every call.
	 */
	public IPropertyType[] getFixPropertyTypes() {
		return propertyTypes;
	}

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
	 * Builds a new label-text tree on every call. With modification date D, modifier M and comment
	 * C it renders as D (M: C), and with an empty comment as D (M).
	 */
	public Text getObjectLabelText() {
		// The TextIf compares the comment with a constant free-text value made from an empty
		// string. When they are equal it yields NO_TEXT; otherwise it appends a colon and space
		// followed by the comment, before the closing parenthesis.
		return new TextConcatenation(new Text[] {
				new TextPropertyValue(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONDATE), 
				new TextConstant(" ("), new TextPropertyValue(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFIER), 
				new TextIf(new ConditionValuesAreEqual( 
						new ValueConstantForProperty(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONCOMMENT, RDTFreeText.getInstance().createData("") ), 
						new ValuePropertyValue(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONCOMMENT)
					), 
					TextConstant.NO_TEXT,
					new TextConcatenation(new Text[] {						
							new TextConstant(": "), 
							new TextPropertyValue(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONCOMMENT)
						}
					) ),
				new TextConstant(")")
				 }
		);
	}
	
	/**
	 * No icon is declared for snapshot objects; callers receive null.
	 */
	public Icon getObjectLabelIcon() {
		return null;
	}
	
	
	/**
	 * Shares the interface's NO_OCCURENCE_MANAGERS constant rather than building a map.
	 */
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return IBaseObjectTypeDeclaration.NO_OCCURENCE_MANAGERS;
	}
	

}
