/*
 * Shows project data in a JFace structured viewer on a tree control, with per-project filters, an
 * optional incremental search filter and a selection that is rebuilt after each refresh.
 * createPermanentParts builds the providers and fixed filter items once, and createViewer attaches
 * them to each new viewer, loads that project's saved filter settings from the FilterStore and
 * registers search and dialog filter contributors with a ViewerFilterMultiplexer. Before the
 * viewer is exchanged, the old project's settings are saved and the multiplexer is dropped.
 * refreshViewer wraps viewer.refresh() in callbacks that save, rebuild and restore the selection,
 * and setSelectionInViewer caps how many tree paths get selected.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.filters.FilterDialog;
import com.velrevia.cockpit.frame.client.lib.dataviews.filters.FilterStore;
import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.SearchFilter;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.IDataViewProvider;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.viewers.filters.ViewerFilterMultiplexer;
import com.velrevia.lib.eclipse.resources.ResourceDisposer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;

public abstract class JFaceViewerDataView<ContentType> extends AbstractDataView<ContentType> {

	/**
	 * Name of the child memento that holds the FilterStore state; init reads it and saveState
	 * writes it.
	 */
	private static final String MEMENTO_TYPE_FILTERS = "Filters";

	private static final Color FILTER_DESCRIPTION_COLOR = new Color(Display
			.getDefault(), 252, 211, 150);
	private static final Color INCOMPLETESELECTION_DESCRIPTION_COLOR;
	
	/**
	 * Upper bound on tree paths in one selection; setSelectionInViewer asks getTreePaths for one
	 * more than this so it can tell when the cap was exceeded.
	 */
	private static final int MAX_NUMBER_OF_SELECTED_TREEITEMS = 25;

	static {
		// Both description colors are static and shared by every instance, so they are registered
		// with ResourceDisposer as singletons right after they are created.
		ResourceDisposer.markResourceAsSingleton(FILTER_DESCRIPTION_COLOR);
		
		INCOMPLETESELECTION_DESCRIPTION_COLOR = new Color(Display.getDefault(), 149, 210, 255);
		ResourceDisposer.markResourceAsSingleton(INCOMPLETESELECTION_DESCRIPTION_COLOR);
	}

	/**
	 * Assigned only in createDataViewProvider, so every method that reads it needs that call to
	 * have run first.
	 */
	private JFaceViewerDataViewProvider<ContentType> dataViewProvider;

	private StructuredViewer viewer = null;

	protected IDataViewContentProvider contentProvider;
	protected IDataViewLabelProvider labelProvider;
	private ViewerFilterMultiplexer filterMultiplexer;

	/**
	 * Key of the "filtered" description currently shown, or null when none is shown;
	 * setFilterDescription removes the old one before adding a new one.
	 */
	private String filterDescriptionKey;

	private String dialogFilterContributorID;
	/**
	 * Filter items that do not depend on a project, created once in createFilters; filterItems
	 * prepends them to each project's own items.
	 */
	private List<IFilterItem> fixFilterItems;
	private List<IFilterItem> filterItems;
	/**
	 * One filter per entry of filterItems, in the same order; it is what gets saved to and loaded
	 * from the FilterStore.
	 */
	private Collection<AbstractFilter> filters;
	private boolean isFilteringSwitchedOn = true;

	private FilterStore filterStore;
	private FilterDialog filterDialog;
	private IAction filterAction;

	private String searchFilterContributorID;
	private SearchFilter searchFilter;

	private IOpenListener openListener;
	/**
	 * Holds the selection only between callbackBeforeRefreshOfViewer and
	 * callbackAfterRefreshOfViewer and is null at other times.
	 */
	private Set<Object> selectedElementsAfterRefresh;
	/**
	 * Selection that replaces the captured one at the next refresh; it builds up over
	 * setExplicitSelectionAfterRefresh calls and is cleared when that refresh uses it.
	 */
	private Set<Object> explicitSelectionAfterRefresh;
	/**
	 * Key of the incomplete-selection description, or null when it is not shown, so that it is
	 * added at most once.
	 */
	private String incompleteSelectionDescriptionKey;

	@Override
	public void init(final IViewSite site, final IMemento memento)
			throws PartInitException {
		super.init(site, memento);
		filterStore = new FilterStore();
		// A missing memento gives the store null, so the store starts without saved settings.
		filterStore.init(memento != null ? memento
				.getChild(MEMENTO_TYPE_FILTERS) : null);
		filterDescriptionKey = null;
	}

	@Override
	protected void createPermanentParts() {
		super.createPermanentParts();
		// The fixed filter items come first; configureFilterItemsAndFilters later copies them into
		// each project's filter list.
		createFilters();
		// Yet TODO: project-spezifische Filter
		filterAction = dataViewProvider.getFilterAction();
		labelProvider = dataViewProvider.createLabelProvider();
		if (labelProvider instanceof IModuleProjectSwitchListener) {
			// The label provider is told of project switches only if it implements the listener
			// interface, and dispose deregisters it under the same check.
			registerProjectSwitchListener((IModuleProjectSwitchListener) labelProvider);
		}
		contentProvider = createContentProvider();
		createSearchAgents();
		openListener = dataViewProvider.createOpenListener();
	}

	@Override
	public void saveState(final IMemento memento) {
		super.saveState(memento);
		if (memento != null) {
			final IMemento localFilterMemento = memento
					.createChild(MEMENTO_TYPE_FILTERS);
			// Each save writes a fresh "Filters" child, which init reads back on the next start.
			filterStore.saveAndFinalise(localFilterMemento);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Mirrors the registration done in createPermanentParts.
		if (labelProvider instanceof IModuleProjectSwitchListener) {
			deregisterProjectSwitchListener((IModuleProjectSwitchListener) labelProvider);
			// TODO : nur wenn deklariert, dass es Im/Export gibt
		}
	}


	/**
	 * Returns true when the search filter hides anything, or when dialog filtering is switched on
	 * and at least one filter is active; it controls whether setFilterDescription shows the
	 * "filtered" note.
	 */
	private boolean isFiltering() {
		// the search filter only exists if the view has an incremental search
		if (searchFilter != null && searchFilter.isFilteringAnything()) {
			return true;
		}
		if (isFilteringSwitchedOn && this.filters != null) {
			for (final AbstractFilter filter : this.filters) {
				if (filter.isActive()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the items from input that pass every filter installed on the viewer, each checked
	 * against its tree parent, or against a null parent when the content provider is not a tree
	 * provider. The result is a HashSet, so duplicates merge and order is lost, and the viewer
	 * must already exist.
	 */
	public <T> Set<T> applyFilters(Collection<? extends T> input) {
		Set<T> filteredInput = new HashSet<T>();
		
		ViewerFilter[] dataViewFilters = this.viewer.getFilters();
		for (T item : input) {
			Object parent = null;
			if (contentProvider instanceof ITreeContentProvider) {
				// parent is required for filtering
				parent = ((ITreeContentProvider) this.contentProvider).getParent(item);
			}
			boolean passesFilters = true;
			for (ViewerFilter filter : dataViewFilters) {
				// The first filter that rejects the item settles it, so later filters are not
				// asked.
				if (!filter.select(this.viewer, parent, item)) {
					passesFilters = false;
					break;
				}
			}
			if (passesFilters) {
				filteredInput.add(item);
			}
		}
		return filteredInput;
	}
	
	@Override
	protected final Control createViewer(Composite p_parent,
			String p_newProjectUID, boolean p_isExchangingViewer) {

		viewer = createJFaceViewer(p_parent, p_newProjectUID,
				p_isExchangingViewer);

		// The providers come from createPermanentParts and are reused by every viewer created for
		// a project exchange.
		viewer.setContentProvider(this.contentProvider);
		viewer.setLabelProvider(this.labelProvider);

		// Must run before the multiplexer setup below, because it sets filters and
		// isFilteringSwitchedOn for the new project.
		configureFilterItemsAndFilters(p_newProjectUID);
		// Keeps the toggle action in step with the switch state loaded for this project, which is
		// false when there is no project.
		filterAction.setChecked(isFilteringSwitchedOn);

		if (p_newProjectUID != null) {
			// Each project gets a new multiplexer; callbackBeforeExchangeOfViewer sets it to null
			// again, so it exists only while a project is shown.
			filterMultiplexer = new ViewerFilterMultiplexer(viewer,
					dataViewProvider.isRetainingTreeStructuresWhenFiltering());
			// Two contributors, search first and dialog filters second, are given separate IDs so
			// each group can be set or reset on its own.
			searchFilterContributorID = filterMultiplexer
					.registerContributor();
			// TODO register only if filters exist
			dialogFilterContributorID = filterMultiplexer
					.registerContributor();
			// The search and dialog filters are installed between suspendViewerUpdates and
			// resumeViewerUpdates as one step.
			filterMultiplexer.suspendViewerUpdates();

			// apply Search Filter
			if (dataViewProvider.hasIncrementalSearch()) {
				// searchFilter exists only when the provider reports incremental search (see
				// createSearchAgents), which is why this call sits under the same check.
				searchFilter.resetSearchResult();
				filterMultiplexer.addFilter(
						searchFilterContributorID, searchFilter);
			}

			// apply other Filters
			if (isFilteringSwitchedOn) {
				filterMultiplexer.setFilters(dialogFilterContributorID,
						filters);
			}

			filterMultiplexer.resumeViewerUpdates();

			if (openListener != null) {
				viewer.addOpenListener(openListener);
			}

		}
		
		// The cast needs createJFaceViewer to return a viewer whose control is a Tree; any other
		// control type fails here.
		Tree tree = ((Tree)viewer.getControl());

		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any direct selection in the tree clears the incomplete-selection note, which
				// only setSelectionInViewer can set.
				setIncompleteSelectionDescription(false);
			}
		});

		return viewer.getControl();
	}

	/**
	 * Subclasses create the concrete viewer; createViewer then sets its providers, filters and
	 * listeners.
	 */
	protected abstract StructuredViewer createJFaceViewer(
			Composite p_parent, String p_newProjectUID,
			boolean p_isExchangingViewer);

	@SuppressWarnings("unchecked")
	@Override
	protected void callbackBeforeExchangeOfViewer(String p_oldProjectUID,
			String p_newProjectUID) {

		// With no previous project there is no multiplexer or open listener to undo.
		if (p_oldProjectUID != null) {
			this.viewer.setInput(null);

			filterMultiplexer.suspendViewerUpdates();
			// The old project's filters and switch state are stored before the filters are reset,
			// so configureFilterItemsAndFilters can load them again when that project returns.
			filterStore.saveFilterSettings(p_oldProjectUID, filters,
					isFilteringSwitchedOn);

			filterMultiplexer.resetFilters(dialogFilterContributorID);
			filterMultiplexer.resetFilters(searchFilterContributorID);

			filterMultiplexer.resumeViewerUpdates();
			filterMultiplexer = null;

			if (openListener != null) {
				viewer.removeOpenListener(openListener);
			}
		}
	}

	@Override
	protected void callbackAfterExchangeOfViewer(String p_oldProjectUID,
			String p_newProjectUID) {
		/*
		 * Do nothing. We use partActivated for selection fault-tolerance.
		 */

	}

	//
	// refresh
	//
	
	@Override
	public final void refreshViewer() {
		// The before and after callbacks must wrap the refresh: the selection is saved and cleared
		// before, then restored once the new tree content exists.
		this.callbackBeforeRefreshOfViewer();
		this.viewer.refresh();
		this.callbackAfterRefreshOfViewer();
	}

	protected void callbackBeforeRefreshOfViewer() {
		// Saves the current selection so callbackAfterRefreshOfViewer can select it again, unless
		// an explicit selection replaces it.
		selectedElementsAfterRefresh = new HashSet<>(((IStructuredSelection) viewer.getSelection()).toList());
		// Clearing the selection before the refresh keeps the viewer from holding elements that
		// may have disappeared.
		setSelectionInViewer(null, false);
		if (filterMultiplexer != null) {
			filterMultiplexer.resetCaches();
		}
	}

	@SuppressWarnings("unchecked")
	protected void callbackAfterRefreshOfViewer() {
		// Stays empty when no explicit selection was set, so only the saved selection is restored
		// and nothing is revealed.
		Collection<Object> elementsToReveal = Collections.emptySet();
		if (explicitSelectionAfterRefresh != null) {
			// An explicit selection completely replaces the selection saved before the refresh.
			selectedElementsAfterRefresh = new HashSet<>(explicitSelectionAfterRefresh.size());
			elementsToReveal = (new HashSet<>(explicitSelectionAfterRefresh.size()));
			for (Object element : explicitSelectionAfterRefresh) {
				List<?> parents = contentProvider.getParents(element);
				// An element is kept only if it has no parent list or at least one parent outside
				// the explicit set; e.g. with {P, C} where C's only parent is P, C is dropped and
				// P kept. An empty parent list also keeps the element, as it is a top-level
				// element.
				if (parents == null || parents.isEmpty() || !explicitSelectionAfterRefresh.containsAll(parents)) {
					// Only children are revealed/selected. This is sufficient as children highlight their parents.
					// And - this is important - it avoids jumping from child to parent and back to child while navigating along several child items
					selectedElementsAfterRefresh.add(element);
					elementsToReveal.add(element);
				}
			}
			// Consumed here, so the explicit selection applies to one refresh only.
			explicitSelectionAfterRefresh = null;
		}

		Set<Object> selectedElementsAfterRefreshCleaned = new HashSet<>(selectedElementsAfterRefresh.size());
		
		for (Object element: selectedElementsAfterRefresh) {
			// do not select the item if it was removed from the project - otherwise we get an exception
			//TODO there might be additional null checks required inside the itemExists method as well if this isn't enough
			if (contentProvider.itemExists(element)) {
				// Example: if {A, B} were selected and B was deleted while refreshing, only A is
				// selected again.
				selectedElementsAfterRefreshCleaned.add(element);
			}
		}
		
		// first reveal
		for (Object element : elementsToReveal) {
			viewer.reveal(element); // reveal the whole branch (shortens navigation and reduces user-interaction when navigating along selected items)
		}
		// then set selection, so the selection has priority if an element should be shown AND selected.
		setSelectionInViewer((Collection<ContentType>) selectedElementsAfterRefreshCleaned, false); // reveals children (here reveal=false is sufficient)

		// Clearing this marks that no refresh is in progress.
		selectedElementsAfterRefresh = null;
	}


	/**
	 * Wraps the viewer so that outside callers set the selection through setSelectionInViewer and
	 * its path cap rather than on the viewer directly.
	 */
	protected ISelectionProvider getSelectionProvider() {
		return new ISelectionProvider() {

			public ISelection getSelection() {
				return JFaceViewerDataView.this.viewer.getSelection();
			}

			public void setSelection(ISelection selection) {
				// A structured selection is selected and revealed; any other kind of selection
				// just clears the viewer's selection.
				if (selection instanceof IStructuredSelection) {
					JFaceViewerDataView.this
							.setSelectionInViewer(
									((IStructuredSelection) selection).toList(),
									true);
				} else {
					JFaceViewerDataView.this.setSelectionInViewer(null, false);
				}
			}

			public void addSelectionChangedListener(
					ISelectionChangedListener listener) {
				JFaceViewerDataView.this.viewer
						.addSelectionChangedListener(listener);
			}

			public void removeSelectionChangedListener(
					ISelectionChangedListener listener) {
				JFaceViewerDataView.this.viewer
						.removeSelectionChangedListener(listener);
			}

		};
	}

	/**
	 * The project UID string itself is the viewer input, so the content provider receives it as
	 * the input element.
	 */
	protected void setViewerContents(String p_projectUID) {
		if (p_projectUID != null) {
			this.viewer.setInput(p_projectUID);
		} else {
			this.viewer.setInput(null);
		}
	}
	
	@Override
	protected final void updateIncrementalSearchResult(Collection<?> searchResult) {
		// Order matters: the refresh request and the before-callback run first, then the search
		// result is set and the viewer updated, and then the description and the after-callback
		// follow.
		refreshOfViewerRequired(false, null);
		callbackBeforeChangeOfFilterSettings();
		searchResult = postProcessSearchResult(searchResult);
		searchFilter.setSearchResult(searchResult);
		// The multiplexer is null when no project is shown, so the viewer update is skipped while
		// the search result is still stored.
		if(filterMultiplexer!=null) {
			filterMultiplexer.updateViewer();
		}
		setFilterDescription();
		callbackAfterChangeOfFilterSettings();
	}

	protected abstract Collection<?> postProcessSearchResult(Collection<?> searchResult);
	
	/**
	 * Calls made before the next refresh add up; for example {A} and then {B} result in {A, B}
	 * being used by callbackAfterRefreshOfViewer.
	 */
	protected final void setExplicitSelectionAfterRefresh(Collection<?> selection) {
		if (this.explicitSelectionAfterRefresh == null) {
			this.explicitSelectionAfterRefresh = new HashSet<>(selection);
		} else {
			this.explicitSelectionAfterRefresh.addAll(selection);
		}
	}


	/**
	 * With this listener the itemed:ActionAdapter of the DataView will be
	 * guaranteed that the selected items exist in the DataView.
	 * 
	 */
	public void partActivated(IWorkbenchPartReference p_partRef) {
		
		// Only this view's own activation triggers the check.
		if (p_partRef.getPart(false) == this) {
			if (viewer != null) {
				ISelection selection = viewer.getSelection();
				if (selection instanceof IStructuredSelection) {
					List<Object> selectedObjects = ((IStructuredSelection) selection).toList();
					for (Object obj: selectedObjects) {
						// One selected element that no longer exists is enough to clear the whole
						// selection.
						if (!contentProvider.itemExists(obj)) {
							// There is an selected Object which is not part FROM the viewer. 
							// Reset the Selection at all because there is no 
							// fool proof and performant way remove only the non-existing items 
							// from TreeItem 
							setSelectionInViewer(null, false);							
						}
					}
				}
				
			}
		}
		// The superclass is called every time, whether or not the selection was checked.
		super.partActivated(p_partRef);
	}

	//
	// Filters
	//

	private final void setFilterDescription() {
		// The old description is always removed first, so the counts shown are current or the note
		// is gone.
		if (this.filterDescriptionKey != null) {
			this.removeDescription(this.filterDescriptionKey);
			this.filterDescriptionKey = null;
		}
		if (this.isFiltering()) {
			String standardObjectTypeID = dataViewProvider.getStandardObjectTypeID();
			
			// Gives -1 when no standard type is set, and then the count suffix is left out.
			// Example: 3 of 10 elements of the type visible gives "(3/10 <plural label>)" after
			// the filtered message.
			int n = standardObjectTypeID == null ? -1 : countVisibleOfType(standardObjectTypeID);
			
			int sum = -1;
			if (n >= 0) {
				sum = countAllOfType(standardObjectTypeID);
			}
			
			this.filterDescriptionKey = this.addDescription(Messages
					.getString("AbstractDataView.filtered") //$NON-NLS-1$
							+ (n >= 0 ? " (" + n + "/" + sum + " "
									+ dataViewProvider.getStandardObjectTypeLabelInPlural() + ")" : ""), //$NON-NLS-1$
					Messages.getString("AbstractDataView.filtered.Tooltip"), //$NON-NLS-1$
					FILTER_DESCRIPTION_COLOR);
		}

	}

	private int countVisibleOfType(String dataTypeID) {
		// Starts at the top-level elements with a null parent, matching how the viewer filters
		// root items.
		return countVisibleOfType(dataTypeID, contentProvider.getElements(null), null);
	}

	/**
	 * Counts this element when every viewer filter selects it under the given parent and its type
	 * ID matches, then adds the counts of its children. The children are checked under this
	 * element even if it was rejected itself.
	 */
	private int countVisibleOfType(String dataTypeID, Object element, Object parent) {
		int nr = 0;
		if (element instanceof ICockpitProjectData) {
			ICockpitProjectData cockpitProjectData = (ICockpitProjectData) element;
			boolean included = true;
			ViewerFilter[] allViewerFilters = viewer.getFilters();
			for (ViewerFilter filter: allViewerFilters) {
				// Once included becomes false, the && skips the rest of the select calls.
				included = included && filter.select(viewer, parent, element);
			}
			
			if (included && cockpitProjectData.getTypeID().equals(dataTypeID)) {
				nr++;
			}
		}

		nr += countVisibleOfType(dataTypeID, contentProvider.getChildren(element), element);
		return nr;
	}
	
	private int countVisibleOfType(String dataTypeID, Object[] elements, Object parent) {
		int nr = 0;
		for (Object element: elements) {
			nr += countVisibleOfType(dataTypeID, element, parent);
		}
		return nr;
	}


	/**
	 * Counts every element of the type in the whole content tree with no filters, giving the total
	 * shown after the slash in the description.
	 */
	private int countAllOfType(String dataTypeID) {
		return countAllOfType(dataTypeID, contentProvider.getElements(null));
	}
	
	private int countAllOfType(String dataTypeID, Object element) {
		int nr = 0;
		if (element instanceof ICockpitProjectData) {
			ICockpitProjectData cockpitProjectData = (ICockpitProjectData) element;
			if (cockpitProjectData.getTypeID().equals(dataTypeID)) {
				nr++;
			}
		}

		nr += countAllOfType(dataTypeID, contentProvider.getChildren(element));
		return nr;
	}
	
	private int countAllOfType(String dataTypeID, Object[] elements) {
		int nr = 0;
		for (Object element: elements) {
			nr += countAllOfType(dataTypeID, element);
		}
		return nr;
	}

	/**
	 * Runs when the filter toggle action fires, and the action is already toggled by then. Checked
	 * opens the filter dialog: OK switches filtering on and applies the filters, while cancel
	 * switches it off, resets them and unchecks the action again. Unchecked just switches
	 * filtering off.
	 */
	protected final void callbackFilterActionSelected() {
		// A refresh is requested and the subclass is told before the filter change, and after the
		// change the description is rebuilt and the subclass told again.
		this.refreshOfViewerRequired(false, null);
		this.callbackBeforeChangeOfFilterSettings();

		if (this.filterAction.isChecked()) {
			// The dialog receives the current project's filterItems, so it edits the same filters
			// that are passed to the multiplexer on OK.
			this.filterDialog = new FilterDialog(getViewSite().getShell(),
					filterItems, dataViewProvider.getFilterDialogueTitle(),
					dataViewProvider.getFilterDialogueDescription());
			final int returnCode = this.filterDialog.open();

			if (returnCode == Window.OK) {
				this.isFilteringSwitchedOn = true;
				this.filterMultiplexer.setFilters(this.dialogFilterContributorID,
						this.filters);
			} else {
				this.isFilteringSwitchedOn = false;
				this.filterMultiplexer
						.resetFilters(this.dialogFilterContributorID);
				// On cancel the action has to be unchecked again, because the user's click had
				// already checked it.
				this.filterAction.setChecked(false);
			}
		} else {
			this.isFilteringSwitchedOn = false;
			this.filterMultiplexer
					.resetFilters(this.dialogFilterContributorID);
		}

		this.setFilterDescription();
		this.callbackAfterChangeOfFilterSettings();
	}

	protected abstract void callbackBeforeChangeOfFilterSettings();

	protected abstract void callbackAfterChangeOfFilterSettings();

	private void createFilters() {
		// Copied into a new list so later code owns a list separate from what the provider
		// returned.
		this.fixFilterItems = new ArrayList<IFilterItem>(dataViewProvider
				.createFilterItems());
	}
	

	@SuppressWarnings("unchecked")
	private void configureFilterItemsAndFilters(String p_projectUID) { // TODO
		// move
		// to ViewProvider
		if (p_projectUID != null) {
			Collection<IFilterItem> customPropertyFilterItems = dataViewProvider
					.createProjectSpecificFilterItems(p_projectUID);
			this.filterItems = new ArrayList<IFilterItem>(
					this.fixFilterItems.size()
							+ customPropertyFilterItems.size());
			this.filterItems.addAll(this.fixFilterItems);
			this.filterItems.addAll(customPropertyFilterItems);
			this.filters = new ArrayList<AbstractFilter>(this.filterItems
					.size());
			for (final IFilterItem filterItem : this.filterItems) {
				this.filters.add(filterItem.getFilter());
			}
			// A one-element array serves as an out-parameter so that loadFilterSettings can return
			// the switch state as well as updating the filters.
			final boolean[] isFilteringSwitchedOnReference = new boolean[1];
			this.filterStore.loadFilterSettings(p_projectUID,
					this.filters, isFilteringSwitchedOnReference);

			this.isFilteringSwitchedOn = isFilteringSwitchedOnReference[0];
		} else {
			this.isFilteringSwitchedOn = false;
			this.filterItems = Collections.emptyList();
			// Collections.emptySet() cannot be changed, but it is only used with no project, when
			// no multiplexer or dialog works on it.
			this.filters = Collections.emptySet();
		}

	}

	

	private void createSearchAgents() {
		if (dataViewProvider.hasIncrementalSearch()) {
			// searchFilter stays null without incremental search, which isFiltering and
			// createViewer both rely on.
			this.searchFilter = new SearchFilter();
		}
	}

	protected abstract IDataViewContentProvider createContentProvider();

	//
	// Selection
	//

	protected final void setSelectionInViewer(
			Collection<ContentType> p_selectedItems, boolean reveal) {

		// Each item adds all its tree paths, so an item reachable through several parents is
		// selected in every place, up to the cap. A null or empty collection clears the selection.
		if (p_selectedItems != null && !p_selectedItems.isEmpty()) {
			List<TreePath> selectedPaths = new ArrayList<TreePath>();
			for (final ContentType item : p_selectedItems) {
				selectedPaths.addAll(getTreePaths(item, MAX_NUMBER_OF_SELECTED_TREEITEMS+1));
				// Stops asking for more items once the cap is passed. Example: item A gives 10
				// paths and B gives 20, so 30 is over 25 and the loop stops.
				if(selectedPaths.size() > MAX_NUMBER_OF_SELECTED_TREEITEMS){
					break;
				}
			}
			if(selectedPaths.size() > MAX_NUMBER_OF_SELECTED_TREEITEMS){
				// Continuing the example, the first 25 of the 30 paths are kept and the
				// incomplete-selection note is shown.
				selectedPaths = selectedPaths.subList(0,MAX_NUMBER_OF_SELECTED_TREEITEMS);
				setIncompleteSelectionDescription(true);
			} else {
				setIncompleteSelectionDescription(false);
			}
			final TreeSelection selection = new TreeSelection(selectedPaths
					.toArray(new TreePath[selectedPaths.size()]));
			this.viewer.setSelection(selection, reveal);
		} else {
			this.viewer.setSelection(StructuredSelection.EMPTY);
		}
	}
	
	/**
	 * Adds or removes the incomplete-selection note; the key field keeps it from being added twice
	 * or removed when it was never shown.
	 */
	private void setIncompleteSelectionDescription(boolean isIncomplete) {

		if (isIncomplete) {
			if (incompleteSelectionDescriptionKey == null) {
				incompleteSelectionDescriptionKey = this.addDescription(
						Messages.getString("JFaceViewerDataView.NotAllInstancesOfTheSelectedItemsExpanded.Message"),
						Messages.getString("JFaceViewerDataView.NotAllInstancesOfTheSelectedItemsExpanded.Tooltip"),
						INCOMPLETESELECTION_DESCRIPTION_COLOR);
			}
		} else {
			if (incompleteSelectionDescriptionKey != null) {
				removeDescription(incompleteSelectionDescriptionKey);
				incompleteSelectionDescriptionKey = null;
			}

		}

	}


	/**
	 * Returns the tree paths of the item, limited in number to avoid
	 * performance problems for items having a lot of parents. If more paths
	 * exist than maxpaths, not all instances are returned.
	 * 
	 * @param item
	 * @param maxpaths 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Collection<TreePath> getTreePaths(ContentType item, int maxpaths) {
		// Parents that the viewer's filters hide are dropped, so no path is built through a hidden
		// branch; this changes the list returned by the content provider in place.
		List<?> parents = contentProvider.getParents(item);
		if(parents != null) {
			parents.retainAll(applyFilters(parents));
		}
		// An item with no visible parents is treated as top level and gets a single path made of
		// just the item.
		if (parents == null || parents.isEmpty()) {
			return Collections.singleton(new TreePath(new Object[]{item}));
		}

		List<TreePath> treePaths = new ArrayList<TreePath>(maxpaths);

		// Each parent path is extended by the item. Example: parents P1 and P2, both top level,
		// give [P1, C] and [P2, C]. Each recursive call gets the full maxpaths as its own limit.
		for (Object parent : parents) {
			Iterator<TreePath> parentTreePaths = getTreePaths((ContentType) parent, maxpaths).iterator();
			while(parentTreePaths.hasNext()) {
				TreePath parentTreePath = parentTreePaths.next();
				treePaths.add(parentTreePath.createChildPath(item));
				// Returns once maxpaths paths are built; the caller uses the count reaching its
				// limit to detect an incomplete selection.
				if(treePaths.size() == maxpaths){
					return treePaths;
				}
			}
		}
		
		return treePaths;
	}

	protected abstract JFaceViewerDataViewProvider<ContentType> createJFaceViewerDataViewProvider();

	@Override
	protected final IDataViewProvider<ContentType> createDataViewProvider() {
		// The provider is kept in the typed field as well, so the JFace-specific methods can be
		// called without a cast.
		dataViewProvider = createJFaceViewerDataViewProvider();
		return dataViewProvider;
	}

}
