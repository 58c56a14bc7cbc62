/*
 * Feeds the document module's section of the link view. For a selected unique element it gathers
 * the directly linked document containers and also those linked to its contained and container
 * elements, then exposes them as a tree. doGetLinkedModuleData builds the DocumentLinks root and
 * stores it, with the project's property-change manager, in fields. propertyChange later uses both
 * to request a refresh when a URL display preference changes. hasChildren and getChildren expand
 * the root, and expand a container when it has more than one file or web link. Deleting a link
 * runs inside a model transaction.
 */
package com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMLinkItems;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.shared.messages.DCMLinkTypeHelper_Shared;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IndirectLinksContainer;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractLinkContentProvider;
import com.velrevia.cockpit.modulelib2.client.gui.IUserInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class LinkContentProvider extends AbstractLinkContentProvider implements IPropertyChangeListener {

	/**
	 * Both fields are set by doGetLinkedModuleData, the manager before the content, so
	 * triggerLinkViewRefresh finds the manager whenever the content is non-null.
	 */
	private IPropertyChangesProviderManager currentPropertyChangesProviderManager = null;
	private DocumentLinks currentLinkViewContent = null;
	
	public LinkContentProvider(IUserInterface UI) {
		super(UI);
		
		// Registers with the preference store so that changes to the URL display preferences reach
		// propertyChange.
		DocumentModulePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}
	
	/**
	 * Checks only the DocumentContainerUE link type, using the model controller of the element's
	 * own project.
	 */
	public boolean hasLinks(IUniqueElement element, Collection<IUniqueElement> containedElements, Collection<IUniqueElement> containerElements) {
		return hasLinkedInformation(element, containedElements, containerElements, DocumentModulePlugin.getDefault().getProjectManager().getModelController(element.getProjectUID()), Arrays.asList(new String[] { "DocumentContainerUE" }));
	}
	
	public boolean hasChildren(Object element) {
		if (element instanceof DocumentLinks) {
			return true;
		} else if (element instanceof IDocumentContainer) {
			// File and web links are combined; a container with exactly one link gets no child
			// nodes, and LinkLabelProvider shows that link's icon on the container instead. For
			// example, one file link plus one web link gives size 2, so the container becomes
			// expandable.
			DocumentContainer container = ((IDocumentContainer) element).getDocumentContainer();
			IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(container.getProjectUID());
			Collection resourceLinks = modelController.getModuleData(container.getUID(), "FilelinkDocumentContainer");
			resourceLinks.addAll(modelController.getModuleData(container.getUID(), "WeblinkDocumentContainer"));
			if (resourceLinks.size() > 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mirrors hasChildren: the root returns its elements, a container returns its combined file
	 * and web links when there are two or more, and anything else gets null.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof DocumentLinks) {
			return ((Collection) parentElement).toArray();
		} else if (parentElement instanceof IDocumentContainer) {
			DocumentContainer container = ((IDocumentContainer) parentElement).getDocumentContainer();
			IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(container.getProjectUID());
			Collection resourceLinks = modelController.getModuleData(container.getUID(), "FilelinkDocumentContainer");
			resourceLinks.addAll(modelController.getModuleData(container.getUID(), "WeblinkDocumentContainer"));

			if (resourceLinks.size() > 1) {
				return resourceLinks.toArray();
			}
		}
		return null;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		
		// Only the two URL display preferences matter, because LinkLabelProvider reads them when
		// it labels file and web links.
		if (property.equals("dcm.prefs.PrefShowUrlForFilelink") ||
            property.equals("dcm.prefs.PrefShowUrlForWeblink")) {
			triggerLinkViewRefresh();
		}
	}

	private void triggerLinkViewRefresh() {
		// Does nothing until doGetLinkedModuleData has run once; after that it reports the last
		// root built as modified so the view redraws its labels.
		if (currentLinkViewContent != null) {
			ArrayList modifiedElements = new ArrayList();
			modifiedElements.add(currentLinkViewContent);
			
			PropertyChanges changes = new PropertyChanges(null, modifiedElements, null);
			
			currentPropertyChangesProviderManager.modelRefreshed((IPropertyChanges) changes, DocumentLinks.class);
		}
	}

	public String getTypeName() {
		return Messages.getString("LinkViewContribution.RootLabel");
	}

	public ImageDescriptor getIcon() {
		return DocumentModulePlugin.getImageDescriptor("documents.gif");
	}

	/**
	 * Only document containers are treated as able to carry links to construction elements.
	 */
	public boolean mayHaveLinksToConstructionElements(ICockpitProjectData data) {
		return data instanceof IDocumentContainer;
	}

	public boolean isLinkedModuleDataLinkType(String linkTypeID) {
		return DCMLinkTypeHelper_Shared.getDefault().isUELinkType(linkTypeID);
	}

	/**
	 * Returns a list with at most one entry, the DocumentLinks root, or an empty list when there
	 * are neither direct nor indirect links.
	 */
	public List doGetLinkedModuleData(IUniqueElement element, Collection containedElements, Collection containerElements) {
		IProjectAgent projectAgent = DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(element.getProjectUID());
		
		currentPropertyChangesProviderManager = projectAgent.getPropertyChangesProviderManager();
		
		String projectUID = element.getProjectUID();
		
		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
    	
    	// One container collects the links of contained elements and the other the links of
    	// container elements; each is added to the root only if it receives at least one link.
    	IndirectLinksContainer  indirectLinksContainerComponents = new IndirectLinksContainer(true);
    	IndirectLinksContainer indirectLinksContainerStructure = new IndirectLinksContainer(false);
    	
		DocumentLinks documentLinks = new DocumentLinks(element,
				modelController.getModuleData(element.getUID(), "DocumentContainerUE"),
				projectUID);

        {
        	// The HashSet merges the links of all contained elements and drops equal items
        	// reported for more than one element; its iteration order is unspecified.
        	HashSet containedLinks = new HashSet();
        	for (Iterator i=containedElements.iterator(); i.hasNext(); ) {
        		IUniqueElement ue = (IUniqueElement) i.next();
				Collection links = modelController.getModuleData(ue.getUID(), "DocumentContainerUE");
				containedLinks.addAll(links);
        	}
        	if (!containedLinks.isEmpty()) {
        		indirectLinksContainerComponents.setLinkedModuleData(new ArrayList(containedLinks));
        		documentLinks.add(indirectLinksContainerComponents);
        	}
        }

        {
        	HashSet containerLinks = new HashSet();
        	for (Iterator i=containerElements.iterator(); i.hasNext(); ) {
        		IUniqueElement ue = (IUniqueElement) i.next();
				Collection links = modelController.getModuleData(ue.getUID(), "DocumentContainerUE");
				containerLinks.addAll(links);
        	}
        	if (!containerLinks.isEmpty()) {
        		indirectLinksContainerStructure.setLinkedModuleData(new ArrayList(containerLinks));
        		documentLinks.add(indirectLinksContainerStructure);
        	}
        }
        
        List linkList = new ArrayList();
		if (!documentLinks.isEmpty()) {
			linkList.add(documentLinks);
		}
		// Stored even when the root is empty, so a later preference refresh targets the root that
		// was built most recently.
		currentLinkViewContent = documentLinks;
		return linkList;
	}

	
	/**
	 * Only a direct DocumentContainerUE link of this element passes the contains check; a
	 * container reached only through contained or container elements is not in this element's
	 * collection, so it is refused.
	 */
	public boolean canDeleteInfoLink(ICockpitProjectData uniqueElement, ICockpitProjectData moduleDataItem) {
		String projectUID = uniqueElement.getProjectUID();
		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		
		if (moduleDataItem instanceof DocumentContainer) {
			return modelController.getModuleData(uniqueElement.getUID(), "DocumentContainerUE").contains(moduleDataItem);
		}
		
		return false;
	}

	public void deleteInfoLink(final ICockpitProjectData uniqueElement, final ICockpitProjectData moduleDataItem) {
		String projectUID = uniqueElement.getProjectUID();
		final IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		
		if (moduleDataItem instanceof DocumentContainer) {
			final String linkTypeID = "DocumentContainerUE";
	
			// The deletion runs inside executeTransaction and uses the element UID, the container
			// UID and the link type.
			modelController.executeTransaction(new Runnable() {
				public void run() {
					modelController.deleteLink(uniqueElement.getUID(), moduleDataItem.getUID(), linkTypeID);
				}
			});
		}
	}

	public Collection getUIDsOfLinkedUniqueElement(ICockpitProjectData data) {
		return null;
	}

	/**
	 * Unlinking requires the DCM link-items client function license.
	 */
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForUnlinking() {
		return ClientFunctionLicenseTypeDCMLinkItems.getInstance();
	}

}
