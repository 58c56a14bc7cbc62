/*
 * Answers report-generation questions about a project's data model: which custom properties
 * (user-defined attribute types) and object type categories exist for a report object type, plus
 * their display names, data types, allowed enumeration values and category icons. Most queries
 * first turn the report framework's object type ID into a cockpit type ID through a fixed mapping.
 * They then ask either the project's user-defined attribute types manager or its object type
 * categories manager, both reached through the report context. setup must run before any instance
 * query, because every instance query reads the stored context and some read the locale. An
 * unknown type, property or category is logged or answered with localized message text or false,
 * and a missing manager hits an assertion and otherwise yields null or false.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.graphicsandfiles.FileInReportDescription;
import com.velrevia.cockpit.docgen.provider.interfaces.IDataModelProvider;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoriesManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationNEW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.ValueRangeDefinerEnumeration;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;

/**
 * Serves as both the report provider that receives the project context and the data model query
 * interface; the two static methods below give the same answers to callers that only hold a
 * project agent.
 */
public class DataModelProvider implements IProjectRelatedReportProvider, IDataModelProvider {

	/**
	 * Shared by all instances; records lookups of object types or properties that cannot be
	 * resolved.
	 */
	private static final ILogger logger = Logger.getLogger(DataModelProvider.class);

	/**
	 * Assigned only in setup; every instance query dereferences it, so calling one before setup
	 * throws a NullPointerException.
	 */
	private IProjectRelatedReportContext reportContext;
	/**
	 * Derived in setup from the project's language ID and read only when localizing data type
	 * display names.
	 */
	private Locale projectLocale;

	/**
	 * Helper function. Translates the report framework object type ID to the
	 * internally used Cockpit type ID
	 *
	 * @param reportObjectTypeID
	 *            the report framework object type ID
	 * @return String with Cockpit data type ID or <code>null</code> if there is
	 *         none
	 */
	private static String translateReportObjectTypeID2CockpitTypeID(final String reportObjectTypeID) {
		// Matching ignores case, so "Project" and "PROJECT" both map to the project type, while
		// the "gm." prefix test further down is case-sensitive, so "GM.abc.def" falls through to
		// null; a null argument throws a NullPointerException on this first comparison.
		if (reportObjectTypeID.equalsIgnoreCase("project")) {
			return "frame.project";
		} else if (reportObjectTypeID.equalsIgnoreCase("folder")) {
			return "com.velrevia.cockpit.section";
		} else if (reportObjectTypeID.equalsIgnoreCase("plan")) {
			return "com.velrevia.cockpit.plan";
		} else if (reportObjectTypeID.equalsIgnoreCase("uniqueElement")
				|| reportObjectTypeID.equalsIgnoreCase("modelElement")) {
			return "com.velrevia.cockpit.uniqueelement";
		} else if (reportObjectTypeID.equalsIgnoreCase("stakeholder")) {
			return "com.velrevia.cockpit.stakeholder";
		} else if (reportObjectTypeID.equalsIgnoreCase("stakeholderRole")) {
			return "com.velrevia.cockpit.stakeholderrole";
		} else if (reportObjectTypeID.equalsIgnoreCase("reportTemplateFolder")) {
			// The report template types take their IDs from the shared constants rather than
			// literals, so they follow whatever those constants hold.
			return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
		} else if (reportObjectTypeID.equalsIgnoreCase("reportTemplate")) {
			return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE;
		} else if (reportObjectTypeID.equalsIgnoreCase("reportOutputTemplate")) {
			return FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE;
		} else if (reportObjectTypeID.equalsIgnoreCase("ucm.useCaseSet")) {
			return "ucm.category";
		} else if (reportObjectTypeID.equalsIgnoreCase("ucm.useCase")) {
			return "ucm.useCase";
		} else if (reportObjectTypeID.equalsIgnoreCase("ucm.scenario")) {
			return "ucm.Scenario";
		} else if (reportObjectTypeID.equalsIgnoreCase("ucm.actionStep")) {
			return "ucm.ActionStep";
		} else if (reportObjectTypeID.equalsIgnoreCase("dcm.documentContainerSet")) {
			return "dcm.category";
		} else if (reportObjectTypeID.equalsIgnoreCase("dcm.documentContainer")) {
			return "dcm.documentcontainer";
		} else if (reportObjectTypeID.equalsIgnoreCase("dcm.resourceLocator")) {
			// This type maps to an empty string rather than null, so callers pass their not-null
			// checks and hand the empty ID to the managers.
			return "";
		} else if (reportObjectTypeID.equalsIgnoreCase("dcm.webLink")) {
			return "dcm.weblink";
		} else if (reportObjectTypeID.equalsIgnoreCase("dcm.fileSystemLink")) {
			return "dcm.filesystemlink";
		} else if (reportObjectTypeID.equalsIgnoreCase("ppm.projectPlan")) {
			return "ppm2.projectplan";
		} else if (reportObjectTypeID.equalsIgnoreCase("ppm.task")) {
			return "ppm2.task";
		} else if (reportObjectTypeID.equalsIgnoreCase("ppm.workItem")) {
			return "ppm2.workitem";
		} else if (reportObjectTypeID.startsWith("gm.")) {
			// "gm.<moduleID>.<objectID>"
			String[] moduleIDAndObjectID = reportObjectTypeID.substring(3).split("\\.");
			// The ID must have the form "gm.<moduleID>.<objectID>". For example, "gm.abc.def"
			// becomes "com.velrevia.cockpit.genericmodule.abc.def". With fewer than two segments
			// after the prefix, indexing the split result throws. Segments beyond the second are
			// dropped, so "gm.abc.def.ghi" also yields "...genericmodule.abc.def".
			return "com.velrevia.cockpit.genericmodule." + moduleIDAndObjectID[0] + '.' + moduleIDAndObjectID[1];
		} else {
			// Every caller treats null as an unknown object type, logs it and returns false,
			// null-free message text or a one-entry message list instead of querying a manager.
			return null;
		}
	}

