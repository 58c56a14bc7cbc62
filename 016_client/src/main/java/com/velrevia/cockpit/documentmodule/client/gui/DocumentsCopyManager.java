/*
 * Supplies the document module's type rules to the shared copy manager and repairs copied file
 * system links after a paste. The constructor passes the module ID, a client data factory and the
 * link type helper to the superclass, then calls construct. The context link hooks return no
 * types, parent types come from the data types helper, and four type IDs are copyable. After a
 * paste, each file system link in the root items and in the other items is looked up by its new
 * UID, has its local URLs recalculated and gets a background refresh thread.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.ClientDataFactory;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

public class DocumentsCopyManager extends AbstractCopyManager {

	@SuppressWarnings("deprecation")
	public DocumentsCopyManager() {
		super(ModuleIdentification.getModuleID(), new ClientDataFactory(), DCMLinkTypeHelper.getDefault());
		// construct runs only after the superclass constructor has received the module ID, the
		// factory and the helper.
		construct();
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void customCopyOperations(IModuleData item, IModuleData parent, List rootItems, List items, Set links,
			Set mdLinksToContext, Set loLinksToContext, Set mdLinksToFrameContext, Set contextItems, Set linksToCopiedContext,
			IModelController modelController) {
	}

	@Override
	protected void customPasteOperations(IModuleData target, List rootItems, List items, List links, List mdLinksToContext, 
			List loLinksToContext, List contextItems, List linksToCopiedContext, Map uidMap, IModelController modelController) {

		for (Iterator iterator = rootItems.iterator(); iterator.hasNext();) {
			IModuleData item = (IModuleData) iterator.next();

			if (item instanceof RLFileSystemLink) {
				// uidMap is keyed by the original item's UID, and the UID it yields is used to
				// fetch the pasted link from the model rather than the source link.
				RLFileSystemLink link = (RLFileSystemLink) modelController.getItem("dcm.filesystemlink",	(String)uidMap.get(item.getUID()));
				IModuleProjectAgent projectAgent = DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(link.getProjectUID());
				link.calculateLocalURLs(0, projectAgent);
				// Display.getCurrent returns null off the SWT UI thread, so the refresh runnable
				// gets a display only when the paste runs on that thread.
				new RefreshFileLinkThread(link, new RefreshDataViewRunnable(Display.getCurrent(), link, projectAgent.getPropertyChangesProviderManager())).start();
			}
		}

		// The non-root items go through the same steps, so file system links in that list are also
		// recalculated and refreshed.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			IModuleData item = (IModuleData) iterator.next();

			if (item instanceof RLFileSystemLink) {
				RLFileSystemLink link = (RLFileSystemLink) modelController.getItem("dcm.filesystemlink", (String)uidMap.get(item.getUID()));
				link.calculateLocalURLs(0, DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(link.getProjectUID()));
				IModuleProjectAgent projectAgent = DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(link.getProjectUID());
				new RefreshFileLinkThread(link, new RefreshDataViewRunnable(Display.getCurrent(), link, projectAgent.getPropertyChangesProviderManager())).start();
			}
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getOptionalMDContextLinkTypes(String moduleDataCockpitTypeID) {
		// An empty immutable list means no optional context link types for any type ID; the three
		// hooks below return the same.
		return Collections.EMPTY_LIST;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getOptionalLOContextLinkTypes(String moduleDataCockpitTypeID) {
		return Collections.EMPTY_LIST;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getOptionalMDFrameContextLinkTypes(String moduleDataCockpitTypeID) {
		return Collections.EMPTY_LIST;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getRequiredContextLinkTypes(String moduleDataCockpitTypeID) {
		return Collections.EMPTY_LIST;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getPossibleParentDataTypes(String typeID) {
		return DCMDataTypesHelper.getDefault().getParentTypeIDs(typeID);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getAllCopyableDataTypes() {
		// Only these four type IDs are reported as copyable.
		return Arrays.asList(new String[] {"dcm.category", "dcm.documentcontainer", "dcm.weblink", "dcm.filesystemlink"});
	}
}
