/*
 * Builds the details-view content for a web link: a fixed title, one clickable URL row, then a
 * separator and the name, state and keywords of the parent DocumentContainer. There is only one
 * URL, so that row is always the one that opens the link through an OpenResourceLocatorRunnable.
 * The provider accepts only RLWebLink items that the model controller reports as existing.
 */
package com.velrevia.cockpit.documentmodule.client.gui.detailsprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider.ModuleDetailsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class DetailsProviderWebLink extends ModuleDetailsProvider {
	
	protected List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData currentElementToShow) {
		assert currentElementToShow instanceof RLWebLink : "element to be shown must be of type RLFileSystemLink";		
		RLWebLink currentWebLink = (RLWebLink)currentElementToShow;		
		
		// The title text is a fixed message rather than the link's URL.
		return Collections.singletonList(
				(DetailsElement)new DetailsElementTitle(
						null,
						new DetailsValueTitle(
								Messages.getString("RLWebLink.NAME_NAME"),
								getTitleImage(currentWebLink)
								)
							)				
				);
	}
	
	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData currentElementToShow) {
		assert currentElementToShow instanceof RLWebLink : "element to be shown must be of type RLWebLink";
		RLWebLink currentWebLink = (RLWebLink)currentElementToShow;

		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(currentWebLink.getProjectUID());
		// The parent must be a DocumentContainer, or the cast throws a ClassCastException; its
		// name, state and keywords fill the rows below the separator.
		DocumentContainer docContainer = (DocumentContainer)mc.getParent(currentWebLink);

		
		DetailsValueList dvlURL = new DetailsValueList();
		
		String sURL = currentWebLink.getURL().getDisplayStringRepresentation();		
		// Clicking the row runs an OpenResourceLocatorRunnable with this web link and the page of
		// the containing view's site.
		dvlURL.addListElement(sURL, null, new ListEntryParameter(new OpenResourceLocatorRunnable(currentWebLink, getContainingDetailsView().getSite().getPage()), null, null));
				
		DetailsElement eleURL = new DetailsElementList(null, ResourceLocator.URL_NAME, dvlURL);
		
		
		DetailsElement separatorElement = new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator());
		
		DetailsElement nameElement = new DetailsElementSingle(null, Messages.getString("DetailsView.DocumentContainerName"), new DetailsValueSingle(
				docContainer.getName().getDisplayStringRepresentation(), 0));
		
		DetailsElement stateElement = new DetailsElementSingle(null, DocumentContainer.STATE_NAME, new DetailsValueSingle(
				docContainer.getState().getDisplayStringRepresentation(), 0));
		
		DetailsElement metadataElement = new DetailsElementSingle(null, DocumentContainer.KEYW_NAME, new DetailsValueSingle(
				docContainer.getKeywords().getDisplayStringRepresentation(), 0));
		
		
		// The array order sets the row order: the URL, the separator, then the container's name,
		// state and keywords.
		return Arrays.asList(new DetailsElement[]{
				eleURL, 
				separatorElement,
				nameElement,
				stateElement,
				metadataElement});
	}
	
	
	public IAction[] getToolbarActions() {
		// No toolbar actions are supplied; the method returns null, not an empty array.
		return null;
	}


	public String getID() {
		return "documentModule.detailsprovider.weblink";
	}

	protected IModelController getModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}





	public boolean canBeDisplayed(ICockpitProjectData elementToShow) {
		// Items that are not web links are rejected before any project lookup.
		if (!(elementToShow instanceof RLWebLink))
			return false;
		
		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(elementToShow.getProjectUID());
		
		// A web link that no longer exists in its project makes this false, so the provider does
		// not take it.
		return mc.itemExists(elementToShow.getTypeID(), elementToShow.getUID());
	}

}