	/**
	 * Returns the IAttributeType object which has the given human readable ID
	 *
	 * @param attributeTypes
	 *            collection of <code>IAttributeType</code> with the attribute
	 *            types
	 * @param humanreadableID
	 *            human readable ID to search
	 * @return the found <code>IAttributeType</code> object or <code>null</code> if there is none
	 */
	private static IAttributeType getAttributeTypeByHumanreadableID(final Collection<IAttributeType> attributeTypes, final String humanreadableID) {
		// Linear scan in the collection's iteration order, so with duplicate human-readable IDs
		// the first one wins; the comparison is exact and case-sensitive, unlike the type-ID
		// mapping, and because String.equals is false for a null argument a null search ID finds
		// nothing.
		for (IAttributeType attributeType : attributeTypes) {
			if (attributeType.getHumanReadableID().equals(humanreadableID)) {
				return attributeType;
			}
		}
		return null;
	}

	/**
	 * Checks whether the given data type (specified by ID) supports other object type categories.
	 *
	 * @param cockpitTypeID
	 *            cockpit type ID
	 * @return <code>true</code> when the type supports object type categories, <code>false</code> otherwise.
	 */
	private static boolean isTypeSupportingCategories(final String cockpitTypeID) {
		// Rescans the full list of category-capable data types on every call and compares cockpit
		// IDs exactly, so an ID mapped to a type outside that list reports false.
		for (ICockpitDataType cockpitType : FrameDataTypes.getDataTypesWithObjectTypeCategories()) {
			if (cockpitType.getCockpitDataTypeID().equals(cockpitTypeID)) {
				return true;
			}
		}
		return false;
	}

	// --------------------------------------------
	// ---------------------- Implementation of IProjectRelatedReportProvider
	// --------------------------------------------
	@Override
	public void setup(final IProjectRelatedReportContext reportContext) {
		// Must be called before any instance query; it stores the context and builds a
		// language-only locale, so a language ID of "de" gives a German locale with no country
		// part.
		this.reportContext = reportContext;
		this.projectLocale = new Locale(reportContext.getProjectAgent().getLanguageID());
	}

