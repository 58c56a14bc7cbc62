/*
 * Extends the tree data view so its viewer is refreshed or replaced when model property changes
 * arrive for chosen data types. createTreeDataViewProvider stores the provider built by the
 * subclass. init then builds the listener manager from that provider's project association
 * manager. createPermanentParts registers one shared listener for each data type the provider
 * names, and dispose deregisters it. Every notification reaches modelRefreshed, which asks the
 * subclass hooks whether to exchange the viewer or refresh it, and whether the refresh gets a
 * delta.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.IProjectAssociationManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataView;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewProvider;

import de.welreren.lib.util.incrementalsearch.DeltaPacket;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public abstract class CockpitTreeDataView<ContentType> extends TreeDataView<ContentType> {

	
	/**
	 * Set only in createTreeDataViewProvider; init, createPermanentParts and
	 * getProjectAssociationManager all read it, so that method must have run before them.
	 */
	private CockpitTreeDataViewProvider<ContentType> dataViewProvider;
	
	/**
	 * Created in init and null until then; createPermanentParts and dispose both use it.
	 */
	private ModuleUIPropertyChangesListenerManager uiPropertyChangesListener;
	
	/**
	 * One listener instance is registered for every trigger type, so the single deregistration in
	 * dispose removes it for all of them.
	 */
	private final IPropertyChangesListener propertyChangesListener = new IPropertyChangesListener() {
		public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
			CockpitTreeDataView.this.modelRefreshed(changes, clazz, projectUID);
		}
	};
	
	
	@Override
	public void init(final IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);		
		uiPropertyChangesListener = new ModuleUIPropertyChangesListenerManager(getViewFacade(), dataViewProvider.getProjectAssociationManager());
	}
	
	@Override
	protected void createPermanentParts() {
		super.createPermanentParts();

		// Each data type named by the provider gets the same listener, so a change to any of them
		// ends up in modelRefreshed.
		for (Class<?> clazz : dataViewProvider.getDataTypesThatTriggerRefresh()) {
			uiPropertyChangesListener.registerPropertyChangesListener(propertyChangesListener, clazz);
		}
	}

	
	@Override
	public void dispose() {
		// Deregisters before the parent tears the view down, so no notification arrives at a
		// disposed view.
		uiPropertyChangesListener.deregisterPropertyChangesListener(propertyChangesListener);
		super.dispose();
	}

	/**
	 * Synchronized so notifications arriving on different threads are handled one after another
	 * for this view.
	 */
	private synchronized void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
		if (isPropertyChangeRequiringExchangeOfViewer(changes, clazz)) {
			exchangeOfViewerRequired();
		} else {
			// Stays null when the change does not touch displayed items, so the viewer is
			// refreshed without a delta.
			DeltaPacket deltaPacket = null;
			if (isPropertyChangeOfDisplayedItems(changes, clazz)) {
				
				// An explicit selection is set only for synchronous updates that created at least
				// one element; the created elements become the selection after the refresh.
				if (!changes.isAsynchronousUpdate() && changes.getCreatedElements() != null && !changes.getCreatedElements().isEmpty()) {
					setExplicitSelectionAfterRefresh(changes.getCreatedElements());
				}
				
				deltaPacket = new DeltaPacket(changes.getCreatedElements(), changes.getModifiedElements(), changes.getDeletedElements());
			}
			refreshOfViewerRequired(true, deltaPacket);
		}
	}

	protected abstract boolean isPropertyChangeRequiringExchangeOfViewer(IPropertyChanges<?> changes, Class<?> clazz);
	protected abstract boolean isPropertyChangeOfDisplayedItems(IPropertyChanges<?> changes, Class<?> clazz);	
	
	
	public ModuleUIPropertyChangesListenerManager getUIPropertyChangesListenerManager() {
		return uiPropertyChangesListener;
	}
	
	/**
	 * Final so that the provider the parent class gets is always the one kept in dataViewProvider.
	 */
	final protected TreeDataViewProvider<ContentType> createTreeDataViewProvider() {
		dataViewProvider = createCockpitTreeDataViewProvider();
		return dataViewProvider;
	}

	protected abstract CockpitTreeDataViewProvider<ContentType> createCockpitTreeDataViewProvider();

	
	protected IProjectAssociationManager getProjectAssociationManager() {
		return dataViewProvider.getProjectAssociationManager();
	}

	
}
