/*
 * Supplies the cell text and cell images of a generic module's tree data view from the columns of
 * a TableTreeDataView spec. For a row element and a column ID, both public methods look up the
 * Column and pick the ColumnContent set for the element's short type ID. They then branch on the
 * kind of content: attribute, module-data relation, or model-element link. Values come from the
 * element itself or from the model controller for the element's project UID. Elements that are not
 * GenericModuleData get no image and empty text.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AttributeColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MELinkColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.IModuleFixColumnProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.resources.IIconResource;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class DataViewLabelProvider implements IModuleFixColumnProvider {
	private final String moduleID;
	/**
	 * Column definitions that both public methods resolve column IDs against.
	 */
	private final TableTreeDataView dataViewSpec;

	public DataViewLabelProvider(final String moduleID, final TableTreeDataView dataViewSpec) {
		this.moduleID = moduleID;
		this.dataViewSpec = dataViewSpec;
	}

	/**
	 * Returns a registry-managed image for the cell, or null when the column shows no image for
	 * this element.
	 */
	public Image getColumnImage(final IModuleData element, final String columnID) {

		if (element instanceof GenericModuleData) {
			final GenericModuleData item = (GenericModuleData)element;
			final String cockpitTypeID = item.getTypeID();
			final String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(cockpitTypeID);

			final Column columnSpec = (Column)dataViewSpec.getColumnProvider(columnID);

			// Compared by identity, so only the spec's first column provider shows the element's
			// status-dependent icon, whatever its content settings.
			if (columnSpec == dataViewSpec.getColumnProviderList().get(0)) {
				return item.getStatusDependentIcon().getImage();
			} else {
				// If the column has no content for this short type ID, none of the instanceof
				// checks match and the method returns null.
				final ColumnContent columnContent = columnSpec.getColumnContent(shortTypeID);

				if (columnContent instanceof AttributeColumnContent) {
					final String attributeID = ((AttributeColumnContent)columnContent).getAttributeID();

					ImageDescriptor imageDescriptor = null;
					boolean isEnumerationAttribute = false;
					// Only simple attributes that are discrete get their display image here.
					if (item.getTypeDescription().isSimpleAttribute(attributeID)) {
						final IModuleDataAttribute attribute = item.getAttribute(attributeID);
						if (attribute instanceof ModuleDataAttributeDiscrete) {
							imageDescriptor = ((ModuleDataAttributeDiscrete)attribute).getDisplayImageDescriptor();
							// Setting the flag skips the attribute-icon fallback below, even when
							// the discrete attribute's descriptor is null.
							isEnumerationAttribute = true;
						}
					}

					if (!isEnumerationAttribute) {
						final IIconResource attributeIcon = item.getAttributeIcon(attributeID);
						if (attributeIcon != null) {
							imageDescriptor = attributeIcon.getImageDescriptor();
						}
					}

					if (imageDescriptor != null) {
						// Descriptors are turned into images through the plugin's shared
						// descriptor registry.
						return GenericModulePlugin.getDefault().getImageDescriptorRegistry().get(imageDescriptor);
					} else {
						return null;
					}
				} else if (columnContent instanceof MELinkColumnContent) {
					final MELinkColumnContent meLinkColumnContent = (MELinkColumnContent)columnContent;
					// Only the "link-icon" presentation draws an image; the other link
					// presentations are rendered as text by getColumnText.
					if (meLinkColumnContent.getMELinkPresentationType().equals("link-icon")) { //$NON-NLS-1$
						final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
						final Collection<ICockpitProjectData> linkedItems = getLinkedModelElements(item, cockpitTypeID, modelController);
						if (!linkedItems.isEmpty()) {
							// One icon marks "linked", whether there is one linked model element
							// or many.
							return GenericModulePlugin.getDefault().getImageDescriptorRegistry().get(GenericModulePlugin.getDefault().getImageDescriptor_("link.gif")); //$NON-NLS-1$
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the cell text; when no branch sets a value, the text stays the empty string set
	 * below.
	 */
	public String getColumnText(final IModuleData element, final String columnID) {
		String text = ""; //$NON-NLS-1$

		if (element instanceof GenericModuleData) {
			final GenericModuleData item = (GenericModuleData)element;
			final String cockpitTypeID = item.getTypeID();
			final String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(cockpitTypeID);

			final Column columnSpec = (Column)dataViewSpec.getColumnProvider(columnID);
			final ColumnContent columnContent = columnSpec.getColumnContent(shortTypeID);
			// The model controller is per project, picked by the element's project UID, and gives
			// the project language and the link queries.
			final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(item.getProjectUID());

			if (columnContent instanceof AttributeColumnContent) {
				final String attributeID = ((AttributeColumnContent)columnContent).getAttributeID();

				// Simple and calculated attributes are rendered in the project's language.
				if (item.getTypeDescription().isSimpleAttribute(attributeID) || item.getTypeDescription().isCalculatedAttribute(attributeID)) {
					final IModuleDataAttribute attribute = item.getAttribute(attributeID);
					text = attribute.getDisplayStringRepresentation(modelController.getProjectLanguage());
				} else if (item.getTypeDescription().isLinkedModuleDataAttribute(attributeID)) {
					final Collection<ICockpitProjectData> moduleDataCollection = modelController.getLinkableObjects(item, item.getTypeDescription().getLinkTypeIDForLinkedModuleDataAttribute(attributeID));
					// Exactly one linked object shows its display representation. Otherwise the
					// assertion expects none, and the text stays empty.
					if (moduleDataCollection.size() == 1) {
						final IModuleData moduleData = (IModuleData)moduleDataCollection.iterator().next();
						text = moduleData.getDisplayRepresentation();
					} else {
						assert moduleDataCollection.size() == 0;
					}
				} else if (item.getTypeDescription().isLinkedFrameDataAttribute(attributeID)) {
					final IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(item, attributeID);
					// A missing label, or a label with no text, leaves the cell empty.
					if (label != null && label.getText() != null) {
						text = label.getText();
					}
				}
			} else if (columnContent instanceof MDRelationColumnContent) {
				final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(item.getGenericModuleID()).getRelationLinkTypeID(((MDRelationColumnContent)columnContent).getModuleDataRelationTypeID());
				Collection<ICockpitProjectData> linkedItems;
				// "referred-items" lists the objects this element links to; any other direction
				// uses getModuleData with the same link type.
				if (((MDRelationColumnContent)columnContent).getDirection().equals("referred-items")) { //$NON-NLS-1$
					linkedItems =  modelController.getLinkableObjects(item, linkTypeID);
				} else {
					linkedItems = modelController.getModuleData(item, linkTypeID);
				}

				final String attributeID = ((MDRelationColumnContent)columnContent).getAttributeID();

				final StringBuilder textBuilder = new StringBuilder();
				boolean first = true;

				// Joins the chosen attribute of each linked item with ", ". Two items with values
				// "A" and "B" give "A, B", and no items give "".
				for (final ICockpitProjectData linkedItem : linkedItems) {
					if (!first) {
						textBuilder.append(", "); //$NON-NLS-1$
					} else {
						first = false;
					}

					textBuilder.append(((IModuleData)linkedItem).getAttribute(attributeID).getDisplayStringRepresentation(modelController.getProjectLanguage()));
				}

				text = textBuilder.toString();

			} else if (columnContent instanceof MELinkColumnContent) {
				final MELinkColumnContent meLinkColumnContent = (MELinkColumnContent)columnContent;
				// "link-icon" columns get empty text, because getColumnImage shows the icon
				// instead.
				if (!meLinkColumnContent.getMELinkPresentationType().equals("link-icon")) { //$NON-NLS-1$
					final Collection<ICockpitProjectData> linkedItems = getLinkedModelElements(item, cockpitTypeID, modelController);
					if (meLinkColumnContent.getMELinkPresentationType().equals("link-yesno")) { //$NON-NLS-1$
						if (!linkedItems.isEmpty()) {
							text = Messages.getString("DataViewLabelProvider.MELinkColumnContent.IsLinkedToModelElements"); //$NON-NLS-1$
						} else {
							text = Messages.getString("DataViewLabelProvider.MELinkColumnContent.IsNotLinkedToModelElements"); //$NON-NLS-1$
						}
					} else if (meLinkColumnContent.getMELinkPresentationType().equals("link-number")) { //$NON-NLS-1$
						// The number of linked elements, so three linked model elements show "3".
						text = Integer.toString(linkedItems.size());
					} else if (meLinkColumnContent.getMELinkPresentationType().equals("link-list")) { //$NON-NLS-1$
						final StringBuilder textBuilder = new StringBuilder();
						boolean first = true;

						// Same joining as in the relation branch, but using each linked element's
						// name; an unknown presentation type leaves the text empty.
						for (final ICockpitProjectData linkedItem : linkedItems) {
							if (!first) {
								textBuilder.append(", "); //$NON-NLS-1$
							} else {
								first = false;
							}

							textBuilder.append(((IUniqueElement)linkedItem).getElementName());
						}

						text = textBuilder.toString();
					}
				}
			}
		}

		// Every path, including the empty default, passes through this step before returning.
		text = StringUtil.removeNewlines(text);

		return text;
	}




	/**
	 * Looks up the model-element link type for the element's module and full type ID, then returns
	 * the objects linked through it.
	 */
	private final static Collection<ICockpitProjectData> getLinkedModelElements(final GenericModuleData item, final String cockpitTypeID, final IModelController modelController) {
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(item.getGenericModuleID()).getModelElementLinkTypeID(cockpitTypeID);
		return modelController.getLinkableObjects(item, linkTypeID);
	}
}
