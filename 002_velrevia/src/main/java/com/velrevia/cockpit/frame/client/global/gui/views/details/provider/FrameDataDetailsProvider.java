/*
 * Extends the frame attribute details with lists of the data linked to the shown item. An
 * InfolinkDetailsProviderPlugin is set up from the workbench site during init. Afterwards, each
 * build of the fixed attribute section appends the link elements to the superclass's elements.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Frame details provider that additionally adds details elements for the
 * data linked to the displayed item.
 */
public class FrameDataDetailsProvider extends FrameDetailsProvider {

	/**
	 * Each provider instance has its own helper. The helper has no content provider until init
	 * calls setup, so init must run before getFixAttributeDetailsElements.
	 */
	private final InfolinkDetailsProviderPlugin infolinkDetailsProviderPlugin = new InfolinkDetailsProviderPlugin();

	public FrameDataDetailsProvider() {
		super();
	}

	public FrameDataDetailsProvider(final String id_) {
		super(id_);
	}

	@Override
	protected void init(final IWorkbenchPartSite site_, final IMemento memento) {
		super.init(site_, memento);

		// Passing false for limitedTextLength when the helper builds its link content provider.
		this.infolinkDetailsProviderPlugin.setup(site_, false);
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {

		final List<DetailsElement> detailsElements = super.getFixAttributeDetailsElements(itemToShow);

		final DetailsView containingDetailsView = getContainingDetailsView();
		// Link elements are appended after the attribute elements, so they appear below them in
		// the same list.
		this.infolinkDetailsProviderPlugin.addInfolinkDetailsElements(itemToShow, containingDetailsView, detailsElements);

		return detailsElements;
	}
}
