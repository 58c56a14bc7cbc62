/*
 * Presents the document module's data as a tree: categories are roots, document containers sit
 * under categories through "ContainerCategory" links, and file-system and web links sit under
 * containers through their own link types. Children and parents are both resolved through the link
 * manager. After project initialization, after a commit and after an asynchronous update, it
 * recomputes the local URLs of every file-system link on the calling thread and then starts a
 * RefreshFileLinkThread. Of these three paths, only initialization attaches a data-view refresh
 * runnable. As a link listener, it turns category links that are added or deleted into
 * property-change signals for the affected containers.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.ILinkModificationListener;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ProjectionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DataMgr extends AbstractDataMgr implements ILinkModificationListener {
	/**
	 * The logger is obtained for AbstractDataMgr, so entries are recorded under the base class
	 * name.
	 */
	private static final ILogger logger = Logger.getLogger(AbstractDataMgr.class);
	
	/**
	 * Created lazily by getDataLabelProvider2 and reused after that.
	 */
	private IDataLabelProvider2<String> labelProvider;
	
	@Override
	public void construct(String projectUid, IFrameProjectAgent project, IModelController modelController, AbstractPermissionMgr permissionMgr, AbstractLockManager lockMgr, ProjectionMgr projectionMgr, LinkMgr linkMgr, PropertyChangesManager propertyChangesManager, com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade moduleFacade, IClientDataFactory clientDataFactory, AbstractEncodableObjectFactory eoFactory) {
		super.construct(projectUid, project, modelController, permissionMgr, lockMgr, projectionMgr, linkMgr, propertyChangesManager, moduleFacade, clientDataFactory, eoFactory);

	}

	@Override
	public Collection getChildren(IModuleData item) {
		// A null item stands for the top level, and the base class resolves it.
		if (item==null) return super.getChildren(null);
		
		// Any item that is neither a category nor a container, such as a link, gets an empty
		// collection.
		Collection children = new ArrayList();

		if (item instanceof Category) {
			children.addAll(getLinkMgr().getModuleData(item, "ContainerCategory")); //$NON-NLS-1$
		}
		
		if (item instanceof DocumentContainer) {
			// For a container, file links are added before web links.
			children.addAll(getLinkMgr().getModuleData(item, "FilelinkDocumentContainer")); //$NON-NLS-1$
			children.addAll(getLinkMgr().getModuleData(item, "WeblinkDocumentContainer")); //$NON-NLS-1$
		}
		
		return children;
	}
	
	@Override
	public IModuleData getParent(IModuleData item) {
		// When assertions are disabled, a null item fails every instanceof test and the method
		// returns null.
		assert(item!=null);
		
		// Each child type maps to the link type that joins it to its parent. Categories, and any
		// other type, are treated as roots and return null.
		String linkTypeID;
		if (item instanceof RLFileSystemLink) {
			linkTypeID = "FilelinkDocumentContainer"; //$NON-NLS-1$
		} else if (item instanceof RLWebLink) {
			linkTypeID = "WeblinkDocumentContainer"; //$NON-NLS-1$
		} else if (item instanceof DocumentContainer) {
			linkTypeID = "ContainerCategory"; //$NON-NLS-1$
		} else {
			return null;
		}
		
		Iterator i = getLinkMgr().getLinkableObjects(item, linkTypeID).iterator();
		
		// Only the first linked object is used. If there is none, an error is logged and the
		// method returns null.
		if (i.hasNext()) {
			return (IModuleData)i.next();
		} else {
			logger.error("Item without parent");	//$NON-NLS-1$
			return null;
		}
	}
	
	public Collection getAllRootItems() {
		return getAllItems("dcm.category"); //$NON-NLS-1$
	}

	/**
	 * cockpitTypeID must not be null, because equals is called on it. Every type other than
	 * "dcm.category" gets an immutable empty set.
	 */
	public Collection getRootItems(String cockpitTypeID) {
		if (cockpitTypeID.equals("dcm.category")) { //$NON-NLS-1$
			return getAllItems("dcm.category"); //$NON-NLS-1$
		} else {
			return Collections.EMPTY_SET;
		}
	}

	/**
	 * Keeps containers and resource locators unchanged, swaps any other IDocumentContainer for its
	 * document container, and drops everything else. The input order is preserved.
	 */
	public List filterSelection(List selection) {
		List filteredSelection = new ArrayList();
		
		Iterator iterator = selection.iterator();
		while(iterator.hasNext()) {
			Object nextItem = iterator.next();
			
			if (nextItem instanceof DocumentContainer || nextItem instanceof ResourceLocator) {
				filteredSelection.add(nextItem);
			} else if (nextItem instanceof IDocumentContainer) {
				filteredSelection.add(((IDocumentContainer)nextItem).getDocumentContainer());
			}
			
		}
		
		return filteredSelection;
	}
	
	@Override
	public void callbackCommitCompleted() {
		super.callbackCommitCompleted();
		
		// The refresh runs after the base class has finished its own commit handling.
		refreshLocalFileLinkAttributes();
	}
	
	/**
	 * Recomputes local URLs on the calling thread, then starts the background refresh without a
	 * view callback.
	 */
	private void refreshLocalFileLinkAttributes() {
		Collection fileLinks = getAllItems("dcm.filesystemlink"); //$NON-NLS-1$
		
		for(Iterator fileLinksIterator=fileLinks.iterator();fileLinksIterator.hasNext();) {
			RLFileSystemLink fileLink = (RLFileSystemLink)fileLinksIterator.next();
			// Each link is recomputed synchronously before the background thread is started on the
			// same collection.
			fileLink.calculateLocalURLs(0, getProjectAgent());
		}	
		new RefreshFileLinkThread(fileLinks, null).start();
	}
	

	@Override
	public void callbackAsynchronousUpdateStarted() {
		super.callbackAsynchronousUpdateStarted();
	}
	
	/**
	 * All three hooks are empty, so additions, modifications and removals need no extra work here.
	 */
	@Override
	public void asynchronousUpdateHook_post_addedItems(String dataTypeId, Collection<IModuleData> addedItems) {
	}
	
	@Override
	public void asynchronousUpdateHook_post_modifiedItems(String dataTypeId, Collection<IModuleData> modifiedItems) {
	}
	
	@Override
	public void asynchronousUpdateHook_pre_removedItems(String dataTypeId, Collection<IModuleData> removedItems) {
	}
	
	
	@Override
	public void callbackAsynchronousUpdateCompleted() {
		super.callbackAsynchronousUpdateCompleted();

		// Uses the same refresh as a completed commit, again with no view callback.
		refreshLocalFileLinkAttributes();
	}
	
	
	@Override
	protected boolean isDataTypeWithID(String dataTypeID) {
		// Returns false for every ID.
		return false;
	}
	
	public void linkAdded(EOLink link) {
		// A single link is wrapped in a mutable set so that it follows the same path as the batch
		// callbacks.
		handleLinkModification(new HashSet(Collections.singleton(link)));
	}

	public void linkDeleted(EOLink link) {
		handleLinkModification(new HashSet(Collections.singleton(link)));
	}
	
	private void handleLinkModification(Collection links) {
		// Only the affected containers are signalled, with EOLink.class as the kind of change and
		// null for the other two arguments.
		getPropertyChangesManager().signalPropertyChanges(extractContainers(links), null, null, EOLink.class);
	}	
	
	private Collection<DocumentContainer> extractContainers(Collection links) {
		// Because a HashSet is used, several links to the same container produce a single entry.
		Collection containers = new HashSet();
		for(Iterator i=links.iterator();i.hasNext();) {
			EOLink link = (EOLink)i.next();
			
			// Only "ContainerCategory" links count. A batch containing none of them signals an
			// empty collection.
			if (link.getLinkTypeID().equals("ContainerCategory")) { //$NON-NLS-1$
				// The link's module-data UID is looked up as the ID of a document container.
				DocumentContainer container = (DocumentContainer)getItem("dcm.documentcontainer", link.getModuleDataUID()); //$NON-NLS-1$
				
				containers.add(container);
			}
		}
		return containers;
	}

	public void projectInitialized_callbackForSubClasses() {
		
		// Calculate the local URLs of all file links, then refresh them in the background
		
		Collection fileLinks = getAllItems("dcm.filesystemlink"); //$NON-NLS-1$

		for(Iterator allFileLinks=fileLinks.iterator();allFileLinks.hasNext();) {
			RLFileSystemLink fileLink = (RLFileSystemLink)allFileLinks.next();
			fileLink.calculateLocalURLs(0, getProjectAgent());
		}	
		// Unlike the commit and update paths, this one passes a RefreshDataViewRunnable. It is
		// built from the SWT display of the current thread (null off the UI thread), the same file
		// links, and this project's property-changes provider manager.
		new RefreshFileLinkThread(fileLinks, new RefreshDataViewRunnable(Display.getCurrent(), fileLinks, ProjectMgr.getProjectMgr().getProjectAgent(getProjectUID()).getPropertyChangesProviderManager())).start();
	}

	@Override
	public void newProjectCreated() {
		super.newProjectCreated();
		
		// Every new project receives the standard permissions on the node that stands for all
		// categories.
		getPermissionMgr().addStandardPermissions(DocumentPermissionRootNode.ALL_CATEGORIES_INSTANCE);
	}


	public void linksAdded(Collection<EOLink> links) {
		handleLinkModification(links);
	}

	public void linksDeleted(Collection<EOLink> links) {
		handleLinkModification(links);
	}



	public boolean informDuringServerUpdate() {
		// Always true.
		return true;
	}
	
	/**
	 * The provider is created on the first call and the same instance is returned afterwards.
	 */
	public IDataLabelProvider2<String> getDataLabelProvider2() {
		if (labelProvider == null) {
			labelProvider = new DataLabelProvider(this);
		}
		return labelProvider;
	}
	
	public String getDisplayNameForData() {
		return Messages.getString("DataMgr.documents");
	}
	
	public Image getImageForData() {
		// The document-container icon stands for the module's data as a whole.
		return getDataLabelProvider2().getImageForType("dcm.documentcontainer"); //$NON-NLS-1$
	}
	public Category getCategory(DocumentContainer documentContainer) {
		// Returns the first linked category. Under the Iterator contract, next() throws
		// NoSuchElementException if the container has no category link.
		return (Category) getLinkableObjects(documentContainer,"ContainerCategory").iterator().next(); //$NON-NLS-1$
	}
	
	/**
	 * Deleting project data requires no handling here.
	 */
	public void dataDeleted(ICockpitProjectData deletedData) {
		// nothing
	}
	
	public IDataTypesHelper getDataTypesHelper() {
		return DCMDataTypesHelper.getDefault();
	}

	protected ILinkTypeHelper getLinkTypesHelper() {
		return DCMLinkTypeHelper.getDefault();
	}



	
	
}
