/*
 * Builds the details-view content for a file-system link: a fixed title, the server URL and the
 * local URL, then a separator and the name, state and keywords of the link's parent
 * DocumentContainer. Exactly one of the two URL rows is clickable and opens the link through an
 * OpenResourceLocatorRunnable. Which row is clickable depends on whether the two URLs are equal.
 * The provider accepts only RLFileSystemLink items that the model controller reports as existing.
 */
package com.velrevia.cockpit.documentmodule.client.gui.detailsprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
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

public class DetailsProviderFileSystemLink extends ModuleDetailsProvider {
	protected List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData currentElementToShow) {
		assert currentElementToShow instanceof RLFileSystemLink : "element to be shown must be of type RLFileSystemLink";		
		RLFileSystemLink currentFileSystemLink = (RLFileSystemLink)currentElementToShow;		
		
		// The title text is a fixed message, not the link's own URL.
		return Collections.singletonList(
				(DetailsElement)new DetailsElementTitle(
						null,
						new DetailsValueTitle(
								Messages.getString("RLFileSystemLink.NAME_NAME"),
								getTitleImage(currentFileSystemLink)
								)
							)				
				);
	}
	
	
	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData currentElementToShow) {
		assert currentElementToShow instanceof RLFileSystemLink : "element to be shown must be of type RLFileSystemLink";		
		RLFileSystemLink currentFileSystemLink = (RLFileSystemLink)currentElementToShow;

		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(currentFileSystemLink.getProjectUID());
		// The link's parent in the model must be a DocumentContainer, or this cast throws a
		// ClassCastException.
		DocumentContainer docContainer = (DocumentContainer)mc.getParent(currentFileSystemLink);

		
		DetailsValueList dvlServerURL = new DetailsValueList();
		DetailsValueList dvlLocalURL = new DetailsValueList();
		
		// if server URL and local URL are the same, only the server URL is linked
		
		String serverURL = currentFileSystemLink.getPreMappedURL().getDisplayStringRepresentation();
		String localURL = currentFileSystemLink.getLocalURL();
		
		// Example: a server URL of "X" with a local URL of "X" makes the server row clickable and
		// the local row a description. A server URL of "X" with a local URL of "Y" leaves the
		// server row as plain text and makes the local row clickable.
		if(serverURL.equals(localURL)) {
			dvlServerURL.addListElement(
					serverURL, 
					null,
					new ListEntryParameter(new OpenResourceLocatorRunnable(currentFileSystemLink, getContainingDetailsView().getViewSite().getPage()), null, null));
			
			dvlLocalURL.addListElement(Messages.getString("DetailsProviderFileSystemLink.LOCAL_URL_DESC"), null, null);
		} else {
			dvlServerURL.addListElement(serverURL, null, null);
			
			dvlLocalURL.addListElement(
					localURL, 
					null, 
					new ListEntryParameter(
						new OpenResourceLocatorRunnable(currentFileSystemLink, getContainingDetailsView().getViewSite().getPage()), 
						null,
						null));
		}
						
		DetailsElement eleServerURLs = new DetailsElementList(null, ResourceLocator.URL_NAME, dvlServerURL);
		DetailsElement eleLocalURLs = new DetailsElementList(null, Messages.getString("DetailsProviderFileSystemLink.LOCAL_URL"), dvlLocalURL);
		 
		
		// The separator sets the link's own URL rows apart from the rows describing its parent
		// container.
		DetailsElement separatorElement = new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator());
		
		DetailsElement nameElement = new DetailsElementSingle(null, Messages.getString("DetailsView.DocumentContainerName"), new DetailsValueSingle(
				docContainer.getName().getDisplayStringRepresentation(), 0));
		
		DetailsElement stateElement = new DetailsElementSingle(null, DocumentContainer.STATE_NAME, new DetailsValueSingle(
				docContainer.getState().getDisplayStringRepresentation(), 0));
		
		DetailsElement metadataElement = new DetailsElementSingle(null, DocumentContainer.KEYW_NAME, new DetailsValueSingle(
				docContainer.getKeywords().getDisplayStringRepresentation(), 0));
		
		
		// The order of this array is the order of the rows in the view.
		return Arrays.asList(new DetailsElement[]{
				eleServerURLs, 
				eleLocalURLs,
				
				separatorElement,
				nameElement,
				stateElement,
				metadataElement});
	}

	
	public IAction[] getToolbarActions() {
		return null;
	}
	
	
	
	public String getID() {
		return "documentmodule.detailsprovider.filesystemlink";
	}
	

	protected IModelController getModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}





	public boolean canBeDisplayed(ICockpitProjectData elementToShow) {
		// The instanceof test runs first, so only file-system links reach the model controller
		// lookup.
		if (!(elementToShow instanceof RLFileSystemLink))
			return false;
		
		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(elementToShow.getProjectUID());
		
		// A link that has been removed from its project makes this false, so the provider does not
		// take it.
		return mc.itemExists(elementToShow.getTypeID(), elementToShow.getUID());
	}


}