	// --------------------------------------------
	// ---------------------- Implementation of IDataModelProvider
	// --------------------------------------------
	@Override
	public boolean hasCustomProperties(final String objectTypeID) {
		// The context's agent wraps an inner agent that must be an IFrameProjectAgent, otherwise
		// the cast throws ClassCastException; the same cast and manager lookup recur in each
		// instance query.
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// Only emptiness matters here, so the unsorted collection is enough: one or more
				// user-defined attribute types for the mapped type gives true.
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				return !attributeTypes.isEmpty();
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return false;
			}
		} else {
			// The assertion fires only when the JVM runs with assertions enabled; otherwise a
			// missing manager simply answers false.
			assert false;
			return false;
		}
	}

	@Override
	public boolean hasCustomProperty(final String objectTypeID, final String propertyTypeID) {
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				// The found attribute type is not used further; only whether the lookup succeeded
				// decides the result.
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					return true;
				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					return false;
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return false;
			}
		} else {
			assert false;
			return false;
		}
	}

	/**
	 * Static variant of {@link DataModelProvider#getCustomPropertyIdsForObjectType(String)}
	 *
	 * @param projectAgent
	 *            agent
	 * @param objectTypeID
	 *            type
	 * @return list with custom properties for the type
	 */
	public static List<String> getCustomPropertyIdsForObjectType(final IFrameProjectAgent projectAgent, final String objectTypeID) {
		// Static so code holding only a project agent can list custom properties; the instance
		// variant delegates here.
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = projectAgent.getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// Unlike the other queries this uses the sorted collection, so the returned IDs
				// follow the manager's sort order.
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getSortedAttributeTypes(cockpitTypeID);
				List<String> listOfHumanReadableIDsOfCustomProperties = new ArrayList<String>();
				for (IAttributeType attributeType : attributeTypes) {
					listOfHumanReadableIDsOfCustomProperties.add(attributeType.getHumanReadableID());
				}
				return listOfHumanReadableIDsOfCustomProperties;
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				// For an unknown type the list is never empty: its single entry is the localized
				// error message with the type ID filled in, not a property ID, and the list cannot
				// be modified.
				return Collections.singletonList(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID)); //$NON-NLS-1$
			}
		} else {
			assert false;
			// Null is returned only when the project has no attribute types manager.
			return null;
		}
	}

	@Override
	public List<String> getCustomPropertyIdsForObjectType(final String objectTypeID) {
		// Supplies the frame project agent from the stored context to the static variant, so both
		// give identical results.
		return getCustomPropertyIdsForObjectType((IFrameProjectAgent) this.reportContext.getProjectAgent().getProjectAgent(), objectTypeID);
	}

	@Override
	public String getDisplaynameOfProperty(final String objectTypeID, final String propertyTypeID) {
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					// The display name is HTML-encoded so it can be embedded directly in report
					// markup.
					return HTMLEncoder.encode(attributeType.getDisplayName());
				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					// The message is built by placing the property ID between two localized parts;
					// for an unknown object type a single message with a placeholder is used
					// instead.
					return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID); //$NON-NLS-1$
			}
		} else {
			assert false;
			return null;
		}
	}

	/**
	 * Static variant of {@link DataModelProvider#getDatatypeIDOfProperty(String, String)}
	 *
	 * @param projectAgent
	 *            agent
	 * @param objectTypeID
	 *            type
	 * @param propertyTypeID
	 *            property
	 * @return datatype ID
	 */
	public static String getDatatypeIDOfProperty(final IFrameProjectAgent projectAgent, final String objectTypeID, final String propertyTypeID) {
		// Same lookup chain as the display-name query, but the result is the ID of the attribute's
		// data type.
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = projectAgent.getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					// Returns the data type's ID, HTML-encoded like the other text results.
					return HTMLEncoder.encode(attributeType.getDataType().getID());
				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID); //$NON-NLS-1$
			}
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public String getDatatypeIDOfProperty(final String objectTypeID, final String propertyTypeID) {
		// Delegates to the static variant with the frame project agent taken from the context.
		return getDatatypeIDOfProperty((IFrameProjectAgent) this.reportContext.getProjectAgent().getProjectAgent(), objectTypeID, propertyTypeID);
	}

	@Override
	public String getDatatypeDisplaynameOfProperty(final String objectTypeID, final String propertyTypeID) {
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					// The data type name is localized with the locale built in setup, then
					// HTML-encoded.
					return HTMLEncoder.encode(attributeType.getDataType().getDisplayName(this.projectLocale));
				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID); //$NON-NLS-1$
			}
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public boolean isFileCustomProperty(final String objectTypeID, final String propertyTypeID) {
		// True when the property's data type is AbstractDataTypeWithFile or any subclass of it.
		return isCustomPropertyOfGivenType(objectTypeID, propertyTypeID, AbstractDataTypeWithFile.class);
	}

	@Override
	public boolean isEnumerationCustomProperty(final String objectTypeID, final String propertyTypeID) {
		// True when the property's data type is DataTypeEnumerationNEW or a subclass; this is the
		// same test that decides whether the allowed-values query returns a list.
		return isCustomPropertyOfGivenType(objectTypeID, propertyTypeID, DataTypeEnumerationNEW.class);
	}

	/**
	 * Shared by the file and enumeration checks: it resolves the property as the other queries do,
	 * then tests the data type's runtime class with isAssignableFrom, so subclasses of the
	 * requested type also count.
	 */
	private boolean isCustomPropertyOfGivenType(final String objectTypeID, final String propertyTypeID, final Class<? extends IAttributeTypeDataType> type) {
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					// The argument order matters: type.isAssignableFrom(runtime class) asks
					// whether the runtime class is the requested type or below it, not the
					// reverse.
					return type.isAssignableFrom(attributeType.getDataType().getClass());
				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					return false;
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return false;
			}
		} else {
			assert false;
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getAllowedValuesOfCustomProperty(final String objectTypeID, final String propertyTypeID) {
		IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		if (userDefinedAttributeTypesProvider != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				Collection<IAttributeType> attributeTypes = userDefinedAttributeTypesProvider.getAllUserDefinedAttributeTypes(cockpitTypeID);
				IAttributeType attributeType;
				if ((attributeType = getAttributeTypeByHumanreadableID(attributeTypes, propertyTypeID)) != null) {
					IAttributeTypeDataType dataType = attributeType.getDataType();

					// Three outcomes are possible: a non-enumeration property gives null, an
					// unknown property or object type gives a one-entry list of message text, and
					// an enumeration gives its values.
					if (dataType instanceof DataTypeEnumerationNEW) {
						DataTypeEnumerationNEW enumDataType = (DataTypeEnumerationNEW) dataType;
						ValueRangeDefinerEnumeration valueRangeHelper = enumDataType.getValueRangeHelper();
						// The allowed entries come from the attribute's own value range,
						// interpreted by the enumeration type's range helper; their order is kept
						// in the result.
						List<EnumerationEntry> valueRangeEntries = valueRangeHelper.getAllowedValues(attributeType.getValueRange());

						List<String> values = new ArrayList<String>();
						for (EnumerationEntry valueRangeEntry : valueRangeEntries) {
							// Each entry's value is converted with toString and HTML-encoded, so
							// the list holds display text rather than the entry objects.
							values.add(HTMLEncoder.encode(valueRangeEntry.getValue().toString()));
						}
						return values;
					} else {
						return null;
					}

				} else {
					logger.error("Property " + propertyTypeID + " does not exist!");
					return Collections.singletonList(Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return Collections.singletonList(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID)); //$NON-NLS-1$
			}
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public List<String> getCategoryIDsForObjectType(final String objectTypeID) {
		// Category queries use the categories manager instead of the attribute types manager,
		// obtained through the same cast of the inner project agent.
		ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent().getProjectAgent())
				.getObjectTypeCategoriesManager();
		if (categoriesManager != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// Categories arrive already sorted, and the result list is sized to match before
				// the human-readable IDs are copied in order.
				Collection<ObjectTypeCategory> allCategories = categoriesManager.getAllCategoriesForObjectTypeSorted(cockpitTypeID);
				List<String> listOfHumanReadableIDsOfCategories = new ArrayList<String>(allCategories.size());
				for (ObjectTypeCategory singleCategory : allCategories) {
					listOfHumanReadableIDsOfCategories.add(singleCategory.getHumanReadableID());
				}
				return listOfHumanReadableIDsOfCategories;
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return Collections.singletonList(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID)); //$NON-NLS-1$
			}
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public String getDisplaynameOfCategory(final String objectTypeID, final String categoryID) {
		// A null category ID is answered with the default-category label before any manager or
		// type lookup, so even an unknown object type yields that label.
		if (categoryID != null) {
			ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
					.getProjectAgent()).getObjectTypeCategoriesManager();
			if (categoriesManager != null) {
				String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
				if (cockpitTypeID != null) {
					ObjectTypeCategory foundCategory;
					if ((foundCategory = categoriesManager.getCategoryByHumanreadableID(cockpitTypeID, categoryID)) != null) {
						return HTMLEncoder.encode(foundCategory.getDisplayName());
					} else {
						// Unlike the property queries, the unknown-category and unknown-type
						// messages here are HTML-encoded as well.
						return HTMLEncoder.encode(NLS.bind(Messages.getString("DataModelProvider.UnknownCategory"), categoryID));
					}
				} else {
					logger.error("Object type " + objectTypeID + " does not exist!");
					return HTMLEncoder.encode(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID));
				}
			} else {
				assert false;
				return null;
			}
		} else {
			// if categoryID is null this string expresses that the current node is in the default category.
			return ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY;
		}
	}

	@Override
	public String getIconOfCategory(final String objectTypeID, final String categoryID) {
		// As in the display-name query, a null category ID is handled first and needs no lookup.
		if (categoryID != null) {
			ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
					.getProjectAgent()).getObjectTypeCategoriesManager();
			if (categoriesManager != null) {
				String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
				if (cockpitTypeID != null) {
					ObjectTypeCategory foundCategory;
					if ((foundCategory = categoriesManager.getCategoryByHumanreadableID(cockpitTypeID, categoryID)) != null) {
						FileID fileID = foundCategory.getIcon();

						// Both a null icon and the NO_FILE marker mean the category has no icon,
						// and an empty string is returned.
						if (fileID == null || fileID.equals(FileID.NO_FILE)) {
							return "";
						}

						// A ProjectAgent is looked up again through the project manager by the
						// context's project UID, because createFileObject takes that agent
						// together with the file data type and icon ID.
						ProjectAgent projectAgent_ = ProjectMgr.getProjectMgr().getProjectAgent(this.reportContext.getProjectAgent().getProjectUID());
						FileInReportDescription fileInReportDescription = this.reportContext.getGraphicsProvider().createFileObject(
								this.reportContext.getProjectAgent().getFileDataType(), fileID, projectAgent_);
						// The graphics provider turns the file description into a snippet in the
						// raw report format; the two numeric arguments are passed through
						// unchanged.
						return this.reportContext.getGraphicsProvider().getSnippetForFileInRawReportFormat(fileInReportDescription, 0.0, 0.0);
					} else {
						return HTMLEncoder.encode(NLS.bind(Messages.getString("DataModelProvider.UnknownCategory"), categoryID));
					}
				} else {
					logger.error("Object type " + objectTypeID + " does not exist!");
					return HTMLEncoder.encode(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID));
				}
			} else {
				assert false;
				return null;
			}
		} else {
			// the default category has no icon
			return "";
		}
	}

	@Override
	public boolean hasNonDefaultCategories(final String objectTypeID) {
		ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent().getProjectAgent())
				.getObjectTypeCategoriesManager();
		if (categoriesManager != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// Whether the type has categories beyond the default one is decided entirely by
				// the categories manager.
				return categoriesManager.hasObjectTypeCategories(cockpitTypeID);
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return false;
			}
		} else {
			assert false;
			return false;
		}
	}

	@Override
	public boolean hasCategory(final String objectTypeID, final String categoryID) {
		// A null ID counts as the default category and returns true before the type is mapped, so
		// even an unknown object type answers true here.
		if (categoryID == null) {
			// null means default category => exists always
			return true;
		}
		ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent().getProjectAgent())
				.getObjectTypeCategoriesManager();
		if (categoriesManager != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// Types that do not support categories answer false without asking the manager, so
				// no category lookup is done for them.
				if (isTypeSupportingCategories(cockpitTypeID)) {
					if (categoriesManager.getCategoryByHumanreadableID(cockpitTypeID, categoryID) != null) {
						return true;
					} else {
						return false;
					}
				} else {
					// when the type does not support categories the category can not be defined
					return false;
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				return false;
			}
		} else {
			assert false;
			return false;
		}
	}

	@Override
	public List<String> getCustomPropertiesForObjectTypeCategory(final String objectTypeID, final String categoryID) {
		ObjectTypeCategoriesManager categoriesManager = ((IFrameProjectAgent) this.reportContext.getProjectAgent()
				.getProjectAgent()).getObjectTypeCategoriesManager();
		if (categoriesManager != null) {
			String cockpitTypeID = translateReportObjectTypeID2CockpitTypeID(objectTypeID);
			if (cockpitTypeID != null) {
				// A null category ID or a type without category support takes the default path,
				// which returns every custom property of the type.
				if (categoryID != null && isTypeSupportingCategories(cockpitTypeID)) {
					ObjectTypeCategory foundCategory;
					if ((foundCategory = categoriesManager.getCategoryByHumanreadableID(cockpitTypeID, categoryID)) != null) {
						// The attribute types manager is needed here as well, to turn the
						// category's attribute IDs into attribute types and to get the type's
						// sorted attribute list.
						IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesProvider = ((IFrameProjectAgent) this.reportContext
								.getProjectAgent().getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
						List<String> attributeIDsOfCategory = new ArrayList<String>(foundCategory.getAttributeList().size());
						List<IAttributeType> attributeTypesOfCategory = new ArrayList<IAttributeType>(foundCategory.getAttributeList().size());
						// This is a fresh list that is filtered in place by retainAll below; the
						// result keeps the manager's sort order, not the category's order.
						// Example: sorted [A, B, C] and category attributes [C, A] give [A, C].
						List<IAttributeType> allSortedAttributeTypes = userDefinedAttributeTypesProvider.getSortedAttributeTypes(cockpitTypeID);

						for (IAttributeTypeID attributeID : foundCategory.getAttributeList()) {
							// IDs that do not resolve to an attribute type are skipped, so a stale
							// ID in the category contributes nothing.
							IAttributeType attribute = userDefinedAttributeTypesProvider.getUserDefinedAttributeType(attributeID);
							if (attribute != null) {
								attributeTypesOfCategory.add(attribute);
							}
						}
						// retainAll compares with equals, so only attribute types equal to one
						// resolved from the category survive.
						allSortedAttributeTypes.retainAll(attributeTypesOfCategory); // cut out attributes which are not
						// part of the category
						for (IAttributeType singleAttributeType : allSortedAttributeTypes) {
							attributeIDsOfCategory.add(singleAttributeType.getHumanReadableID());
						}
						return attributeIDsOfCategory;
					} else {
						// category with the given category ID was not found on the object type
						return Collections.singletonList(NLS.bind(Messages.getString("DataModelProvider.UnknownCategory"), categoryID));
					}
				} else {
					// in the default object type category everything is contained
					// also when the type does not support categories everything is in the default category
					return getCustomPropertyIdsForObjectType(objectTypeID);
				}
			} else {
				logger.error("Object type " + objectTypeID + " does not exist!");
				// Same one-entry message list as the other list queries return for an unknown
				// object type.
				return Collections.singletonList(NLS.bind(Messages.getString("AbstractCockpitDataWrapper.unknown_objecttype"), objectTypeID)); //$NON-NLS-1$
			}
		} else {
			assert false;
			// Null only when the project has no categories manager; the assertion fires only when
			// assertions are enabled.
			return null;
		}
	}

}
