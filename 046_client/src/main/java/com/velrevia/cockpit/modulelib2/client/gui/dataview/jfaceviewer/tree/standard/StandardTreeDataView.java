/*
 * Adapts the generic cockpit tree data view to module data. A subclass supplies a
 * StandardTreeDataViewProvider, which gives the data type helpers, the model controllers per
 * project and the change-value menu. The view uses these to decide when a property change forces a
 * viewer exchange or a refresh, and to narrow selections to what the model controller accepts. It
 * also widens search hits with their ancestors and, after each viewer exchange, rebuilds the
 * discrete attribute handlers that drive the change-value menu.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataView;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationSingle;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ChangeValueActionMenuManager;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForCustomProperties;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.IDiscreteAttributeHandler;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.collectionmaps.ListMap;

import de.welreren.lib.util.incrementalsearch.ISearchCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public abstract class StandardTreeDataView extends CockpitTreeDataView<IModuleData> {

	/**
	 * Set only in createCockpitTreeDataViewProvider and read by almost every method here, so it is
	 * null until that hook has run.
	 */
	private StandardTreeDataViewProvider dataViewProvider;

	@Override
	public void init(final IViewSite site, final IMemento memento) throws PartInitException {
		super.init(site, memento);
	}

	@Override
	protected void callbackAfterExchangeOfViewer(final String oldProjectUID, final String newProjectUID) {
		super.callbackAfterExchangeOfViewer(oldProjectUID, newProjectUID);

		// Handlers are rebuilt on every exchange because the custom-property handlers are derived
		// from the attribute types of the currently associated project.
		final ChangeValueActionMenuManager changeValueActionMenuManager = this.dataViewProvider.getChangeValueActionMenuManager();
		changeValueActionMenuManager.setConfiguration(retrieveDiscreteAttributeHandlers(), getSelectionProvider(), this.dataViewProvider.getRequiredLicenseTypeForChangeValueActions(), getSite().getShell());
	}

	/**
	 * Only attribute-type changes can force an exchange: it returns true as soon as one created,
	 * deleted or modified attribute type has a data type ID listed among the documentation custom
	 * property data types.
	 */
	@Override
	protected boolean isPropertyChangeRequiringExchangeOfViewer(final IPropertyChanges<?> changes, final Class<?> clazz) {

		if (IAttributeType.class.isAssignableFrom(clazz)) {
			// The HashSet merges the three change lists so an element present in several is
			// checked once; each element is then cast to IAttributeType.
			final Collection<Object> customProperties = new HashSet<Object>(changes.getCreatedElements());
			customProperties.addAll(changes.getDeletedElements());
			customProperties.addAll(changes.getModifiedElements());

			Iterator<Object> iterator;
			final Collection<String> allCustomPropertyDataTypes = this.dataViewProvider.getDataTypesHelper().getDocumentationCustomPropertyDataTypes();
			for (iterator = customProperties.iterator(); iterator.hasNext();) {
				final IAttributeType attributeType = (IAttributeType) iterator.next();
				if (allCustomPropertyDataTypes.contains(attributeType.getCockpitDataType().getCockpitDataTypeID())) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * A change counts as affecting displayed items only if its sample element's type is a
	 * documentation data type and is marked to be shown in the data view; only one element's type
	 * is examined.
	 */
	@Override
	protected boolean isPropertyChangeOfDisplayedItems(final IPropertyChanges<?> changes, final Class<?> clazz) {
		if (IModuleData.class.isAssignableFrom(clazz)) {
			final String dataTypeID = getDataTypeIDForPropertyChanges(changes);
			if (dataTypeID != null) {
				if (getModelController().getDataTypesHelper().getDocumentationDataTypes().contains(dataTypeID) && getModelController().getUIDataTypesHelper().isToBeShownInDataView(dataTypeID)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks created, then modified, then deleted elements, and a later non-empty list overwrites
	 * the earlier pick, so a deleted element wins when all three are filled; returns null when
	 * every list is null or empty.
	 */
	private String getDataTypeIDForPropertyChanges(final IPropertyChanges<?> propertyChanges) {
		IModuleData anyItem = null;

		if ((propertyChanges.getCreatedElements() != null) && !propertyChanges.getCreatedElements().isEmpty()) {
			anyItem = (IModuleData) propertyChanges.getCreatedElements().iterator().next();
		}
		if ((propertyChanges.getModifiedElements() != null) && !propertyChanges.getModifiedElements().isEmpty()) {
			anyItem = (IModuleData) propertyChanges.getModifiedElements().iterator().next();
		}
		if ((propertyChanges.getDeletedElements() != null) && !propertyChanges.getDeletedElements().isEmpty()) {
			anyItem = (IModuleData) propertyChanges.getDeletedElements().iterator().next();
		}

		if (anyItem != null) {
			return anyItem.getTypeID();
		} else {
			return null;
		}
	}

	@Override
	protected IStructuredSelection sortOutSelection(final IStructuredSelection selection) {
		final IModelController modelController = getModelController();

		// Without a model controller (no associated project), the selection becomes empty rather
		// than being passed through unfiltered.
		if (modelController != null) {
			final List<?> selectionList = selection.toList();
			final List<?> filteredList = modelController.filterSelection(selectionList);
			final IStructuredSelection filteredSelection = new StructuredSelection(filteredList);
			return filteredSelection;
		} else {
			return StructuredSelection.EMPTY;
		}
	}

	@Override
	protected Collection<?> getAllRelevantItemsForSearch(final String newProjectUID) {
		// Searches the visible items of the project named by the argument, not necessarily the
		// currently associated one.
		return getModelController(newProjectUID).getAllVisibleItems();
	}

	@Override
	protected Collection<?> postProcessSearchResult(final Collection<?> searchResult) {

		// SEARCH_RESULT_ALL is compared by identity and returned unchanged, since it stands for no
		// filtering at all.
		if (searchResult != ISearchCallback.SEARCH_RESULT_ALL) {
			final IModelController modelController = getModelController();

			if (modelController != null) {
				// Every hit still present in the model is added together with all its ascendants,
				// so its path in the tree stays visible. Shared ancestors are kept once by the
				// set, and non-module hits are dropped. Example: a hit on a grandchild yields the
				// grandchild, its parent and the root.
				final Set<IModuleData> completedSearchResult = new HashSet<IModuleData>();

				for (final Object filteredItem : searchResult) {
					if (filteredItem instanceof IModuleData) {
						final IModuleData filteredModuleDataItem = (IModuleData) filteredItem;
						if (modelController.itemExists(filteredModuleDataItem.getTypeID(), filteredModuleDataItem.getUID())) {
							completedSearchResult.add(filteredModuleDataItem);
							completedSearchResult.addAll(modelController.getAllAscendants(filteredModuleDataItem));
						}
					}
				}

				return completedSearchResult;
			} else {
				return Collections.emptySet();
			}

		} else {
			return ISearchCallback.SEARCH_RESULT_ALL;
		}
	}

	@Override
	public void callbackAfterRefreshOfViewer() {
		super.callbackAfterRefreshOfViewer();

		// Runs only with an associated project: it updates the projections (passing null) and then
		// reports a model refresh for IFilterItem with a change set whose three lists are null.
		if (getCurrentlyAssociatedProject() != null) {
			final IProjectionMgr projectionManager = getModelController().getProjectionManager();
			if (projectionManager != null) {
				projectionManager.updateProjections(null);
			}

			ProjectMgr.getProjectMgr().getProjectAgent(getCurrentlyAssociatedProject()).getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges<Object>(null, null, null), IFilterItem.class);
		}
	}

	/**
	 * Final so the provider is always stored in dataViewProvider; subclasses plug in through
	 * createStandardTreeDataViewProvider instead.
	 */
	@Override
	protected final CockpitTreeDataViewProvider<IModuleData> createCockpitTreeDataViewProvider() {
		this.dataViewProvider = createStandardTreeDataViewProvider();
		return this.dataViewProvider;
	}

	protected abstract StandardTreeDataViewProvider createStandardTreeDataViewProvider();

	private IModelController getModelController() {
		return getModelController(getCurrentlyAssociatedProject());
	}

	/**
	 * A null project UID yields null; sortOutSelection, postProcessSearchResult and
	 * getAttributeHandlersForCustomProperties check for this.
	 */
	private final IModelController getModelController(final String projectUID) {
		if (projectUID != null) {
			return this.dataViewProvider.getProjectAssociationManager().getModelController(projectUID);
		} else {
			return null;
		}
	}

	/**
	 * Merges the provider's handlers with the generated custom-property handlers, keyed by data
	 * type ID, then flattens them in the order of getDocumentationDataTypes. Handlers keyed by a
	 * type outside that list are left out. Example: types [A, B] with handlers A:{h1} and B:{h2,
	 * h3} give [h1, h2, h3].
	 */
	private List<IDiscreteAttributeHandler> retrieveDiscreteAttributeHandlers() {
		final ListMap<String, IDiscreteAttributeHandler> attributeHandlers = new ListMap<String, IDiscreteAttributeHandler>();
		attributeHandlers.addAll(this.dataViewProvider.getDiscreteAttributeHandlers());
		attributeHandlers.addAll(getAttributeHandlersForCustomProperties());

		final List<IDiscreteAttributeHandler> attributeHandlerList = new ArrayList<IDiscreteAttributeHandler>();
		for (final String dataTypeID : this.dataViewProvider.getDataTypesHelper().getDocumentationDataTypes()) {
			for (final IDiscreteAttributeHandler handler : attributeHandlers.get(dataTypeID)) {
				attributeHandlerList.add(handler);
			}
		}

		return attributeHandlerList;
	}

	/**
	 * Creates one handler per boolean or single-choice enumeration custom property of each
	 * documentation custom property data type, in the manager's sorted order; other data types get
	 * none. Without a model controller, the map is empty.
	 */
	private ListMap<String, IDiscreteAttributeHandler> getAttributeHandlersForCustomProperties() {
		if (getModelController() != null) {
			final ListMap<String, IDiscreteAttributeHandler> custumPropertyAttributeHandlers = new ListMap<String, IDiscreteAttributeHandler>();

			final IModuleUserDefinedAttributeTypesManager customPropertiesManager = getModelController().getProjectAgent().getModuleUserDefinedAttributeTypesManager();

			for (final String dataTypeID : this.dataViewProvider.getDataTypesHelper().getDocumentationCustomPropertyDataTypes()) {
				for (final IAttributeType attributeType : customPropertiesManager.getSortedAttributeTypes(dataTypeID)) {
					if (attributeType.getDataType() instanceof DataTypeBoolean || attributeType.getDataType() instanceof DataTypeEnumerationSingle) {
						custumPropertyAttributeHandlers.add(dataTypeID, new AttributeHandlerForCustomProperties(this, this.dataViewProvider.getProjectAssociationManager(), attributeType, dataTypeID, true));
					}
				}
			}
			return custumPropertyAttributeHandlers;
		} else {
			return new ListMap<String, IDiscreteAttributeHandler>();
		}
	}
}
