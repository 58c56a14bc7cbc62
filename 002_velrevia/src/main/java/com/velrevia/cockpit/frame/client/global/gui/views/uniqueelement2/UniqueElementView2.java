/*
 * Tree view of a project's unique elements that can switch between a containment tree and a flat
 * list. The view lazily creates its provider, then takes the hierarchy-mode action from it. It
 * builds a tree hierarchy that passes root, child and parent queries to a shared content provider.
 * The chosen mode is stored as additional state information under "hierarchymode".
 * applyHierarchyMode copies it into the action's checked state and the content provider's view
 * mode whenever the viewer's project changes or the action is chosen. Selections are narrowed to
 * unique elements, and attribute-type changes for unique-element data force the viewer to be
 * replaced.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataView;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewHierarchy;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class UniqueElementView2 extends CockpitTreeDataView<Object>
{
	private final static String STATEINFORMATIONKEY_HIERARCHYMODE = "hierarchymode";
	private final static String HIERARCHYMODE_FLAT = "flat";
	private final static String HIERARCHYMODE_CONTAINMENTTREE = "containment-tree";

	private UEView2Provider dataViewProvider;
	private UEView2ContentProvider ueViewContentProvider;
	private IAction hierarchyModeAction;

	@Override
	protected CockpitTreeDataViewProvider<Object> createCockpitTreeDataViewProvider()
	{
		return getDataViewProvider();
	}

	/**
	 * Lazily creates the provider once and returns the same instance on every later call.
	 */
	private UEView2Provider getDataViewProvider()
	{
		if(dataViewProvider == null)
		{
			dataViewProvider = new UEView2Provider(this, getSelectionProvider());
		}
		return dataViewProvider;
	}

	/**
	 * Reads the field directly, so the provider must already exist through getDataViewProvider;
	 * otherwise this throws a NullPointerException.
	 */
	@Override
	protected void createPermanentParts()
	{
		super.createPermanentParts();

		hierarchyModeAction = dataViewProvider.getHierarchyModeAction();
	}

	/**
	 * Each call replaces the shared content provider that the hierarchy and applyHierarchyMode
	 * both use.
	 */
	@Override
	protected ITreeDataViewHierarchy createTreeDataViewHierarchy()
	{
		this.ueViewContentProvider = new UEView2ContentProvider(false);
		return new ITreeDataViewHierarchy()
		{
			public List<?> getRootItems(String projectUID) {
				return UniqueElementView2.this.ueViewContentProvider.getElements(ProjectMgr.getProjectMgr().getProjectAgent(projectUID));
			}

			public boolean itemExists(Object element, String projectUID) {
				return UniqueElementView2.this.ueViewContentProvider.itemExists(element, projectUID);
			}

			// Only hasChildren applies the viewer filters; getChildren returns the unfiltered
			// children.
			public boolean hasChildren(Object item, ViewerFilter[] filters, Viewer viewer, String projectUID)
			{
				if (getFilteredChildren(UniqueElementView2.this.ueViewContentProvider.getChildren(item, projectUID), filters, viewer, projectUID).length > 0)
				{
					return true;
				}

				return false;
			}

			public List<?> getChildren(Object item, ViewerFilter[] filters, Viewer viewer, String projectUID)
			{
				return UniqueElementView2.this.ueViewContentProvider.getChildren(item, projectUID);
			}

			public List<?> getParents(Object item, String projectUID)
			{
				return UniqueElementView2.this.ueViewContentProvider.getParents(item, projectUID);
			}
			
			// Filters are chained: each filter receives the output of the one before it, with a
			// null parent. Null filters return all children.
			private final Object [] getFilteredChildren(Collection<?> childItems, ViewerFilter [] filters, Viewer viewer, String projectUID)
			{
				Object [] childItems_asObjects = childItems.toArray();
				
				// if structured filter specified, use it
				if (filters != null)
				{
					for(ViewerFilter filter : filters)
					{
						childItems_asObjects = filter.filter(viewer, (Object) null, childItems_asObjects); 
					}
					
					return childItems_asObjects;
				}
				else {
					// no filter specified, return all elements
					return childItems_asObjects;
				}
			}
		};
	}

	/**
	 * Tells the provider the project was modified before the viewer refreshes.
	 */
	@Override
	public void callbackBeforeRefreshOfViewer()
	{
		super.callbackBeforeRefreshOfViewer();
		dataViewProvider.projectModified();
	}

	/**
	 * Passes a null agent when no new project is shown, then reapplies the stored hierarchy mode,
	 * which needs the action and content provider to be set.
	 */
	@Override
	protected void callbackAfterExchangeOfViewer(String oldProjectUID, String newProjectUID)
	{
		super.callbackAfterExchangeOfViewer(oldProjectUID, newProjectUID);
		dataViewProvider.projectChanged(newProjectUID != null ? ProjectMgr.getProjectMgr().getProjectAgent(newProjectUID) : null);
		applyHierarchyMode();
	}

	@Override
	protected Collection<?> postProcessSearchResult(Collection<?> searchResult)
	{
		return searchResult;
	}

	@Override
	protected Collection<?> getAllRelevantItemsForSearch(String newProjectUID)
	{
		return getUniqueElementManager(newProjectUID).getUniqueElements();
	}

	protected String getHelpContextID()
	{
		return null;
	}

	/**
	 * Keeps only unique elements in their original order; for example, a selection of a unique
	 * element and a string yields a selection of just the unique element.
	 */
	@Override
	protected IStructuredSelection sortOutSelection(IStructuredSelection selection)
	{
		List<Object> filteredSelection = new ArrayList<Object>(selection.size());

		for(Object selectedItem : selection.toList())
		{
			if (selectedItem instanceof IUniqueElement)
			{
				filteredSelection.add(selectedItem);
			}
		}
		return new StructuredSelection(filteredSelection);
	}

	/**
	 * Returns true only for attribute-type changes in which any created, deleted or modified
	 * attribute type has the unique-element data type ID. The HashSet merges an element that is
	 * listed in more than one change set. Every element is cast to IAttributeType.
	 */
	@Override
	protected boolean isPropertyChangeRequiringExchangeOfViewer(IPropertyChanges<?> changes, Class<?> clazz)
	{
		if(IAttributeType.class.isAssignableFrom(clazz))
		{
			Collection<Object> customProperties = new HashSet<Object>(changes.getCreatedElements());
			customProperties.addAll(changes.getDeletedElements());
			customProperties.addAll(changes.getModifiedElements());
	
			for(Object attributeTypeObject : customProperties)
			{
				IAttributeType attributeType = (IAttributeType)attributeTypeObject;
				if(attributeType.getCockpitDataType().getCockpitDataTypeID().equals("com.velrevia.cockpit.uniqueelement"))
				{
					return true;
				}
			}
			return false;
		}
		return false;		
	}

	@Override
	protected boolean isPropertyChangeOfDisplayedItems(IPropertyChanges<?> changes, Class<?> clazz)
	{
		return IUniqueElement.class.isAssignableFrom(clazz);
	}

	private IFrameUniqueElementManager getUniqueElementManager(String projectUID)
	{
		return ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getFrameUniqueElementMgr();
	}

	/**
	 * Toggles the mode: "flat" becomes "containment-tree", and any other value, including none,
	 * becomes "flat". The viewer is then refreshed.
	 */
	protected final void handleHierarchyModeActionSelected()
	{
		String hierarchyMode = getAdditionalStateInformation(STATEINFORMATIONKEY_HIERARCHYMODE);
		if ((hierarchyMode != null) && (hierarchyMode.equals(HIERARCHYMODE_FLAT)) )
		{
			setAdditionalStateInformation(STATEINFORMATIONKEY_HIERARCHYMODE, HIERARCHYMODE_CONTAINMENTTREE);
		}
		else
		{
			setAdditionalStateInformation(STATEINFORMATIONKEY_HIERARCHYMODE, HIERARCHYMODE_FLAT);
		}

		applyHierarchyMode();

		refreshOfViewerRequired(false, null);
	}

	/**
	 * No stored mode counts as containment-tree, so that is the default. The action is checked in
	 * containment mode, and the content provider gets true only for flat mode.
	 */
	private void applyHierarchyMode()
	{
		String hierarchyMode = getAdditionalStateInformation(STATEINFORMATIONKEY_HIERARCHYMODE);
		final boolean useContainmentHierarchyMode = (hierarchyMode == null) || hierarchyMode.equals(HIERARCHYMODE_CONTAINMENTTREE);

		this.hierarchyModeAction.setChecked( useContainmentHierarchyMode );

		this.ueViewContentProvider.setViewMode( !useContainmentHierarchyMode );
	}
}
