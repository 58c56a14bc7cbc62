/*
 * Describes report output templates to the repository client adapter as a frame data type. The
 * constructor builds four property types (name, description, format palette, report type) and four
 * matching cockpit attribute IDs. getFrameDataTypeDescription exposes them, places the type under
 * the report template container and folder, and supplies its name property and labels. The report
 * type property's choices are rebuilt from DocGeneratorManager.getAllReportTypes on each request:
 * the repository side gets IDs sorted case-insensitively by display name, the frontend side gets
 * display labels keyed by ID. Generic creation, modification and deletion are all allowed, and
 * attribute changes go through a manager from ReportOutputTemplatesManager.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputTemplatesManager;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputtemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.AbstractFrontendDataTypeEnumeration;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.resource.IStreamResource;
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
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportOutputtemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Binds the shared frame data adapter logic in the superclass to the report output template data
 * type and its repository object type IDs.
 */
public class DataManagerAdapterReportOutputTemplate extends DataManagerAdpaterFrameData {
	/**
	 * Report output templates inherit no properties, so the two property arrays and the two
	 * attribute ID arrays below each point to one shared array.
	 */
	private final IPropertyType[]						nonInheritedPropertyTypes;
	private final IPropertyType[]						allPropertyTypes;
	private final IAttributeTypeID[]					nonInheritedAttributeTypeIDs;
	private final IAttributeTypeID[]					allAttributeTypeIDs;

	/**
	 * Builds single-choice repository parameters whose elements are the IDs of every registered
	 * report type. They are ordered by display name ignoring case, so the list order does not
	 * depend on the collection's iteration order.
	 */
	public static IRepositoryDataTypeParameters createRepositoryDataTypeParametersForReportOutputType(IFrameProjectAgent projectAgent) {
		projectAgent.getDocGeneratorManager();
		Collection<IReportType> reportTypes = DocGeneratorManager.getAllReportTypes();
		// Copies into a new list so the sort reorders only this copy and not the collection
		// returned by DocGeneratorManager.
		List<IReportType> sortedReportTypes = new ArrayList<IReportType>(reportTypes);
		Collections.sort(sortedReportTypes, new Comparator<IReportType>() {
			public int compare(IReportType o1, IReportType o2) {
				// Case-insensitive order, for example "overview" sorts before "Summary" because
				// 'o' comes before 's'. A null display name would raise a NullPointerException
				// here.
				return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
			}
		});

		IListRW_<Tuple<String, String>> enumerationElements = new ArrayList_<Tuple<String, String>>(sortedReportTypes.size());
		for (IReportType reportType : sortedReportTypes) {
			// Each element carries only the report type ID; the second tuple value is left null.
			enumerationElements.add(new Tuple<String, String>(reportType.getID(), null));
		}

		return RDTSingleChoice.SingleChoiceParameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE(enumerationElements);
	}

	/**
	 * Builds frontend enumeration parameters mapping each report type ID to a label showing its
	 * display name. A hash map is used, so no display order is fixed here, unlike the sorted
	 * repository list.
	 */
	public static IFrontendDataTypeParameters createFrontendDataTypeParametersForReportOutputType(IFrameProjectAgent projectAgent) {
		projectAgent.getDocGeneratorManager();
		Collection<IReportType> reportTypes = DocGeneratorManager.getAllReportTypes();

		// Keys are compared with the equals hasher, and the map is sized to the number of report
		// types.
		IMapRW_<String, IFrontendLabel> enumerationElements = new HashMap_<String, IFrontendLabel>(reportTypes.size(),
				IHasher_.EQUALS_HASHER);

		for (IReportType reportType : reportTypes) {

			String label = reportType.getDisplayName();
			// No icon is supplied, so every choice is shown by text only.
			IStreamResource icon16x16 = null;

			FrontendLabel labelDeclaration = new FrontendLabel(label, icon16x16);

			enumerationElements.put(reportType.getID(), labelDeclaration);
		}

		return AbstractFrontendDataTypeEnumeration.Parameters.DEFAULTS(enumerationElements);
	}

