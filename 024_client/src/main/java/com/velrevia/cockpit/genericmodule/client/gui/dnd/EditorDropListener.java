/*
 * Decides whether dragged module items may be dropped onto a unique element, and creates the link
 * when they are. The drop check walks the payload and looks up each item's cardinality in the map
 * shared with EditorDragSupport. It compares that cardinality against the item's existing links.
 * Both createLink and getExistingLinksForModuleDataItem find the model controller for the item's
 * own project and use the model element link type for the item's type.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractEditorDropListener;

import java.util.Collection;
import java.util.Map;

public class EditorDropListener extends AbstractEditorDropListener {

	/**
	 * The only mode offered when every cardinality check passes, before it is masked with the
	 * allowed modes.
	 */
	private static final int defaultMode = 4;

	final private String moduleID;

	/**
	 * The same instance the EditorDragSupport built, keyed by data type ID.
	 */
	final private Map<String, String> map_linkableObjectCockpitType_cardinality;

	final private GMLinkTypeHelper_Shared linkTypeHelper;


	public EditorDropListener(String moduleID, Map<String, String> map_linkableObjectCockpitType_cardinality) {
		this.moduleID = moduleID;
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		this.map_linkableObjectCockpitType_cardinality = map_linkableObjectCockpitType_cardinality;
	}

	@Override
	public int isDropOnUniqueElementAllowed(IUniqueElement uniqueElement, int modesAllowed, int modeWished, Object payLoad) {

		boolean cardinalityOk = true;

		// A null or non-collection payload refuses the drop with mode 0.
		if (payLoad != null && payLoad instanceof Collection) {
			for (Object payloadItem : (Collection<?>)payLoad) {
				// Every element is cast to GenericModuleData, and its type is expected to be a key
				// in the cardinality map.
				GenericModuleData item = (GenericModuleData)payloadItem;

				String cardinality = map_linkableObjectCockpitType_cardinality.get(item.getTypeID());
				Collection<? extends EOLink> existingLinks = getExistingLinksForModuleDataItem(item);

				// For any cardinality other than "none-or-one", an item may have many links, but
				// not a second link to the same element.
				if (!cardinality.equals("none-or-one")) { //$NON-NLS-1$

					for (EOLink link : existingLinks) {
						String linkableObjectsUID = link.getLinkableObjectUID();
						String uniqueElementsUID = uniqueElement.getUID();

						// Any one matching link is enough to refuse, so the remaining links and
						// items are skipped.
						if (uniqueElementsUID.equals(linkableObjectsUID)) {
							cardinalityOk = false;
							break;
						}
					}

					if (!cardinalityOk) {
						break;
					}

				} else {
					// For "none-or-one", any existing link refuses, whatever it targets. For
					// example, an item already linked to element A may not be dropped on B under
					// "none-or-one". Under any other cardinality it may be dropped on B but still
					// not on A.
					if (existingLinks.size() >= 1)	{
						cardinalityOk = false;
						break;
					}
				}
			}
		} else {
			cardinalityOk = false;
		}

		// modeWished is not consulted; for example, with modesAllowed 6 the result is 4 & 6 = 4,
		// and with modesAllowed 3 it is 4 & 3 = 0.
		int mode = cardinalityOk ? EditorDropListener.defaultMode : 0;

		mode &= modesAllowed;

		return mode;

	}

	@Override
	protected void createLink(final IUniqueElement uniqueElement, Object moduleDataItem) {
		 final GenericModuleData element = (GenericModuleData)moduleDataItem;

		 // The controller comes from the dropped item's project, not from the editor.
		 IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(element.getProjectUID());

		 // A final copy lets the anonymous Runnable capture the controller.
		 final IModelController modelController2 = modelController;
		 // The link is created inside a transaction of the item's project controller.
		 modelController.executeTransaction(
				 new Runnable() {
					@Override
					public void run() {
						modelController2.createLink(uniqueElement.getUID(), element, linkTypeHelper.getModelElementLinkTypeID(element.getTypeID()));
					}

				});
	}

	@Override
	protected Collection<? extends EOLink> getExistingLinksForModuleDataItem(Object moduleDataItem) {
		GenericModuleData item = (GenericModuleData)moduleDataItem;

		IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		// Only links of the item's own model element link type are returned, so links of other
		// types do not affect the cardinality check.
		Collection<? extends EOLink> existingLinks = modelController.getLinksForModuleDataItem(item, linkTypeHelper.getModelElementLinkTypeID(item.getTypeID()));
		return existingLinks;
	}

}
