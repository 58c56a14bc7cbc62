/*
 * Builds, per module, the editor layout for module data types. It finds the module's editor layout
 * XML file and assembles a sequence of pages whose entries bind widgets to repository property and
 * relation IDs. getSequentialLayoutSpecification reads the module specification, the type
 * description and the link type IDs. It then walks the object type's attributes and the relation
 * types of this module and of every other loaded module, handing each entry to the static builder
 * helpers below. Those helpers derive canonical repository IDs through a RepositoryIDCreator and
 * wrap them in widget, parameter and entry specifications. getDefault keeps one instance per
 * module ID, and that module ID is the only instance state.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CMRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CrossModuleRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.platformadapter.PlatformAdaptorConstants;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.lib.ui.editor.WidgetTypeID;
import com.velrevia.lib.ui.editor.datatype.IWidgetTypeID;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.MultipleChoiceWidgetParameters;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.parameters.importdialog.PageWidgetParameters;
import com.velrevia.lib.ui.editor.specification.sequential.EntrySpecification;
import com.velrevia.lib.ui.editor.specification.sequential.PageSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;

public class GMUIDataTypesHelper implements IUIDataTypesHelper {
	
	private static final ILogger logger = Logger.getLogger(GMUIDataTypesHelper.class);

	/**
	 * Holds one helper per module ID for the lifetime of the class; getDefault adds entries and
	 * nothing here removes them.
	 */
	private static final Map<String, IUIDataTypesHelper> singletons = new HashMap<String, IUIDataTypesHelper>();

	private final String moduleID;

	/**
	 * Returns the cached helper for the module ID, creating and registering it on the first
	 * request, so later calls with the same ID return the same instance.
	 */
	public static IUIDataTypesHelper getDefault(final String moduleID) {
		IUIDataTypesHelper singleton = singletons.get(moduleID);

		if (singleton == null) {
			singleton = new GMUIDataTypesHelper(moduleID);
			singletons.put(moduleID, singleton);
		}

		return singleton;
	}

	/**
	 * Private, so instances come only from getDefault and stay unique per module ID.
	 */
	private GMUIDataTypesHelper(final String moduleID) {
		this.moduleID = moduleID;
	}
	
	/**
	 * Reports every data type as visible in the data view.
	 */
	public boolean isToBeShownInDataView(String dataTypeID) {
		return true;
	}


	/**
	 * Resolves the module's EditorLayoutSpec.xml below the plugin's specification path through the
	 * ResourceManager, then turns the resource URL into a local file. Returns null after logging
	 * an error when the resource is missing or cannot be converted.
	 */
	public File getEditorLayoutSpecificationFile(final String typeID) {
		URL editorLayoutSpecURL = ResourceManager.getDefault().getResourceURL(moduleID,
				GenericModulePlugin.getDefault().getSpecPath() + "/" + "EditorLayoutSpec.xml");

		if (editorLayoutSpecURL != null) {
			URL editorLayoutSpecAsFileURL;
			try {
				// FileLocator.toFileURL turns a bundle resource URL into a file: URL, extracting
				// the resource to a local cache when needed, so that its path can back a
				// java.io.File.
				editorLayoutSpecAsFileURL = FileLocator.toFileURL(editorLayoutSpecURL);

				final File file = new File(editorLayoutSpecAsFileURL.getPath());

				return file;
			} catch (final IOException ioE) {
				logger.error("Couldn't load editor layout spec for module '" + moduleID + "'.", ioE);
				return null;
			}
		}else{
			logger.error("Editor layout spec for module '" + moduleID + "' does not exist.");
			return null;
		}
	}

	/**
	 * Builds the editor sequence for one cockpit type. The properties page at index 0 is always
	 * present, and the linked-elements page at index 1 is added only when at least one relation
	 * entry exists. Entries come in this order: the optional category chooser and separator, one
	 * entry per supported attribute, the custom properties entry, then relation entries of this
	 * module, then those declared by other modules.
	 */
	public Sequence getSequentialLayoutSpecification(String cockpitTypeID, Locale contentLocale) {
		final ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		// The object type is looked up by the short form of the cockpit type ID, while the type
		// description and the repository IDs below use the full ID.
		final ObjectType objectTypeSpecification = moduleSpecification.getModuleDataSpecification().getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(cockpitTypeID));
		final IModuleDataTypeDescription dataTypeDescription = GMDataTypesHelper.getDefault(moduleID).getTypeDescription(cockpitTypeID);
		final GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		final String platformModuleID = ModuleIdentification.getModuleIDForPlatform(moduleID);
		// This creator is shared by property entries, linked attributes and module data relations,
		// so all their IDs fall in this module's platform namespace; cross-module entries build
		// their own creator.
		final RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(platformModuleID, "declaration_module_coremodule");
		
		// Capacity two matches the at most two pages built below.
		final List<PageSpecification> pageSpecifications = new ArrayList <PageSpecification> (2);

		// property entries
		final List<EntrySpecification> propertyEntrySpecifications = new ArrayList <EntrySpecification> ();
		// The separator only follows the category chooser, so types without categories get neither
		// entry.
		if (dataTypeDescription.isSupportingCategories()) { // add only if supported
			final EntrySpecification categoryEntrySpecification = GMUIDataTypesHelper.getEntrySpecificationForObjectTypeCategory();
			propertyEntrySpecifications.add(categoryEntrySpecification);
	
			final EntrySpecification horizontalSeparatorEntrySpecification = GMUIDataTypesHelper.getEntrySpecificationForDecoratorWidget(WidgetTypeID.HORIZONTAL_SEPARATOR);
			propertyEntrySpecifications.add(horizontalSeparatorEntrySpecification);
		}

		// Attribute kinds that no branch below matches yield no entry, and entries follow the
		// order of the specification's attribute list.
		for (Iterator<Attribute> it = objectTypeSpecification.getAttributeList().iterator(); it.hasNext();) {
			final Attribute attribute = it.next();
			if (attribute instanceof SimpleAttribute) {
				final SimpleAttribute simpleAttribute = (SimpleAttribute) attribute;
				final String attributeID = simpleAttribute.getAttributeID();
				final IWidgetTypeID widgetType = getDefaultWidgetTypeForAttributeDataType(simpleAttribute.getAttributeDataType());
				if (widgetType != null) { // null for data types without a default widget
					final EntrySpecification entrySpecification = getEntrySpecificationForProperty(dataTypeDescription, cockpitTypeID, attributeID, widgetType, repositoryIDCreator, contentLocale);
					propertyEntrySpecifications.add(entrySpecification);
				}
			} else if (attribute instanceof IDAttribute) {
				final IDAttribute idAttribute = (IDAttribute) attribute;
				final String attributeID = idAttribute.getAttributeID();
				// ID attributes are always edited as free strings, whatever their data type.
				final EntrySpecification entrySpecification = getEntrySpecificationForProperty(dataTypeDescription, cockpitTypeID, attributeID, WidgetTypeID.FREESTRING, repositoryIDCreator, contentLocale);
				propertyEntrySpecifications.add(entrySpecification);
			} else if (attribute instanceof EnumerationAttribute) {
				final EnumerationAttribute enumAttribute = (EnumerationAttribute) attribute;
				final String attributeID = enumAttribute.getAttributeID();
				// Enumeration attributes are always offered as a single choice.
				final EntrySpecification entrySpecification = getEntrySpecificationForProperty(dataTypeDescription, cockpitTypeID, attributeID, WidgetTypeID.SINGLECHOICE, repositoryIDCreator, contentLocale);
				propertyEntrySpecifications.add(entrySpecification);
			} else if (attribute instanceof LinkedModuleDataAttribute) {
				final LinkedModuleDataAttribute linkedModuleDataAttribute = (LinkedModuleDataAttribute) attribute;
				final String attributeID = linkedModuleDataAttribute.getAttributeID();
				// Both linked attribute kinds use the same builder with the role segment "object",
				// so they differ only in the attribute that supplies the link type.
				final EntrySpecification entrySpecification = getEntrySpecificationForLinkedAttribute(dataTypeDescription, objectTypeSpecification, attributeID, "object", contentLocale, linkTypeHelper, repositoryIDCreator);
				propertyEntrySpecifications.add(entrySpecification);
			} else if (attribute instanceof LinkedFrameDataAttribute) {
				final LinkedFrameDataAttribute linkedFrameDataAttribute = (LinkedFrameDataAttribute) attribute;
				final String attributeID = linkedFrameDataAttribute.getAttributeID();
				final EntrySpecification entrySpecification = getEntrySpecificationForLinkedAttribute(dataTypeDescription, objectTypeSpecification, attributeID, "object", contentLocale, linkTypeHelper, repositoryIDCreator);
				propertyEntrySpecifications.add(entrySpecification);
			}
		}
		
		// custom properties
		final WidgetParameters widgetParams = new WidgetParameters(
				Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Label"),
				Messages.getString("ImportDialogueLayout.CockpitData.CustomProperties.Tooltip"),
				true
		);
		// The custom properties entry is added after all attribute entries, so it is always the
		// last entry on the properties page.
		final CustomPropertySpecification widgetSpec = new CustomPropertySpecification(widgetParams);
		final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
		propertyEntrySpecifications.add(entrySpec);
		
		// add property page
		final PageWidgetParameters propertyPageParams = new PageWidgetParameters(
				Messages.getString("ImportDialogueLayout.CockpitData.Properties.Label"),
				Messages.getString("ImportDialogueLayout.CockpitData.Properties.Tooltip"),
				true,
				0
		);
		final PageSpecification propertyPageSpec = new PageSpecification(propertyEntrySpecifications, propertyPageParams);
		pageSpecifications.add(propertyPageSpec);

		// relation entries
		final List<EntrySpecification> relationEntrySpecifications = new ArrayList <EntrySpecification> ();
		// Only relation types that reference this object type produce entries; the rest are passed
		// over.
		for (Iterator<RelationType> it = moduleSpecification.getModuleDataSpecification().getRelationTypeList().iterator(); it.hasNext();) {
			final RelationType relationType = it.next();
			if (relationType instanceof ModuleDataRelationType) {
				final ModuleDataRelationType moduleDataRelationType = (ModuleDataRelationType) relationType;

				int participantIndex = 0;
				// participantIndex tracks the position in the participant list and advances on
				// every iteration, matched or not, because the role segment depends on that
				// position.
				for (Iterator<MDRelationParticipant> it2 = moduleDataRelationType.getMDRelationParticipantList().iterator(); it2.hasNext(); participantIndex++) {
					final MDRelationParticipant mdRelationParticipant = it2.next();
					// If both participants have this object type, each one matches and two entries
					// are added, one per role.
					if (mdRelationParticipant.getObjectTypeIDOfParticipant().equals(objectTypeSpecification.getObjectTypeID())) {
						final String roleName = getOtherRoleName(moduleDataRelationType, mdRelationParticipant, contentLocale);
						final String linkTypeID = linkTypeHelper.getRelationLinkTypeID(moduleDataRelationType.getRelationTypeID());
						// Position selects the role this type plays: for participants [A, B] where
						// this type is B, index 1 gives "linkableobject", and the label comes from
						// A's role name.
						final String roleIDSegment = (participantIndex == 0 ? "moduledata" : "linkableobject");

						final EntrySpecification entrySpecification = getEntrySpecificationForRelation(linkTypeID, roleIDSegment, roleName, repositoryIDCreator);
						relationEntrySpecifications.add(entrySpecification);
					}
				}
			} else if (relationType instanceof ModelElementLinkType) {
				final ModelElementLinkType modelElementLinkType = (ModelElementLinkType) relationType;
				if (modelElementLinkType.getLinkedObjectTypeID().equals(objectTypeSpecification.getObjectTypeID())) {
					// This Messages is the module's own resource bundle, hence the qualified name;
					// the imported Messages belongs to the repository adapter.
					final String roleName = com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages.getString("GMUIDataTypesHelper.SequentialLayoutSpecification.ModelElementslabel");
					final String linkTypeID = linkTypeHelper.getModelElementLinkTypeID(modelElementLinkType.getLinkedObjectTypeID());
					// Model element links use the info-link relation type specialized by this link
					// type ID and always the fixed module-data role, so the entry gets a generic
					// label instead of a participant role name.
					final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(CRTIDsInfoLink.RELATION_TYPE_ID, linkTypeID);

					final EntrySpecification entrySpecification = getEntrySpecificationForRelation(relationTypeID, CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODULEDATA, roleName);
					relationEntrySpecifications.add(entrySpecification);
				}
			} else if (relationType instanceof CrossModuleRelationType) {
				final CrossModuleRelationType crossModuleRelationType = (CrossModuleRelationType) relationType;
				// Passing null as the own module ID makes the helper match participants marked
				// "module-internal".
				addEntrySpecificationsForCrossModuleRelationType(crossModuleRelationType, objectTypeSpecification.getObjectTypeID(), null, linkTypeHelper, contentLocale, relationEntrySpecifications);
			}
		}
		
		// Cross-module relation types declared by other modules can also target this module's
		// object type, so every loaded specification is scanned.
		for (Iterator<ModuleSpecification> it = SpecificationProvider.getDefault().getModuleSpecifications().values().iterator(); it.hasNext();) {
			final ModuleSpecification externalModuleSpecification = it.next();
			// This module's own specification is skipped because its cross-module relations were
			// handled in the loop above.
			if (!externalModuleSpecification.getModuleID().equals(moduleID)) { // only additional modules
				for (Iterator it2 = externalModuleSpecification.getModuleDataSpecification().getRelationTypeListOfType(CrossModuleRelationType.class).iterator(); it2.hasNext();) {
					final CrossModuleRelationType crossModuleRelationType = (CrossModuleRelationType) it2.next();
					// The declaring module's link type helper is used because the link type ID
					// comes from that module's relation type; passing this module's ID makes the
					// helper match "other-module" participants that name it.
					addEntrySpecificationsForCrossModuleRelationType(crossModuleRelationType, objectTypeSpecification.getObjectTypeID(), moduleID, GMLinkTypeHelper_Shared.getDefault(externalModuleSpecification), contentLocale, relationEntrySpecifications);
				}
			}
		}

		// add relations page
		if (!relationEntrySpecifications.isEmpty()) { // add only if there are any relations
			// The relations page takes index 1, after the properties page.
			final PageWidgetParameters relationPageParams = new PageWidgetParameters(
					Messages.getString("ImportDialogueLayout.CockpitData.LinkedElements.Label"),
					Messages.getString("ImportDialogueLayout.CockpitData.LinkedElements.Tooltip"),
					true,
					1
			);
			final PageSpecification relationPageSpec = new PageSpecification(relationEntrySpecifications, relationPageParams);
			pageSpecifications.add(relationPageSpec);
		}


		final Sequence sequence = new Sequence(pageSpecifications, null);

		return sequence;
	}

	/**
	 * Appends one relation entry to the list for each matching participant of the cross-module
	 * relation type. ownModuleID selects the mode. Null stands for relations declared by this
	 * module, which match "module-internal" participants. Otherwise it is this module's ID for a
	 * relation declared elsewhere, which matches "other-module" participants that name this
	 * module.
	 */
	private static void addEntrySpecificationsForCrossModuleRelationType(
			CrossModuleRelationType crossModuleRelationType,
			String relatedObjectTypeID,
			String ownModuleID,// null if internal
			GMLinkTypeHelper_Shared linkTypeHelper,
			Locale contentLocale,
			List<EntrySpecification> relationEntrySpecifications
	) {
		// Holds the participant's position in the list; it advances after every participant,
		// matched or not, so it always equals that position.
		int participantIndex = 0;
			
		for (CMRelationParticipant cmRelationParticipant : crossModuleRelationType.getCMRelationParticipantList()) {
			// Because && binds tighter than ||, an "all-module-data" participant matches on its
			// type alone, while other participant types must also carry this object type ID and,
			// in the external case, this module.
			if (
				cmRelationParticipant.getParticipantType().equals("all-module-data") ||
				cmRelationParticipant.getParticipantType().equals(ownModuleID == null ? "module-internal" : "other-module")
				&& cmRelationParticipant.getIDOfParticipant().equals(relatedObjectTypeID) &&
				(ownModuleID == null || cmRelationParticipant.getParticipantModule().equals(ownModuleID))
			) {
				final String roleName = getOtherRoleName(crossModuleRelationType, cmRelationParticipant, contentLocale);
				final String linkTypeID = linkTypeHelper.getCrossModuleLinkTypeID(crossModuleRelationType.getRelationTypeID());
				
				// separate ID creator for the cross module links module id
				final RepositoryIDCreator cmlRepositoryIDCreator = new RepositoryIDCreator("crossmodulelinks", linkTypeID);

				// The relation type is the abstract cross-module data link type specialized by the
				// link type ID, in the "crossmodulelinks" namespace rather than the declaring
				// module's.
				final IRepositoryRelationTypeID relationTypeID = cmlRepositoryIDCreator.createRelationTypeID(PlatformAdaptorConstants.RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK, linkTypeID);
				// The first participant in the list is the referring item and any later one the
				// referred item; for example, a match at index 1 gets the referred role.
				final IRepositoryRelationContributionRoleID roleID = (participantIndex == 0 ? PlatformAdaptorConstants.RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRING_ITEM : PlatformAdaptorConstants.RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRED_ITEM);

				final EntrySpecification entrySpecification = getEntrySpecificationForRelation(relationTypeID, roleID, roleName);
				relationEntrySpecifications.add(entrySpecification);
			}

			participantIndex++;
		}
	}

	/**
	 * Returns the localized role name of the first participant that is not the given one, which
	 * for a two-participant relation is the opposite end. If there is no other participant, the
	 * assertion fails when assertions are enabled; otherwise a fixed fallback text is returned.
	 */
	private static String getOtherRoleName(CrossModuleRelationType relationType, CMRelationParticipant cmRelationParticipant, Locale contentLocale) {
		// Matches on participant identity, so a relation whose participants share an ID still
		// finds its "other" participant.
		for (Iterator<CMRelationParticipant> it = relationType.getCMRelationParticipantList().iterator(); it.hasNext();) {
			final CMRelationParticipant otherCmRelationParticipant = it.next();
			if (otherCmRelationParticipant != cmRelationParticipant) {
				final LabelProvider labelProvider = new LabelProvider(otherCmRelationParticipant.getParticipantRoleName());
				return labelProvider.getLabel(contentLocale);
			}
		}

		assert false;
		return "Role name not found";
	}
	
	/**
	 * Works like the cross-module variant, but tells participants apart by their index rather than
	 * by identity, so the other end is found by position; a relation with only one participant
	 * reaches the fallback.
	 */
	private static String getOtherRoleName(ModuleDataRelationType relationType, MDRelationParticipant mdRelationParticipant, Locale contentLocale) {
		for (Iterator<MDRelationParticipant> it = relationType.getMDRelationParticipantList().iterator(); it.hasNext();) {
			final MDRelationParticipant otherMDRelationParticipant = it.next();
			if (otherMDRelationParticipant.getIndex() != mdRelationParticipant.getIndex()) {
				final LabelProvider labelProvider = new LabelProvider(otherMDRelationParticipant.getParticipantRoleName());
				return labelProvider.getLabel(contentLocale);
			}
		}

		assert false;
		return "Role name not found";
	}

	/**
	 * Builds the category chooser: a single-choice widget that uses the category label as both
	 * label and tooltip and is bound to no property or relation IDs.
	 */
	private static EntrySpecification getEntrySpecificationForObjectTypeCategory() {
		final WidgetParameters widgetParams = new WidgetParameters(
				ObjectTypeCategoryLabels.LABEL_CATEGORY,
				ObjectTypeCategoryLabels.LABEL_CATEGORY,
				true
		);
		final WidgetSpecification widgetSpec = new WidgetSpecification(
				true,
				Collections.<String> emptySet(),
				Collections.<String, String> emptyMap(),
				WidgetTypeID.SINGLECHOICE,
				widgetParams
		);
		final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
		return entrySpec;
	}

	/**
	 * Builds a widget entry with no label, no tooltip and no bound IDs, used for layout
	 * decorations such as the separator.
	 */
	private static EntrySpecification getEntrySpecificationForDecoratorWidget(IWidgetTypeID widgetTypeID) {
		final WidgetParameters widgetParams = new WidgetParameters(
				null,
				null,
				false
		);
		final WidgetSpecification widgetSpec = new WidgetSpecification(
				false,
				Collections.<String> emptySet(),
				Collections.<String, String> emptyMap(),
				widgetTypeID,
				widgetParams
		);
		final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
		return entrySpec;
	}
	
	/**
	 * Shared last step of the property and linked-attribute builders. The attribute's localized
	 * name serves as both label and tooltip, and the widget is bound to whichever property type
	 * IDs or relation-to-role pairs the caller passes, the other being empty.
	 */
	private static EntrySpecification getEntrySpecificationForAttribute(IModuleDataTypeDescription dataTypeDescription, String attributeID, Collection<String> propertyTypeIDs, Map<String, String> relationTypeID2roleID, IWidgetTypeID widgetType, final Locale contentLocale) {
		final String attributeName = dataTypeDescription.getAttributeName(attributeID, contentLocale);

		final WidgetParameters widgetParams = new WidgetParameters(
				attributeName,
				attributeName,
				true
		);
		final WidgetSpecification widgetSpec = new WidgetSpecification(
				false,
				propertyTypeIDs,
				relationTypeID2roleID,
				widgetType,
				widgetParams
		);
		final EntrySpecification entrySpec = new EntrySpecification(widgetSpec, true);
		return entrySpec;
	}
	
	/**
	 * Derives the repository object type ID of the real type, then the attribute's property type
	 * ID on that type, and binds the widget to that single canonical ID.
	 */
	private static EntrySpecification getEntrySpecificationForProperty(IModuleDataTypeDescription dataTypeDescription, String cockpitTypeID, String attributeID, IWidgetTypeID widgetType, RepositoryIDCreator repositoryIDCreator, final Locale contentLocale) {
		final Collection<String> propertyTypeIds = new ArrayList<String>();
		final RepositoryObjectTypeID repositoryObjectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(cockpitTypeID);
		final IRepositoryPropertyTypeID repositoryPropertyTypeID = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, attributeID);
		propertyTypeIds.add(repositoryPropertyTypeID.toCanonicalString());

		return getEntrySpecificationForAttribute(dataTypeDescription, attributeID, propertyTypeIds, Collections.<String, String> emptyMap(), widgetType, contentLocale);
	}

	/**
	 * Looks up the link type behind the attribute and binds a single-choice widget to exactly one
	 * pair: the link's relation type ID mapped to its role ID for the given segment.
	 */
	private static EntrySpecification getEntrySpecificationForLinkedAttribute(IModuleDataTypeDescription dataTypeDescription, ObjectType objectTypeSpecification, String attributeID, String roleIDSegment, Locale contentLocale, GMLinkTypeHelper_Shared linkTypeHelper, RepositoryIDCreator repositoryIDCreator) {
		final Map<String, String> relationTypeID2roleID = new HashMap<String, String>();
		final String linkTypeID = linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectTypeSpecification.getObjectTypeID(), attributeID);
		final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(linkTypeID);
		final IRepositoryRelationContributionRoleID roleID = repositoryIDCreator.createRelationContributionRoleID(linkTypeID, roleIDSegment);
		relationTypeID2roleID.put(relationTypeID.toCanonicalString(), roleID.toCanonicalString());

		return getEntrySpecificationForAttribute(dataTypeDescription, attributeID, Collections.<String> emptySet(), relationTypeID2roleID, WidgetTypeID.SINGLECHOICE, contentLocale);
	}

	/**
	 * Maps a specification data type to its default editor widget. Strings, numbers, users,
	 * durations and paths become free strings, multi-line strings become free text, timestamps a
	 * calendar and booleans the boolean widget. Unknown types return null, and the caller then
	 * skips the attribute; a null argument throws NullPointerException because equals is called on
	 * it.
	 */
	private static WidgetTypeID getDefaultWidgetTypeForAttributeDataType(String attributeDataType) {
		if (attributeDataType.equals("datatype_mda_string_single")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_string_multi")) {
			return WidgetTypeID.FREETEXT;
		} else if (attributeDataType.equals("datatype_mda_integer")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_long")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_user")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_timestamp_dateandtime")) {
			return WidgetTypeID.CALENDAR;
		} else if (attributeDataType.equals("datatype_mda_timestamp_dateonly")) {
			return WidgetTypeID.CALENDAR;
		} else if (attributeDataType.equals("datatype_mda_duration_minutes")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_duration_hours")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_duration_workingdays")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_path")) {
			return WidgetTypeID.FREESTRING;
		} else if (attributeDataType.equals("datatype_mda_boolean")) {
			return WidgetTypeID.BOOLEAN;
		} else {
			// no default widget for this data type
			return null;
		}
	}

	/**
	 * Creates the relation type and role IDs in the given creator's namespace, for example with
	 * segment "moduledata" for the first participant of a module data relation, then delegates.
	 */
	private static EntrySpecification getEntrySpecificationForRelation(String linkTypeID, String roleIDSegment, final String label, RepositoryIDCreator repositoryIDCreator) {
		final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(linkTypeID);
		final IRepositoryRelationContributionRoleID roleID = repositoryIDCreator.createRelationContributionRoleID(linkTypeID, roleIDSegment);
		
		return getEntrySpecificationForRelation(relationTypeID, roleID, label);
	}
	
	/**
	 * Every relation entry is a multiple-choice widget bound to exactly one relation type ID
	 * mapped to one role ID, with no property type IDs, and uses the given label as both label and
	 * tooltip.
	 */
	private static EntrySpecification getEntrySpecificationForRelation(IRepositoryRelationTypeID relationTypeID, IRepositoryRelationContributionRoleID roleID, String label) {
		final WidgetParameters widgetParams = new MultipleChoiceWidgetParameters(
				label,
				label,
				true,
				0,
				1,
				true,
				true
		);
		final Map<String, String> relationTypeID2roleID = new HashMap<String, String>();
		relationTypeID2roleID.put(relationTypeID.toCanonicalString(), roleID.toCanonicalString());
		final WidgetSpecification widgetSpecification = new WidgetSpecification(
				false,
				Collections.<String> emptySet(), // no property type IDs
				relationTypeID2roleID,
				WidgetTypeID.MULTIPLECHOICE,
				widgetParams
		);
		final EntrySpecification entrySpecification = new EntrySpecification(widgetSpecification, false);
		return entrySpecification;
	}
}
