/*
 * Builds the details view for one object type of a generic module. setInitializationData reads the
 * extension data to find the module ID, the module data specification and the object type. It then
 * prepares two ordered description lists, one for fixed attributes and one for additional
 * information, with a marker string between layout sections. Each time an item is shown, the
 * title, fixed-attribute and additional-information methods walk those lists and turn every entry
 * into a DetailsElement, reading values and linked items through the project's IModelController.
 * Every other method reads fields that only setInitializationData assigns, so that call must come
 * first.
 */
package com.velrevia.cockpit.genericmodule.client.gui.detailsviewprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.CockpitProjectDataSelector;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DataViewDragSourceListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.EditorDragSupport;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationElement;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationSection;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AllChildrenEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenOfTypeEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CrossModuleRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DetailsPageLayout;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExternalCMLRelationEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributeEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributesSection;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.ICrossModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider.ModuleDetailsProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.java.collections.CollectionUtils;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;

/**
 * Created as an executable extension: the platform calls setInitializationData after construction,
 * and that call is the only place where the module and object type fields are set.
 */
public class DetailsProvider extends ModuleDetailsProvider implements
		IExecutableExtension {

	/**
	 * Marker placed between layout sections in both description lists; the render methods test for
	 * it with equals before any instanceof check, because it is a plain String and not a
	 * specification object.
	 */
	private static final String LISTENTRY_SEPARATOR = "listentry-separator";

	/**
	 * Resolved from the extension data; it prefixes every element ID and selects the project
	 * manager and the link type helper.
	 */
	private String moduleID;
	
	private ModuleDataSpecification moduleDataSpecification;
	private ObjectType objectTypeSpecification;
	
	/**
	 * Ordered mix of Attribute objects and LISTENTRY_SEPARATOR markers; built once and read again
	 * every time an item is rendered.
	 */
	private List<Object> detailsContentDescriptions_fixAttributesSegment;
	/**
	 * Ordered mix of separator markers, DetailsContentDescriptionForRelation, ParentEntry,
	 * AllChildrenEntry and ChildrenOfTypeEntry objects; empty when the layout has no
	 * additional-information segment.
	 */
	private List<Object> detailsContentDescriptions_additionalInformationSegment;
	
	/**
	 * Resolves the module and object type from the extension data and precomputes both description
	 * lists, so link type IDs and role names are looked up once rather than on every render.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {

		moduleID = SpecificationProvider.getDefault().getModuleID(data);
		moduleDataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
		// The cast assumes the specification part behind this data is an ObjectType; any other
		// part would fail here with a ClassCastException.
		objectTypeSpecification = (ObjectType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		
		// The layout may be null or may lack either segment; each segment below is checked on its
		// own for that.
		DetailsPageLayout layout = SpecificationProvider.getDetailsPageLayoutForObjectType(SpecificationProvider.getDefault().getModuleSpecification(moduleID), objectTypeSpecification);

		// fixAttributes segment
		detailsContentDescriptions_fixAttributesSegment = new ArrayList<Object>();
		// Without a layout the fixed segment lists every attribute in specification order, as one
		// section with no separators.
		if (layout == null || layout.getFixAttributesSegment() == null) {
			// no layout available => take all attributes from the objectspecification
			for (Attribute attribute : objectTypeSpecification.getAttributeList()) {
				detailsContentDescriptions_fixAttributesSegment.add(attribute);
			}
		} else {
			// Adds a separator only between sections, never before the first or after the last:
			// sections A, B and C give A, sep, B, sep, C.
			boolean isFirstSection = true;
			for (FixAttributesSection fixAttributesSection : layout.getFixAttributesSegment().getFixAttributesSectionList()) {
				if (isFirstSection) {
					isFirstSection = false;
				} else {
					detailsContentDescriptions_fixAttributesSegment.add(LISTENTRY_SEPARATOR);
				}

				for (FixAttributeEntry attributeEntry : fixAttributesSection.getFixAttributeEntryList()) {
					// Entries keep the layout's order rather than the specification's, and only
					// the attributes the layout names are shown.
					Attribute attribute = objectTypeSpecification.getAttribute(attributeEntry.getIDOfAttribute());
					detailsContentDescriptions_fixAttributesSegment.add(attribute);
				}
			}
		}
		
		
		// additionalInformation segment
		detailsContentDescriptions_additionalInformationSegment = new ArrayList<Object>();
		// With no additional-information layout the list stays empty, so
		// getTypeSpecificAdditionalInformationDetailsElements returns an empty list.
		if (layout == null || layout.getAdditionalInformationSegment() == null) {
			// no specific layout given - nothing to do
		} else {
			
			// This module's helper resolves link type IDs for RelationEntry elements; external
			// entries use the helper of their own module instead.
			GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

			boolean isFirstSection = true;
			for (AdditionalInformationSection additionalInformationSection : layout.getAdditionalInformationSegment().getAdditionalInformationSectionList()) {
				if (isFirstSection) {
					isFirstSection = false;
				} else {
					detailsContentDescriptions_additionalInformationSegment.add(LISTENTRY_SEPARATOR);
				}

				for (AdditionalInformationElement element : additionalInformationSection.getAdditionalInformationElementList()) {
					// Relation entries are converted here into
					// DetailsContentDescriptionForRelation, so render time needs only the stored
					// link type ID, direction index and label.
					if (element instanceof RelationEntry || element instanceof ExternalCMLRelationEntry) {

						
						String linkTypeID = null;
						int participantIndex = 0;
						String participantRoleName = null;
						boolean isCrossModuleLink = false;
						
						String direction = "";
						
						if (element instanceof RelationEntry) {
							RelationEntry entry = (RelationEntry)element;
							direction = entry.getDirection();
						} else if (element instanceof ExternalCMLRelationEntry) {
							ExternalCMLRelationEntry entry = (ExternalCMLRelationEntry)element;
							direction = entry.getDirection();
						}

						// "referring-items" selects participant 0, which is rendered through
						// getModuleData. Any other direction value, including the empty default,
						// selects participant 1, which is rendered through getLinkableObjects.
						if (direction.equals("referring-items")) {
							participantIndex = 0;
						} else {
							participantIndex = 1;
						}

						if (element instanceof RelationEntry) {
							RelationEntry entry = (RelationEntry)element;
							RelationType relation = moduleDataSpecification.getRelationType(entry.getIDOfRelation());

							String participantRoleNameLocalisationCode = "";
							// For a module-data relation the localised role name of the chosen
							// participant becomes the label. For a cross-module relation the label
							// stays null and is taken from the link manager's type description at
							// render time.
							if (relation instanceof ModuleDataRelationType) {
								linkTypeID = linkTypeHelper.getRelationLinkTypeID(((ModuleDataRelationType)relation).getRelationTypeID());
								participantRoleNameLocalisationCode = ((ModuleDataRelationType)relation).getMDRelationParticipant(participantIndex).getParticipantRoleName();
								participantRoleName = new LabelProvider(participantRoleNameLocalisationCode).getLabel(Locale.getDefault());
								isCrossModuleLink = false;
							} else if (relation instanceof CrossModuleRelationType) {
								linkTypeID = linkTypeHelper.getCrossModuleLinkTypeID(((CrossModuleRelationType)relation).getRelationTypeID());
								isCrossModuleLink = true;
							}
						} else if (element instanceof ExternalCMLRelationEntry) {
							ExternalCMLRelationEntry entry = (ExternalCMLRelationEntry)element;
							
							// Looks up the helper of the module named in the entry; a null helper
							// means that module is not present.
							GMLinkTypeHelper_Shared linkTypeHelperOfExternalModule = GMLinkTypeHelper_Shared.getDefault(entry.getRelationModule());
							if (linkTypeHelperOfExternalModule == null) {
								// the corresponding module is not available,
								// => this detailsElement cannot be added
								continue;
							}
							
							// External entries always count as cross-module links, so their label
							// also comes from the link manager at render time.
							linkTypeID = linkTypeHelperOfExternalModule.getCrossModuleLinkTypeID(entry.getIDOfRelation());
							isCrossModuleLink = true;
						}
						// participantIndex is stored as contributionType. If the relation is of
						// neither known kind, linkTypeID stays null and the entry is still added.
						detailsContentDescriptions_additionalInformationSegment.add(new DetailsContentDescriptionForRelation(participantRoleName, linkTypeID, participantIndex, isCrossModuleLink));
					} else if (element instanceof ParentEntry) {
						// Parent and children entries are kept unchanged and resolved against the
						// shown item at render time; elements of any other kind are dropped.
						detailsContentDescriptions_additionalInformationSegment.add(element);
					} else if (element instanceof AllChildrenEntry || element instanceof ChildrenOfTypeEntry) {
						detailsContentDescriptions_additionalInformationSegment.add(element);
					}
				}
			}
		}
	}

	/**
	 * Unique per module and object type: module "m1" with object type "task" gives
	 * "detailsprovider.genericmodule.m1.task".
	 */
	public String getID() {
		return "detailsprovider.genericmodule." + moduleID + "." + objectTypeSpecification.getObjectTypeID();
	}

	/**
	 * No toolbar actions; returns null, not an empty array.
	 */
	public IAction[] getToolbarActions() {
		return null;
	}

	/**
	 * Builds a single title element showing the item's display representation and title image,
	 * with a drag listener so the title can be dragged. The assert only runs when assertions are
	 * enabled; otherwise a wrong type fails at the cast below.
	 */
	protected List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData itemToShow) {
		assert itemToShow instanceof GenericModuleData : "element to be shown must be of type GenericModuleData";

		GenericModuleData item = (GenericModuleData) itemToShow;

		IModelController modelController = 
			GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		
		// The drag support is rebuilt on every call around the model controller of the item's
		// project.
		EditorDragSupport dragSupport = new EditorDragSupport(moduleID, moduleDataSpecification, modelController);
		DataViewDragSourceListener dragListener = new DataViewDragSourceListener(
				createSelectionProvider(itemToShow), 
				new DragSource[] { dragSupport.getDragSource()} );
		
		// The element ID has the form "<moduleID>.<objectTypeID>.title", so it is the same for
		// every item of this type.
		return Collections.singletonList((DetailsElement)new DetailsElementTitle(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".title", new DetailsValueTitle(item.getDisplayRepresentation(), getTitleImage(item), dragListener)));
	}

	/**
	 * Turns each fixed-segment description into a details element for the given item. The
	 * attribute kind selects the data type string or the dedicated helper method used to build the
	 * element.
	 */
	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData itemToShow) {
		assert itemToShow instanceof GenericModuleData : "element to be shown must be of type GenericModuleData";

		GenericModuleData item = (GenericModuleData) itemToShow;

		IModelController modelController = 
			GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		
		// Presized to the description count; separators produce elements too, and entries of
		// unknown kind produce none.
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>(detailsContentDescriptions_fixAttributesSegment.size());

		// Counts every description from 1, separators included, so element IDs stay unique:
		// descriptions A, sep, B give IDs ending ".fas.1.A", ".fas.2.sep" and ".fas.3.B".
		int index = 1;

		for (Object contentDescription : detailsContentDescriptions_fixAttributesSegment) {
			if (contentDescription.equals(LISTENTRY_SEPARATOR)) {
				detailsElements.add(new DetailsElementSeparator(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + ".sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			} else if (contentDescription instanceof IDAttribute) {
				IDAttribute attribute = (IDAttribute) contentDescription;
								
				detailsElements.add(AttributeUIHelper.getDetailsElement(
						moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
						"datatype_mda_string_single",
						new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
						item.getAttribute(attribute.getAttributeID()),
						getContainingDetailsView()));				
			} else if (contentDescription instanceof SimpleAttribute) {
				SimpleAttribute attribute = (SimpleAttribute) contentDescription;
								
				detailsElements.add(AttributeUIHelper.getDetailsElement(
						moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
						attribute.getAttributeDataType(),
						new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
						item.getAttribute(attribute.getAttributeID()),
						getContainingDetailsView()));				
			} else if (contentDescription instanceof EnumerationAttribute) {
				// Enumeration attributes use the generic "datatype_meta_enumeration" data type;
				// the value comes from the item as for the other kinds.
				EnumerationAttribute attribute = (EnumerationAttribute) contentDescription;
								
				detailsElements.add(AttributeUIHelper.getDetailsElement(
						moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
						"datatype_meta_enumeration",
						new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
						item.getAttribute(attribute.getAttributeID()),
						getContainingDetailsView()));				
			} else if (contentDescription instanceof LinkedModuleDataAttribute) {
				// The attribute's value is the object reached over the link type for this item
				// type and attribute. Exactly one linkable object is shown; an empty result, or
				// with assertions off any other count, shows null.
				LinkedModuleDataAttribute attribute = (LinkedModuleDataAttribute) contentDescription;
				
				GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

				String linkTypeID = linkTypeHelper.getAttributeLinkTypeID(item.getTypeID(), attribute.getAttributeID());

				Collection<ICockpitProjectData> linkedAttributeCollection = modelController.getLinkableObjects(item, linkTypeID);

				GenericModuleData linkedAttribute = null;
				if (linkedAttributeCollection.size() == 1) {
					linkedAttribute = (GenericModuleData) linkedAttributeCollection.iterator().next();
				} else {
					assert linkedAttributeCollection.isEmpty();
				}
				
				detailsElements.add(AttributeUIHelper.getLinkedModuleDataAttributeDetailsElement(
						moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
						new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
						linkedAttribute
		 			));
			} else if (contentDescription instanceof LinkedFrameDataAttribute) {
				LinkedFrameDataAttribute attribute = (LinkedFrameDataAttribute) contentDescription;

				String labelText;
				// The live view asks the platform access agent for the linked item's label. The
				// history viewer instead follows the stored link and looks up the label of the
				// frame data item that link points to.
				if (!isForHistoryViewer()) {
					IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(item, attribute.getAttributeID());
					
					// A missing label or a missing text both show as an empty string.
					if (label != null && label.getText() != null) {
						labelText = label.getText();
					} else {
						labelText = "";
					}
				} else {
					
					// History branch: the link is looked up through the same attribute link type
					// ID that the linked-module-data case uses.
					Collection<ICockpitProjectData> linkedFrameItemCollection = 
						modelController.getLinkableObjects(item, 
							GMLinkTypeHelper_Shared.getDefault(moduleID).getAttributeLinkTypeID(item.getTypeID(), attribute.getAttributeID()));

					if (!linkedFrameItemCollection.isEmpty()) {
						assert linkedFrameItemCollection.size() == 1;
						
						ICockpitProjectData linkedFrameItem = linkedFrameItemCollection.iterator().next();

						// A null entry in the result stands for a frame item that no longer
						// exists, and a fixed message is shown in place of its label.
						if (linkedFrameItem != null) {
							IRepositoryObjectReference linkedFrameItemSample = modelController.getPlatformAccessAgent().getFrameDataItem(linkedFrameItem.getTypeID(), linkedFrameItem.getUID());
							// The label is requested in the project language, while the attribute
							// caption uses the default locale.
							IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelForPlatformObject(linkedFrameItemSample, modelController.getProjectLanguage());
	
							if (label != null) {
								labelText = label.getText();
							} else {
								labelText = "";
							}
						} else {
							labelText = Messages.getString("HistoryViewer.FrameItemDoesNotExistAnymore");
						}
					} else {
						labelText = "";
					}
				}
	
				detailsElements.add(AttributeUIHelper.getLinkedFrameDataAttributeDetailsElement(
 					moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
 					new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
 					labelText
 				));
			} else if (contentDescription instanceof CalculatedAttribute) {
				// The data type is not stored on the attribute; it is derived from the calculation
				// type ID through AttributeHelper.
				CalculatedAttribute attribute = (CalculatedAttribute) contentDescription;
								
				detailsElements.add(AttributeUIHelper.getDetailsElement(
						moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".fas." + index + "." + attribute.getAttributeID(), 
						AttributeHelper.getDataTypeOfCalculatedAttribute(attribute.getCalculationTypeID()),
						new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault()), 
						item.getAttribute(attribute.getAttributeID()),
						getContainingDetailsView()));				
			}
			// Advances for every description, including separators and entries of unknown kind.
			index++;
		}
		
		return detailsElements;
	}

	/**
	 * Builds the additional-information elements for the given item. Relation, parent and children
	 * entries with nothing to show produce no element, and separators are collapsed so that no
	 * leading, doubled or trailing separator remains.
	 */
	protected List<DetailsElement> getTypeSpecificAdditionalInformationDetailsElements(ICockpitProjectData itemToShow) {
		assert itemToShow instanceof GenericModuleData : "element to be shown must be of type GenericModuleData";

		GenericModuleData item = (GenericModuleData) itemToShow;

		IModelController modelController = 
			GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>(detailsContentDescriptions_additionalInformationSegment.size());
		
		// Starts as true so that no separator is added before the first shown element, and a
		// separator right after another one is skipped. For example, sections A (all empty) and B
		// (shown) yield only B's elements.
		boolean lastElementWasSeparator = true;

		int index = 1;

		for (Object contentDescription : detailsContentDescriptions_additionalInformationSegment) {
			if (contentDescription.equals(LISTENTRY_SEPARATOR)) {
				if (!lastElementWasSeparator) {
					detailsElements.add(new DetailsElementSeparator(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".ais." + index + ".sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
					lastElementWasSeparator = true;
				}
			} else if (contentDescription instanceof DetailsContentDescriptionForRelation) {
				DetailsContentDescriptionForRelation relationContentDescription = (DetailsContentDescriptionForRelation) contentDescription;

				String linkTypeID = relationContentDescription.linkTypeID;

				List<IModuleData> linkedItems = Collections.emptyList();

				// contributionType 0 reads through getModuleData and 1 through getLinkableObjects.
				// Cross-module link types go through the project's CrossModuleLinkManager and are
				// queried only when registered, so an unregistered type stays empty and shows
				// nothing.
				if (relationContentDescription.contributionType == 0) {
					if (!relationContentDescription.isCrossModuleLinkType) {

						// The result is copied into a new ArrayList so the sort below works on a
						// mutable list of this method's own.
						linkedItems = new ArrayList<IModuleData>(CollectionUtils.getTypedCollection(
								modelController.getModuleData(item, linkTypeID),
								IModuleData.class)); 
					} else {
						CrossModuleLinkManager crossModuleLinkManager = 
							CrossModuleLinkManager.getInstance(item.getProjectUID());

						if (crossModuleLinkManager.isLinkTypeRegistered(linkTypeID)) {
							linkedItems = new ArrayList<IModuleData>(crossModuleLinkManager.getModuleDataItems(item, linkTypeID));
						}
					}					
				} else if (relationContentDescription.contributionType == 1) {
					if (!relationContentDescription.isCrossModuleLinkType) {
						linkedItems = new ArrayList<IModuleData>(CollectionUtils.getTypedCollection(
								modelController.getLinkableObjects(item, linkTypeID), 
								IModuleData.class)); 
					} else {
						CrossModuleLinkManager crossModuleLinkManager = 
							CrossModuleLinkManager.getInstance(item.getProjectUID());

						if (crossModuleLinkManager.isLinkTypeRegistered(linkTypeID)) {
							linkedItems = new ArrayList<IModuleData>(
									CrossModuleLinkManager.getInstance(item.getProjectUID()).getLinkableObjects(item, linkTypeID));
						}
					}
				}

				// A relation element is added only when at least one linked item exists.
				if (!linkedItems.isEmpty()) {
					// Desired order is the following:
					// - sort by object type 
					// - in same object type: sort by display representation
					Collections.sort(linkedItems, new Comparator<IModuleData>() {
						public int compare(IModuleData o1, IModuleData o2) {
							int typeOrder = o1.getTypeID().compareTo(o2.getTypeID());
							if (typeOrder != 0) {
								return typeOrder;
							} else {
								return o1.getDisplayRepresentation().compareTo(o2.getDisplayRepresentation());
							}
						}
					});

					DetailsValueList selectableList = new DetailsValueList();

					for (IModuleData linkedItem : linkedItems) {
						addDefaultListElementToDetailsValueListForModuleDataItem(selectableList, linkedItem);
					}

					String label = "";
					// Cross-module labels come from the link type description, with the
					// contribution name chosen by contributionType. Other relations use the role
					// name stored during initialisation.
					if (relationContentDescription.isCrossModuleLinkType) {
						ICrossModuleLinkType linkType = 
							CrossModuleLinkManager.getInstance(item.getProjectUID()).getLinkTypeDescription(linkTypeID);
						
						if (relationContentDescription.contributionType == 0) {
								label = linkType.getModuleDataContributionName().getLabel(Locale.getDefault());
							} else {
								label = linkType.getLinkableObjectContributionName().getLabel(Locale.getDefault());
							}
					} else {
						label = relationContentDescription.label;
					}

					// The ID includes the link type and the contribution type, so one relation
					// shown in both directions yields two distinct IDs.
					detailsElements.add(new DetailsElementList(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".ais." + index + "." + linkTypeID + "." + relationContentDescription.contributionType, label, selectableList));
					lastElementWasSeparator = false;		
				}
			} else if (contentDescription instanceof ParentEntry) {
				ParentEntry parentEntry = (ParentEntry)contentDescription;

				// When the item has no parent, no element is added and the separator state stays
				// unchanged.
				IModuleData parent = modelController.getParent(item);

				if (parent != null) {
					String label = null;
					// A null or empty localisation code falls back to the default label from the
					// resource messages.
					if (parentEntry.getLabel() != null && parentEntry.getLabel().length() > 0) {
						label = new LabelProvider(parentEntry.getLabel()).getLabel(Locale.getDefault());
					} else {
						label= com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages.getString("DetailsProvider.ParentEntry.DefaultLabel");
					}

					DetailsValueList detailsValue = new DetailsValueList();
					addDefaultListElementToDetailsValueListForModuleDataItem(detailsValue, parent);
					detailsElements.add(new DetailsElementList(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".ais." + index + ".parent", label, detailsValue));
					lastElementWasSeparator = false;
				}
			} else if (contentDescription instanceof AllChildrenEntry || contentDescription instanceof ChildrenOfTypeEntry) {

				// Both children kinds share the code below. Each branch fills in the label code,
				// the default label, the children and the ID suffix.
				String localisationCode = null;
				String defaultLabel = null;
				List<IModuleData> relevantChildren = new ArrayList<IModuleData>(); 
				String idExtension = null;

				if (contentDescription instanceof AllChildrenEntry) {
					AllChildrenEntry entry = ((AllChildrenEntry)contentDescription);

					localisationCode = entry.getLabel();
					defaultLabel = com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages.getString("DetailsProvider.AllChildrenEntry.DefaultLabel");
					relevantChildren.addAll(modelController.getChildren(item));
					idExtension = "allchildren";
				} else if (contentDescription instanceof ChildrenOfTypeEntry) {
					ChildrenOfTypeEntry entry = ((ChildrenOfTypeEntry)contentDescription);

					localisationCode = entry.getLabel();
					String objectTypeName = new LabelProvider(moduleDataSpecification.getObjectType(entry.getObjectTypeID()).getObjectTypeName()).getLabel(Locale.getDefault());
					// NLS.bind places the localised object type name into the default label's
					// first placeholder.
					defaultLabel = NLS.bind(com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages.getString("DetailsProvider.ChildrenOfTypeEntry.DefaultLabel"), objectTypeName);
					// Only direct children whose data type matches the requested object type are
					// collected.
					relevantChildren.addAll(modelController.getChildren(item, ClientDataFactory_TypesHelper.getDataTypeID(moduleID, entry.getObjectTypeID())));
					idExtension = "childrenoftype." + entry.getObjectTypeID();
				}

				// No element when there are no matching children.
				if (!relevantChildren.isEmpty()) {
					String label = null;
					if (localisationCode != null && localisationCode.length() > 0) {
						label = new LabelProvider(localisationCode).getLabel(Locale.getDefault());
					} else {
						label = defaultLabel;
					}

					DetailsValueList detailsValue = new DetailsValueList();
					
					Comparator<IModuleData> naturalOrderComparator =
						StandardTreeDataViewSorter.getComparatorForNaturalOrder(modelController);
					// Sorted with the natural-order comparator that StandardTreeDataViewSorter
					// provides for this model controller.
					Collections.sort(relevantChildren,naturalOrderComparator);
					
					for (IModuleData child : relevantChildren) {
						addDefaultListElementToDetailsValueListForModuleDataItem(detailsValue, child);
					}
					
					// Each "{#objectTypeID}" in the label becomes the number of descendants of
					// that type below the direct-child level. With 3 direct task children and 10
					// task descendants, "{0} tasks, {#task} nested" becomes "{0} tasks, 7 nested",
					// and the NLS.bind below turns it into "3 tasks, 7 nested". A "{#" without a
					// closing "}" ends the expansion and leaves the rest unchanged.
					if (label != null) {
						int childcountIndexStart = label.indexOf("{#"); //$NON-NLS-1$
						while (childcountIndexStart >= 0) {
							int childcountIndexEnd = label.indexOf("}", childcountIndexStart); //$NON-NLS-1$
							if (childcountIndexEnd < 0) {
								break;
							}

							String objectTypeID = label.substring(childcountIndexStart+2, childcountIndexEnd);

							String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectTypeID);
							
							int numberOfChildrenRecursively = 
								modelController.getNumberOfAllDescendants(item, dataTypeID) -
								modelController.getChildren(item, dataTypeID).size();
							
							label = label.substring(0, childcountIndexStart) + numberOfChildrenRecursively + label.substring(childcountIndexEnd + 1);
							
							// Scans again from the start of the rewritten label, since the
							// replacement changed the string length and the positions after it.
							childcountIndexStart = label.indexOf("{#"); //$NON-NLS-1$
						}
						// {0} receives the number of children listed, which for
						// ChildrenOfTypeEntry counts only direct children of that type.
						label = NLS.bind(label, Integer.valueOf(relevantChildren.size()));
					}

					detailsElements.add(new DetailsElementList(moduleID + "." + objectTypeSpecification.getObjectTypeID() + ".ais." + index + "." + idExtension, label, detailsValue));
					lastElementWasSeparator = false;
				}
			}
			// Advances for every description, including suppressed separators and entries that
			// produced no element, so IDs follow description positions.
			index++;
		}

		// A true flag with a non-empty list means the last added element is a separator; it is
		// removed so the list never ends with one. For example, A shown, sep, B empty gives just
		// A.
		if (lastElementWasSeparator && !detailsElements.isEmpty()) {
			detailsElements.remove(detailsElements.size() - 1);
		}

		return detailsElements;
	}
	
	/**
	 * Each entry shows the item's display representation and status icon. Its selector points at
	 * the item within the containing details view, so choosing an entry can navigate to it.
	 */
	private void addDefaultListElementToDetailsValueListForModuleDataItem(DetailsValueList detailsValue, IModuleData item) {
		detailsValue.addListElement(
				item.getDisplayRepresentation(), 
				item.getStatusDependentIcon().getImage(),
				new ListEntryParameter(new CockpitProjectDataSelector(item, getContainingDetailsView()), null, null));
	}

	/**
	 * Accepts only GenericModuleData items that still exist in their project's model controller,
	 * checked by type ID and UID.
	 */
	public boolean canBeDisplayed(ICockpitProjectData elementToShow) {
		
		if (!(elementToShow instanceof GenericModuleData)) {
			return false;
		}
		
		GenericModuleData item = (GenericModuleData) elementToShow;

		IModelController modelController = 
			GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());

		return modelController.itemExists(item.getTypeID(), item.getUID());
	}

	/**
	 * Adds GenericModuleData to the types inherited from the superclass. This requires the
	 * collection returned by super to accept additions.
	 */
	@Override
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		Collection<Class<?>> types = super.getDataTypesThatTriggerRefresh();
		
		types.addAll(Arrays.asList(new Class<?>[] {
				GenericModuleData.class}));
		
		return types;
	}

	/**
	 * Uses the same project-manager lookup the other methods perform inline, keyed by project UID.
	 */
	protected IModelController getModelController(String projectUID) {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
	}	

	// relation entry of the additional information segment, prepared for display
	private static class DetailsContentDescriptionForRelation {
		/**
		 * Null for cross-module links, whose label is read from the link manager at render time.
		 */
		String label;
		/**
		 * May be null when the relation was of neither known kind.
		 */
		String linkTypeID;
		/**
		 * Set from the participant index chosen by the entry's direction, where "referring-items"
		 * gives 0.
		 */
		int contributionType; // 0: module data contribution, 1: linkable object contribution
		boolean isCrossModuleLinkType;

		public DetailsContentDescriptionForRelation(String label, String linkTypeID, int contributionType, boolean isCrossModuleLinkType) {
			this.label = label;
			this.linkTypeID = linkTypeID;
			this.contributionType = contributionType;
			this.isCrossModuleLinkType = isCrossModuleLinkType;
		}
	}

}
