/*
 * Adapts the frame's report-template data to the repository client adapter by describing report
 * templates as a repository object type. The base frame-data class gets the project agent and that
 * agent's report-template data manager. Type questions are answered from static tables: a
 * display-name property, a free-text description property, the two matching attribute IDs, and a
 * name declaration that uses the lowercase-normalization comparator. getFrameDataTypeDescription
 * links these tables with the repository object, super and parent type IDs. Attribute edits go
 * through a report-template attribute modification manager built from the same agent.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.DataManagerAdpaterFrameData;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.IFrameDataTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

import java.util.Locale;

public class DataManagerAdapterReportTemplate extends DataManagerAdpaterFrameData {
	
	
	
	/**
	 * The two properties that report templates declare themselves. Each anonymous entry builds its
	 * labels once, when the class initializes, and reuses them.
	 */
	private static IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {
		new IPropertyType() {
			// The labels come from this message key with a null icon, so the property carries text
			// only.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "ReportTemplate.ReportTemplate.Name", null); //$NON-NLS-1$

			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsReportTemplate.PROPERTY_NAME_ID;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTDisplayName.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// The name uses the display-name type with its always-set, not-empty parameter
				// set. The description below uses the free-text type with its potentially-empty
				// set.
				return RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTDisplayName.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
				return null;
			}
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "ReportTemplate.ReportTemplate.Description", null); //$NON-NLS-1$

			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsReportTemplate.PROPERTY_DESCRIPTION_ID;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeText.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeText.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
				// As with the name, the description supplies no default value sample.
				return null;
			}
		}
	};
	
	/**
	 * This field refers to the same array object as nonInheritedPropertyTypes, because nothing is
	 * inherited here. Any change made through one field is seen through the other.
	 */
	private static IPropertyType[] allPropertyTypes = nonInheritedPropertyTypes;
	
	private static IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[]{
		ReportTemplateAttributeTypesProvider.ATTRID_NAME,
		ReportTemplateAttributeTypesProvider.ATTRID_DESCRIPTION};
	
	/**
	 * This field also shares its array with nonInheritedAttributeTypeIDs, so both lists always
	 * hold the name and description attribute IDs.
	 */
	private static IAttributeTypeID[] allAttributeTypeIDs = nonInheritedAttributeTypeIDs;
	
	/**
	 * Declares which property names a template. Name lookups compare values with the
	 * lowercase-normalization comparator.
	 */
	private static final INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION = new NameOrIDPropertyTypeDeclaration(
			COTIDsReportTemplate.PROPERTY_NAME_ID, 
			IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_NORMALIZATION);
	
	
	public DataManagerAdapterReportTemplate(final IFrameProjectAgent projectAgent) {
		// The agent is dereferenced while the super call's arguments are built, so a null agent
		// fails before the base class runs.
		super(projectAgent, projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE));
	}
	
	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// The frame data-type registry is queried on every call. A type that supports categories
		// maps to YES; any other maps to NO.
		return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE).isSupportingCategories() ? IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES : IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}
	
	@Override
	protected IFrameDataTypeDescriptionForPlatformAdapter getFrameDataTypeDescription() {
		
		// Each call builds a new description object. Its getters hand out the shared static arrays
		// themselves, so callers must not change them.
		return new IFrameDataTypeDescriptionForPlatformAdapter() {
			
			@Override
			public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
				// In the repository, a template is a subtype of cockpit data and sits under the
				// report-template container type.
				return COTIDsCockpitData.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
				return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
				return COTIDsReportTemplate.OBJECT_TYPE_ID;
			}
			@Override
			public IPropertyType[] getAllPropertyTypes() {
				return allPropertyTypes;
			}
			@Override
			public IPropertyType[] getNonInheritedPropertyTypes() {
				return nonInheritedPropertyTypes;
			}	

			@Override
			public IAttributeTypeID[] getAllCockpitAttributeTypeIDs() {
				return allAttributeTypeIDs;
			}
			
			@Override
			public IAttributeTypeID[] getNonInheritedCockpitAttributeTypes() {
				return nonInheritedAttributeTypeIDs;
			}

			@Override
			public IAttributeTypesProvider getAttributeTypesProvider() {
				// The provider is looked up on each call through the outer adapter's project
				// agent, by the report-template data type ID.
				return DataManagerAdapterReportTemplate.this.getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
			}
			
			@Override
			public String getCockpitDataTypeID() {
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE;
			}
			
			@Override
			public String getParentCockpitDataTypeID() {
				// On the cockpit side the parent type is the report-template folder. On the
				// repository side the parent is the container object type.
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
			}

			@Override
			public CardinalityType getCardinalityType() {
				return CardinalityType.C0_n_NOT_CONFLICTING;
			}

			@Override
			public INameOrIDPropertyTypeDeclaration getNamePropertyTypeID() {
				return NAME_PROPERTY_DECLARATION ;
			}
			
			@Override
			public ILabel[] getLabels() {
				// Unlike the property labels, these labels are created anew on each call and carry
				// the report-template icon.
				return Label.createLabels(Messages.class, "ReportTemplate.ReportTemplate", CommonIcons16x16.REPORT_TEMPLATE); //$NON-NLS-1$
			}
		};
	}

	
	@Override
	protected IAttributeModificationManager createAttributeModificationManager() {
		// Attribute changes for templates go through this manager, which is bound to the same
		// project agent.
		return new ReportTemplateAttributeModificationManager(this.getProjectAgent());
	}

	@Override
	public boolean isCreatableGenerically() {
		// Templates may be created, modified and deleted through the generic paths; all three
		// flags return true.
		return true;
	}

	@Override
	public boolean isModifiableGenerically() {
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return true;
	}
}
