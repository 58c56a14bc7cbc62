/*
 * Builds the expandable lists of data linked to an item for the details view. One of the two setup
 * methods must run before the item is added, because both fill the provider fields that
 * addInfolinkDetailsElements uses. For an item, the link content provider's children are split
 * into direct links and indirect links, which are further split into links via a component and via
 * a structure. Each group is sorted case-insensitively by label. The result is a separator plus up
 * to three expandable lists, whose entries carry a drag source and an optional unlink action.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.gui.views.details.CockpitProjectDataSelector;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementExpandableList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.dnd.ViewItemDragSourceListener;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IndirectLinksContainer;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.LinkViewContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ModuleLinkViewContribution;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.UnlinkAction;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.Messages;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.viewers.CachingLabelProvider;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.DND;
import org.eclipse.ui.IWorkbenchPartSite;

public class InfolinkDetailsProviderPlugin {

	/**
	 * Icon locations are read from message keys, and the icons are shared by all instances.
	 */
	private static final IStreamResource LINKED_DATA_IMAGE = new URLResource(FramePlugin.getIconURL(Messages.getString("DetailsViewProvider.LinkedData.Image"))); //$NON-NLS-1$
	private static final IStreamResource DATA_LINKED_TO_COMPONENT_IMAGE = new URLResource(FramePlugin.getIconURL(Messages.getString("DetailsViewProvider.DataLinkedToComponent.Image"))); //$NON-NLS-1$
	private static final IStreamResource DATA_LINKED_TO_STRUCTURE_IMAGE = new URLResource(FramePlugin.getIconURL(Messages.getString("DetailsViewProvider.DataLinkedToStructure.Image"))); //$NON-NLS-1$

	/**
	 * The same object serves as both content provider and label provider. It is null until a setup
	 * method runs.
	 */
	private LinkViewContentProvider infoLinkLabelAndContentProvider;
	private ModuleLinkViewContribution moduleLinkViewContribution;

	/**
	 * Lets a caller reuse providers it already owns instead of creating new ones from a site.
	 */
	public void setup(final LinkViewContentProvider infoLinkLabelAndContentProvider, final ModuleLinkViewContribution moduleLinkViewContribution) {
		this.infoLinkLabelAndContentProvider = infoLinkLabelAndContentProvider;
		this.moduleLinkViewContribution = moduleLinkViewContribution;
	}

	public void setup(final IWorkbenchPartSite site, final boolean limitedTextLength) {
		// The contribution is created first because the content provider is built from it.
		this.moduleLinkViewContribution = new ModuleLinkViewContribution(site);
		this.infoLinkLabelAndContentProvider = new LinkViewContentProvider(this.moduleLinkViewContribution, limitedTextLength);
	}

	public void addInfolinkDetailsElements(final ICockpitProjectData itemToShow, final DetailsView containingDetailsView, final List<DetailsElement> detailsElements) {

		// A new wrapper is built for each call and shared by the comparator and the list builder,
		// so both use the same label source for this item.
		final CachingLabelProvider cachingInfoLinkLabelProvider = new CachingLabelProvider(this.infoLinkLabelAndContentProvider);

		final CompareLabelIgnoreCaseCockpitProjectDataComparator ueLinkedDataComparator = new CompareLabelIgnoreCaseCockpitProjectDataComparator(
				cachingInfoLinkLabelProvider);

		addInfoLinkDetailsElement(containingDetailsView, itemToShow, cachingInfoLinkLabelProvider, ueLinkedDataComparator, detailsElements);
	}

	public void addInfoLinkDetailsElement(final DetailsView containingDetailsView, final ICockpitProjectData itemToShow,
			final CachingLabelProvider cachingInfoLinkLabelProvider, final CompareLabelIgnoreCaseCockpitProjectDataComparator ueLinkedDataComparator,
			final List<DetailsElement> detailsElements) {
		// The content provider is asked for elements using a one-item input list holding only the
		// shown item.
		final List<ICockpitProjectData> itemsToShow = new ArrayList<>(1);
		itemsToShow.add(itemToShow);
		// The returned elements are discarded; this call is made before hasChildren and
		// getChildren are asked about the item.
		this.infoLinkLabelAndContentProvider.getElements(itemsToShow);

		if (this.infoLinkLabelAndContentProvider.hasChildren(itemToShow)) {
			final List<ICockpitProjectData> directLinks = new LinkedList<>();
			final List<ICockpitProjectData> indirectLinksForComponent = new LinkedList<>();
			final List<ICockpitProjectData> indirectLinksForStructure = new LinkedList<>();

			// each child is either a list of linked data or a single linked data item
			for (final Object linkedDataPackage : this.infoLinkLabelAndContentProvider.getChildren(itemToShow)) {
				List<?> linkedDataPackageAsList;
				// A child that is a list is used as it is; any other child is wrapped in a
				// one-element list so both cases share the loop below.
				if (linkedDataPackage instanceof List) {
					linkedDataPackageAsList = (List<?>) linkedDataPackage;
				} else {
					linkedDataPackageAsList = Collections.singletonList(linkedDataPackage);
				}

				// Sorts the package in place. The comparator orders only pairs where both are
				// ICockpitProjectData, and every other pair compares equal.
				Collections.sort(linkedDataPackageAsList, ueLinkedDataComparator);
				for (final Object linkedDataItem : linkedDataPackageAsList) {
					// A container expands into its module data, sorted within that container, and
					// goes to the component or structure group according to isLinkedToComponent.
					// Every other item is a direct link.
					if (linkedDataItem instanceof IndirectLinksContainer) {
						final List<ICockpitProjectData> indirectlyLinkedData = ((IndirectLinksContainer) linkedDataItem).getLinkedModuleData();
						Collections.sort(indirectlyLinkedData, ueLinkedDataComparator);

						if (((IndirectLinksContainer) linkedDataItem).isLinkedToComponent()) {
							// Containers are appended one after another, so each block is sorted
							// but the combined group is not. For example, containers [b, c] then
							// [a] give [b, c, a].
							indirectLinksForComponent.addAll(indirectlyLinkedData);
						} else {
							indirectLinksForStructure.addAll(indirectlyLinkedData);
						}
					} else {
						directLinks.add((ICockpitProjectData) linkedDataItem);
					}
				}
			}

			// One separator precedes the link lists, and it is added only if at least one group
			// has entries.
			if (!directLinks.isEmpty() || !indirectLinksForComponent.isEmpty() || !indirectLinksForStructure.isEmpty()) {
				detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			}

			if (!directLinks.isEmpty()) {
				// The label is bound with the group size; for example, three direct links put 3
				// into the message's placeholder.
				detailsElements.add(new DetailsElementExpandableList("DetailsViewProvider.LinkedData", //$NON-NLS-1$
						NLS.bind(Messages.getString("DetailsViewProvider.LinkedData.Label"), new Integer(directLinks.size())), //$NON-NLS-1$
						createDetailsValue(containingDetailsView, directLinks, itemToShow, cachingInfoLinkLabelProvider), LINKED_DATA_IMAGE));
			}
			if (!indirectLinksForComponent.isEmpty()) {
				detailsElements.add(new DetailsElementExpandableList("DetailsViewProvider.DataLinkedToComponent", //$NON-NLS-1$
						NLS.bind(Messages.getString("DetailsViewProvider.DataLinkedToComponent.Label"), new Integer(indirectLinksForComponent.size())), //$NON-NLS-1$
						createDetailsValue(containingDetailsView, indirectLinksForComponent, itemToShow, cachingInfoLinkLabelProvider),
						DATA_LINKED_TO_COMPONENT_IMAGE));
			}
			if (!indirectLinksForStructure.isEmpty()) {
				detailsElements.add(new DetailsElementExpandableList("DetailsViewProvider.DataLinkedToStructure", //$NON-NLS-1$
						NLS.bind(Messages.getString("DetailsViewProvider.DataLinkedToStructure.Label"), new Integer(indirectLinksForStructure.size())), //$NON-NLS-1$
						createDetailsValue(containingDetailsView, indirectLinksForStructure, itemToShow, cachingInfoLinkLabelProvider),
						DATA_LINKED_TO_STRUCTURE_IMAGE));
			}
		}
	}

	private DetailsValueList createDetailsValue(final DetailsView containingDetailsView, final List<ICockpitProjectData> linkedData,
			final ICockpitProjectData uniqueElement, final ILabelProvider infoLinkLabelProvider) {
		final DetailsValueList detailsValue = new DetailsValueList();

		for (final ICockpitProjectData linkedItem : linkedData) {
			UnlinkAction unlinkAction = null;

			// With a non-null element, each entry gets an unlink action set up for the pair
			// (element, linked item). Otherwise the entry gets null instead of a context item
			// list.
			if (uniqueElement != null) {
				unlinkAction = new UnlinkAction(this.moduleLinkViewContribution, containingDetailsView.getSite());
				unlinkAction.update(uniqueElement, linkedItem);
			}

			ViewItemDragSourceListener listener;
			// Dragging an entry offers the linked item as a copy operation.
			listener = new ViewItemDragSourceListener(AbstractDetailsProvider2.createSelectionProvider(linkedItem), DND.DROP_COPY);

			// Each entry takes its text and image from the given label provider, and its selector
			// lets the entry select the linked item in the details view.
			detailsValue.addListElement(infoLinkLabelProvider.getText(linkedItem),
					infoLinkLabelProvider.getImage(linkedItem), new ListEntryParameter(new CockpitProjectDataSelector(linkedItem, containingDetailsView),
							unlinkAction != null ? Collections.singletonList(new ActionContributionItem(unlinkAction)) : null, listener));
		}
		return detailsValue;
	}

}
