/*
 * Decides whether dropped module data may be linked to an editor's unique element, and creates the
 * links. The check walks every existing link of each payload item and refuses if any link already
 * points at the element's UID. Otherwise it offers the default mode masked by the allowed modes.
 * Dropping calls createLink once for each payload item.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.frame.shared.message.EOLink;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractEditorDropListener implements IDropListener {
	/**
	 * Mode offered when linking is allowed. With modesAllowed 6 the result is 4 & 6 = 4; with
	 * modesAllowed 3 it is 0, so the drop is refused.
	 */
	private static final int defaultMode = 4;
	
	public int isDropOnUniqueElementAllowed(IUniqueElement uniqueElement, int modesAllowed, int modeWished, Object payLoad)
	{
		boolean cardinalityOk = true;
		
		if(payLoad != null && payLoad instanceof Collection) {
			for (Iterator itemIterator = ((Collection) payLoad).iterator(); itemIterator.hasNext();) {
				Collection existingLinks = getExistingLinksForModuleDataItem(itemIterator.next());
				// Items for which the subclass returns null links are treated as having no
				// conflicting link.
				if(existingLinks != null) {
					for (Iterator linkIterator = existingLinks.iterator(); linkIterator.hasNext();) {
						EOLink link = (EOLink) linkIterator.next();
						String linkableObjectsUID = link.getLinkableObjectUID();
						String uniqueElementsUID = uniqueElement.getUID();
						if (uniqueElementsUID.equals(linkableObjectsUID)) {
							cardinalityOk = false;
							break;
						}
					}
					if (!cardinalityOk) {
						break;
					}
				}
			}
		} else {
			// A null or non-collection payload always results in mode 0.
			cardinalityOk = false;
		}
		
		int mode = cardinalityOk ? defaultMode : 0;
		return mode & modesAllowed;
	}
	
	public boolean dropOnUniqueElement(IUniqueElement uniqueElement, int modesAllowed, int mode, Object payLoad)
	{
		if(payLoad instanceof Collection) {
			for (Iterator i = ((Collection) payLoad).iterator(); i.hasNext();) {
				Object moduleDataItem = i.next();
				createLink(uniqueElement, moduleDataItem);
			}

			// Returns true for any collection payload, including an empty one, whatever createLink
			// did.
			return true;
		} else {
			return false;
		}
	}
	
	protected abstract Collection<? extends EOLink> getExistingLinksForModuleDataItem(Object moduleDataItem);

	protected abstract void createLink(IUniqueElement uniqueElement, Object moduleDataItem);


}
