/*
 * Supplies the contents of a link view: subclasses fetch the linked module data, and this base
 * class can prune the entries that data view filters would hide, then drops any entry left empty.
 * A flag, set through the enable, disable and toggle methods, decides whether the three-argument
 * getLinkedModuleData applies those filters. The provider also acts as its own link type filter,
 * excluding whatever link types the subclass reports as module data links. A static helper checks
 * whether an element or its related elements carry links of given types.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IndirectLinksContainer;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.JFaceViewerDataView;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILinkTypeFilter;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractLinkContentProvider implements ILinkContentProvider, ILinkTypeFilter {

	/**
	 * Starts false, so filtering is off until enabled; only the three-argument getLinkedModuleData
	 * reads it.
	 */
	private boolean enableDataViewFilters;
	private final IUserInterface UI;

	public AbstractLinkContentProvider(IUserInterface UI) {
		enableDataViewFilters = false;

		this.UI = UI;
	}
	
	public void disableDataViewFilters() {
		enableDataViewFilters = false;
	}
	
	public void enableDataViewFilters() {
		enableDataViewFilters = true;
	}
	
	public void toggleDataViewFilters() {
		enableDataViewFilters = !enableDataViewFilters;
	}

	/**
	 * Edits the subclass's list in place, so that list must support Iterator.remove. Filtering
	 * runs before the emptiness check, so an entry emptied by filtering is dropped too; with
	 * applyDataViewFilters false, only entries that were already empty are removed.
	 */
	public List<? extends IModuleLinkViewContent> getLinkedModuleData(final IUniqueElement element, final Collection containedElements, final Collection containerElements, final boolean applyDataViewFilters) {

		final List<? extends IModuleLinkViewContent> moduleDataLinks = doGetLinkedModuleData(element, containedElements, containerElements);
		
		final Iterator<? extends IModuleLinkViewContent> i = moduleDataLinks.iterator();
		while(i.hasNext()) {
			final IModuleLinkViewContent linkViewContent = i.next();
			if(applyDataViewFilters) {
				filterLinkViewContent(linkViewContent);
			}

			if(linkViewContent.isEmpty()) {
				i.remove();
			}
		}
		
		return moduleDataLinks;
	}
	
	public final List<? extends IModuleLinkViewContent> getLinkedModuleData(final IUniqueElement element, final Collection containedElements, final Collection containerElements) {
		return getLinkedModuleData(element, containedElements, containerElements, enableDataViewFilters);
	}
	
	protected abstract List<? extends IModuleLinkViewContent> doGetLinkedModuleData(IUniqueElement element, Collection<? extends IUniqueElement> containedElements, Collection<? extends IUniqueElement> containerElements);

	/**
	 * Returns this provider itself, so exclusion decisions come from isLinkTypeToExclude.
	 */
	public ILinkTypeFilter getFilterForModuleDataLinkTypes() {
		return this;
	}

	/**
	 * A link type is excluded exactly when the subclass reports it as a module data link type.
	 */
	public boolean isLinkTypeToExclude(final String linkTypeID) {
		return isLinkedModuleDataLinkType(linkTypeID);
	}
	
	protected abstract boolean isLinkedModuleDataLinkType(String linkTypeID);
	
	protected void filterLinkViewContent(final IModuleLinkViewContent linkViewContent) {
		assert linkViewContent != null : "linkViewContent must not be null";

		final AbstractDataView[] dataViews = UI.getDataViews(false);
		// With no data views there is nothing to filter against, so the content stays unchanged.
		if(dataViews == null || dataViews.length <= 0) return;
		
		final Iterator contentIterator = linkViewContent.iterator();
		while(contentIterator.hasNext()) {
			final Object contentPart = contentIterator.next();
			// An indirect links container is pruned item by item and is removed as a whole once
			// none of its items remain. Plain module data is removed directly, and any other kind
			// of part is left alone.
			if(contentPart instanceof IndirectLinksContainer) {
				final Iterator indirectLinksIterator = ((IndirectLinksContainer)contentPart).getLinkedModuleData().iterator();
				
				while(indirectLinksIterator.hasNext()) {
					final IModuleData item = (IModuleData) indirectLinksIterator.next();
					if(isFiltered(item, dataViews)) {
						indirectLinksIterator.remove();
					}
				}
				if(((IndirectLinksContainer)contentPart).getLinkedModuleData().isEmpty()) {
					contentIterator.remove();
				}
			}
			else if(contentPart instanceof IModuleData) {
				if(isFiltered((IModuleData)contentPart, dataViews)) {
					contentIterator.remove();
				}
			}
		}
	}
	
	/**
	 * An item counts as filtered if any JFace viewer data view returns nothing for a one-item set;
	 * other view kinds are ignored. Example: the first view keeps the item and the second drops
	 * it, so the result is true.
	 */
	private boolean isFiltered(final IModuleData item, final AbstractDataView[] dataViews) {
		for(final AbstractDataView dataView : dataViews) {
			if(dataView instanceof JFaceViewerDataView) {
				if(((JFaceViewerDataView)dataView).applyFilters(Collections.singleton(item)).isEmpty()) {
					return true;
				}
			}
		}
		
		return false;
	}

	protected IUserInterface getModuleUserInterface() {
		return UI;
	}
	
	/**
	 * Checks the element first, then the contained and container elements, against every link
	 * type, and returns true at the first non-empty link lookup. An empty linkTypeIDs gives false.
	 * The list is sized up front for all the elements.
	 */
	protected final static boolean hasLinkedInformation(final IUniqueElement uniqueElement, final Collection<IUniqueElement> containedElements, final Collection<IUniqueElement> containerElements, final IModelController modelController, final Collection<String> linkTypeIDs) {
		final Collection<IUniqueElement> allUniqueElements = new ArrayList<IUniqueElement>(1 + containedElements.size() + containerElements.size());
		allUniqueElements.add(uniqueElement);
		allUniqueElements.addAll(containedElements);
		allUniqueElements.addAll(containerElements);
		
		for (final IUniqueElement currentUniqueElement : allUniqueElements) {
			for (final String linkType : linkTypeIDs) {
				if(!modelController.getLinksForLinkableObject(currentUniqueElement.getUID(), linkType).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
	
}
