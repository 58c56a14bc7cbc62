/*
 * Builds the details-view content for a document container. It accepts any item that implements
 * IDocumentContainer and works on the DocumentContainer that item yields. The title row carries a
 * drag listener, and the fixed attributes show the container's state and keywords. The additional
 * section lists the container's file-system links, then its web links; each row opens its resource
 * through an OpenResourceLocatorRunnable. The provider accepts a container only while the model
 * controller reports it as existing, and changes to ResourceLocator data trigger a refresh.
 */
package com.velrevia.cockpit.documentmodule.client.gui.detailsprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.DocumentsEditorDragSupport;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DataViewDragSourceListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider.ModuleDetailsProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class DetailsProviderDocumentContainer extends ModuleDetailsProvider {
	
	public IAction[] getToolbarActions() {
		return null;
	}
	
	protected List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData currentElementToShow) {
		// The item is unwrapped through IDocumentContainer, so the shown item need not be a
		// DocumentContainer itself; the project UID for the model controller lookup comes from the
		// unwrapped container.
		DocumentContainer currentContainer = ((IDocumentContainer) currentElementToShow).getDocumentContainer();
		DocumentsEditorDragSupport dragSupport = new DocumentsEditorDragSupport(getModelController(currentContainer.getProjectUID()));
		// The listener pairs a selection provider for the shown item with the drag source from the
		// documents editor support, so the title row can start a drag.
		DataViewDragSourceListener dragListener = new DataViewDragSourceListener(createSelectionProvider(currentElementToShow), new DragSource[] {dragSupport.getDragSource()});
		
		DetailsValueTitle valTitle = new DetailsValueTitle(
				currentContainer.getName().getDisplayStringRepresentation(),
				getTitleImage(currentContainer),
				dragListener);
		DetailsElementTitle eleTitle = new DetailsElementTitle(null, valTitle);
		
		return Collections.singletonList((DetailsElement)eleTitle);
	}

	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData currentElementToShow) {
		DocumentContainer currentContainer = ((IDocumentContainer) currentElementToShow).getDocumentContainer();
		
		// Both rows use the container's display strings; the container name appears in the title
		// instead.
		DetailsElement stateElement = new DetailsElementSingle(null, DocumentContainer.STATE_NAME, new DetailsValueSingle(
				currentContainer.getState().getDisplayStringRepresentation(), 0));
		
		DetailsElement metadataElement = new DetailsElementSingle(null, DocumentContainer.KEYW_NAME, new DetailsValueSingle(
				currentContainer.getKeywords().getDisplayStringRepresentation(), 0));
		
		return Arrays.asList(new DetailsElement[]{stateElement, metadataElement});
	}

	protected List<DetailsElement> getTypeSpecificAdditionalInformationDetailsElements(ICockpitProjectData currentElementToShow) {
		DocumentContainer currentContainer = ((IDocumentContainer) currentElementToShow).getDocumentContainer();
		
		// This is the same plugin-based lookup that getModelController performs, written inline.
		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(currentContainer.getProjectUID());

		DetailsValueList dvlURLs = new DetailsValueList();
		
		Collection<ICockpitProjectData> moduleDatas = mc.getModuleData(currentContainer, "FilelinkDocumentContainer");
		Iterator<ICockpitProjectData> it = moduleDatas.iterator();
		
		// The flag stays true only if neither loop below adds a row, so the placeholder row is
		// added at most once.
		boolean isEmpty = true;
		while (it.hasNext()) {
			// Each module data entry of kind "FilelinkDocumentContainer" is cast to
			// RLFileSystemLink; an entry of any other type would throw a ClassCastException.
			RLFileSystemLink rlFileSystemLink = (RLFileSystemLink)it.next();
			
			// A file link row shows the local URL; clicking it runs an OpenResourceLocatorRunnable
			// bound to the page of the containing view's site.
			dvlURLs.addListElement(
					rlFileSystemLink.getLocalURL(), 
					null,
					new ListEntryParameter(new OpenResourceLocatorRunnable(rlFileSystemLink, getContainingDetailsView().getSite().getPage()), null, null));
			
			isEmpty = false;
		}
		
		// Web links are appended after file links, so file links always come first in the list.
		moduleDatas = mc.getModuleData(currentContainer, "WeblinkDocumentContainer");
		it = moduleDatas.iterator();
		while (it.hasNext()) {
			RLWebLink rlWebLink = (RLWebLink)it.next();
			// Web link rows show the display string of the link's URL rather than a local URL.
			dvlURLs.addListElement(
					rlWebLink.getURL().getDisplayStringRepresentation(),
					null,
					new ListEntryParameter(new OpenResourceLocatorRunnable(rlWebLink, getContainingDetailsView().getSite().getPage()), null, null));
			
			isEmpty = false;
		}
		// Example: a container with no file links and no web links gets a single row with the
		// empty-container message and no click action.
		if(isEmpty) {
			dvlURLs.addListElement(Messages.getString("DetailsProviderDocumentContainer.EmptyContainer"), null, null);
		}
		
		DetailsElementList eleURLs = new DetailsElementList(null, Messages.getString("DetailsViewDocumentContainer.URLs"), dvlURLs);
		return Collections.singletonList((DetailsElement)eleURLs);
	}	
	
	
	public String getID() {
		return "documentmodule.detailsprovider.documentcontainer";
	}
	
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		Collection<Class<?>> types = super.getDataTypesThatTriggerRefresh();
		// The superclass collection is modified in place, so it must be mutable.
		types.addAll(Arrays.asList(new Class<?>[] {ResourceLocator.class}));
		return types;
	}


	protected IModelController getModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}
	
	public boolean canBeDisplayed(ICockpitProjectData elementToShow) {
		// Items that do not implement IDocumentContainer are rejected before any model controller
		// lookup.
		if (!(elementToShow instanceof IDocumentContainer)){
			return false;
		}
		
		DocumentContainer currentContainer = ((IDocumentContainer)elementToShow).getDocumentContainer();
		IModelController mc = DocumentModulePlugin.getDefault().getProjectManager().getModelController(currentContainer.getProjectUID());
		
		// The check uses the type and UID of the unwrapped container, not those of the item passed
		// in.
		return mc.itemExists(currentContainer.getTypeID(), currentContainer.getUID());
	}
}