	/**
	 * Declares PROP_TYPE_NAME_ID as the property that names a template, matched through the
	 * lower-case normalizing comparator; getNamePropertyTypeID returns it.
	 */
	private static final INameOrIDPropertyTypeDeclaration	NAME_PROPERTY_DECLARATION	= new NameOrIDPropertyTypeDeclaration(
																								COTIDsReportOutputtemplate.PROP_TYPE_NAME_ID,
																								IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_NORMALIZATION);

	/**
	 * Hands the superclass the project agent and its data manager for the report output template
	 * type before the property and attribute arrays are built.
	 */
	public DataManagerAdapterReportOutputTemplate(IFrameProjectAgent projectAgent) {
		super(projectAgent, projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE));
		this.nonInheritedPropertyTypes = new IPropertyType[] {
				// PROP_NAME
				new IPropertyType() {

					// Labels are resolved once per property instance from the message key, with no
					// icon.
					private final ILabel[]	propertyLabels	= Label.createLabels(Messages.class, "ReportOutputTemplate.ReportOutputTemplate.Name", null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsReportOutputtemplate.PROP_TYPE_NAME_ID;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTDisplayName.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTDisplayName.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return this.propertyLabels;
					}

					// No default value sample is offered for any locale; the other three
					// properties behave the same.
					public IRepositoryData getDefaultValueSample(Locale p_forLocale) {
						return null;
					}

				},

				// PROP_DESCRIPTION
				new IPropertyType() {

					// Description is free text that the parameter constant allows to be empty,
					// unlike the name.
					private final ILabel[]	propertyLabels	= Label.createLabels(Messages.class, "ReportOutputTemplate.ReportOutputTemplate.Description", null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsReportOutputtemplate.PROP_TYPE_DESCRIPTION_ID;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTFreeText.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTFreeText.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return this.propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(Locale p_forLocale) {
						return null;
					}

				},

				new IPropertyType() {
					// The format palette is kept as a single free string.
					private final ILabel[]	propertyLabels	= Label.createLabels(Messages.class,
																	"ReportOutputTemplate.ReportOutputTemplate.FormatPalettes",
																	null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsReportOutputtemplate.PROP_TYPE_FORMATPALETTE_ID;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTFreeString.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return FDTFreeString.Parameters.DEFAULTS;
					}

					public ILabel[] getLabels() {
						return this.propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(Locale p_forLocale) {
						return null;
					}

				},

				new IPropertyType() {
					// This property's choices come from the report types known when its parameters
					// are requested, not when the adapter is built.
					private final ILabel[]	propertyLabels	= Label.createLabels(Messages.class,
																	"ReportOutputTemplate.ReportOutputTemplate.ReportType",
																	null);

					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return COTIDsReportOutputtemplate.PROP_TYPE_REPORTOUTPUTTEMPLATETYPE_ID;
					}

					public IRepositoryDataTypeID getDataTypeID() {
						return RDTSingleChoice.DATA_TYPE_ID;
					}

					public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
						// Calls the static builder with the constructor's projectAgent on every
						// request, so report types registered later are included.
						return createRepositoryDataTypeParametersForReportOutputType(projectAgent);
					}

					public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
						return createFrontendDataTypeParametersForReportOutputType(projectAgent);
					}

					public ILabel[] getLabels() {
						return this.propertyLabels;
					}

					public IRepositoryData getDefaultValueSample(Locale p_forLocale) {
						return null;
					}

				} };

		// Same array instance, so getAllPropertyTypes and getNonInheritedPropertyTypes return
		// identical content.
		this.allPropertyTypes = this.nonInheritedPropertyTypes;

		// One attribute ID per property, listed in the same order as the property types above.
		this.nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {
				ReportOutputtemplateAttributeTypesProvider.ATTRID_NAME,
				ReportOutputtemplateAttributeTypesProvider.ATTRID_DESCRIPTION,
				ReportOutputtemplateAttributeTypesProvider.ATTRID_FORMATPALETTE,
				ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID };

		this.allAttributeTypeIDs = this.nonInheritedAttributeTypeIDs;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Looks up category support in the frame data type registry on each call and maps the
		// boolean to YES or NO.
		return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE).isSupportingCategories()
				? IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES
				: IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	/**
	 * Returns the report type IDs in the same case-insensitive display-name order used by the
	 * repository enumeration, so positions in this list match the repository choices.
	 */
	public static IList_<String> getEnumerationElementIDs(IFrameProjectAgent projectAgent) {
		projectAgent.getDocGeneratorManager();
		Collection<IReportType> reportTypes = DocGeneratorManager.getAllReportTypes();
		List<IReportType> sortedReportTypes = new ArrayList<IReportType>(reportTypes);
		Collections.sort(sortedReportTypes, new Comparator<IReportType>() {
			public int compare(IReportType o1, IReportType o2) {
				return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
			}
		});

		// Capacity equals the number of report types; with none registered the result is an empty
		// list.
		IListRW_<String> enumerationElements = new ArrayList_<String>(sortedReportTypes.size());

		for (int i = 0; i < sortedReportTypes.size(); i++) {
			IReportType reportType = sortedReportTypes.get(i);
			enumerationElements.add(reportType.getID());
		}

		return enumerationElements;
	}

	@Override
	protected final IFrameDataTypeDescriptionForPlatformAdapter getFrameDataTypeDescription() {
		// Creates a new description object on each call. Its array getters return this adapter's
		// own arrays, so a caller changing an element would change them for every later caller
		// too.
		return new IFrameDataTypeDescriptionForPlatformAdapter() {
			// Places report output templates under the cockpit data super type and under the
			// report template container as their parent.
			public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
				return COTIDsCockpitData.OBJECT_TYPE_ID;
			}

			public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
				return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
			}

			public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
				return COTIDsReportOutputtemplate.OBJECT_TYPE_ID;
			}

			public IPropertyType[] getAllPropertyTypes() {
				return DataManagerAdapterReportOutputTemplate.this.allPropertyTypes;
			}

			public IPropertyType[] getNonInheritedPropertyTypes() {
				return DataManagerAdapterReportOutputTemplate.this.nonInheritedPropertyTypes;
			}

			public IAttributeTypeID[] getAllCockpitAttributeTypeIDs() {
				return DataManagerAdapterReportOutputTemplate.this.allAttributeTypeIDs;
			}

			public IAttributeTypeID[] getNonInheritedCockpitAttributeTypes() {
				return DataManagerAdapterReportOutputTemplate.this.nonInheritedAttributeTypeIDs;
			}

			public IAttributeTypesProvider getAttributeTypesProvider() {
				// Resolves the attribute types provider from the project agent on every call
				// instead of caching it.
				return getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE);
			}

			public String getCockpitDataTypeID() {
				return FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE;
			}

			// The parent in cockpit terms is the report template folder type, matching the
			// container object type above.
			public String getParentCockpitDataTypeID() {
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
			}

			public CardinalityType getCardinalityType() {
				// Any number of templates, zero included, may exist under one parent.
				return CardinalityType.C0_n_NOT_CONFLICTING;
			}

			public INameOrIDPropertyTypeDeclaration getNamePropertyTypeID() {
				return DataManagerAdapterReportOutputTemplate.NAME_PROPERTY_DECLARATION;
			}

			public ILabel[] getLabels() {
				// Builds new label objects on each call, with the report output template icon,
				// unlike the property labels, which are cached.
				return Label.createLabels(Messages.class, "ReportOutputTemplate.ReportOutputTemplate", CommonIcons16x16.REPORT_OUTPUT_TEMPLATE);
			}
		};
	}

	@Override
	protected IAttributeModificationManager createAttributeModificationManager() {
		// Attribute changes are routed through the modification manager that
		// ReportOutputTemplatesManager builds for this project.
		return ReportOutputTemplatesManager.createModificationManager(getProjectAgent());
	}

	@Override
	public boolean isCreatableGenerically() {
		// Templates may be created, modified and deleted through the generic adapter paths.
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
