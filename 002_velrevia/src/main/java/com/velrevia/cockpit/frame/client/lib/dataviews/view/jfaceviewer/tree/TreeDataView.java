/*
 * Shows data items in an SWT tree through a JFace TreeViewer and keeps, for each project, a state
 * holding column set, widths, order, sorting, expansion and selection. retrieveDataViewState loads
 * that state when a project becomes current. writeBackDataViewState copies the live tree back into
 * it before a viewer exchange and in saveState, and a TreeDataViewStatesStore persists all states
 * under one memento child. createJFaceViewer builds the columns from the current state, so a state
 * must exist before any tree is made. Expanded paths are captured before refreshes and filter
 * changes and restored afterwards. Paths hidden by filters are set aside so a later filter change
 * can reopen them.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.IDataViewContentProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.JFaceViewerDataView;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.JFaceViewerDataViewProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

@SuppressWarnings("unqualified-field-access")
public abstract class TreeDataView<ContentType> extends JFaceViewerDataView<ContentType> implements IDataViewSortingState {
	/**
	 * Memento child under which every per-project tree state is saved and read back.
	 */
	private static final String TREE_STATES_TAG = "TreeStates";
	
	/**
	 * Set only in createJFaceViewerDataViewProvider; init and createPermanentParts dereference it
	 * without a null check.
	 */
	private TreeDataViewProvider<ContentType> dataViewProvider;
	
	private Composite parent;
	private TreeViewer viewer;
	/**
	 * One layout reused across viewer exchanges; each newly built tree becomes its topControl.
	 */
	private final StackLayout parentLayout = new StackLayout();
	/**
	 * Built lazily by getTreeDataViewHierarchy and shared by the content provider and the model
	 * checks in init.
	 */
	private ITreeDataViewHierarchy hierarchy;
	private TreeDataViewStatesStore<ContentType> dataViewStatesStore;
	/**
	 * State of the associated project, or a fresh state no store holds while there is no project.
	 */
	private TreeDataViewState<ContentType> currentDataViewState;
	private ITreeDataViewStateModelAccessProvider<ContentType> treeDataViewStateModelAccessProvider;
	
	private IAction sortingModeAction;
	private TreeDataViewSorter<ContentType> sorter;
	private ITreeDataViewLabelProvider labelProvider;
	
	/**
	 * Non-null only between the before and after refresh callbacks.
	 */
	private List<TreePath> expandedTreePathsBeforeRefresh;
	
	private List<TreePath> expandedTreePathsBeforeFilterChange;
	/**
	 * Paths a filter change collapsed because their item was filtered or had no visible child;
	 * kept so a later filter change can expand them again, and passed to the state on write-back.
	 */
	private List<TreePath> filteredExpandedTreePaths = new ArrayList<TreePath>();
	
	
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		
		// isChildOfParent asks without the viewer's filters, so a tree path counts as valid while
		// every step is linked, even if hidden. The viewer is read when the check runs, not when this
		// is built.
		this.treeDataViewStateModelAccessProvider = new CachingTreeDataViewStateModelAccessProvider<ContentType>(new ITreeDataViewStateModelAccessProvider<ContentType>(){
			
			public ITreeDataViewStateModelAccess<ContentType> getTreeDataViewStateModelAccess(final String projectUID) {
				return new ITreeDataViewStateModelAccess<ContentType>(){
					
					public boolean itemExists(ContentType dataItem) {
						return getTreeDataViewHierarchy().itemExists(dataItem, projectUID);
					}
					
					public boolean isChildOfParent(ContentType parentItem, ContentType child) {
						return getTreeDataViewHierarchy().getChildren(parentItem, new ViewerFilter[0], viewer, projectUID).contains(child);
					}
				};
			
			}
			
		});
		
		// The store checks stored paths through the same caching model access that the refresh and
		// filter callbacks use.
		dataViewStatesStore = new TreeDataViewStatesStore<ContentType>(dataViewProvider.getTreeDataViewStateSerialisationHelperProvider(), treeDataViewStateModelAccessProvider);
		// With no memento the store is not initialised from saved states.
		if(memento != null) {
			dataViewStatesStore.init(memento.getChild(TREE_STATES_TAG));
		}
	}
	
	@Override
	protected void createPermanentParts() {
		super.createPermanentParts();
		sortingModeAction = dataViewProvider.getSortingModeAction();
		labelProvider = dataViewProvider.getLabelProvider();
		
		// A no-project state with the columns described for a null project, so createJFaceViewer
		// has a state before any project is associated.
		retrieveDataViewState(null);
	}
	
	
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// Syncs the sorting action's check mark and the tree's sort indicator with the state once
		// the control exists.
		applySortingState();
	}
	
	@Override
	protected void setViewerContents(String projectUID) {
		super.setViewerContents(projectUID);
		// Expansion and selection are applied after the new input is set, so the saved paths refer
		// to the new contents.
		applyTreeState();
	}
	
	@Override
	public void callbackBeforeRefreshOfViewer(){
		super.callbackBeforeRefreshOfViewer();
		// Snapshot that callbackAfterRefreshOfViewer filters and then discards.
		expandedTreePathsBeforeRefresh = new ArrayList<TreePath>();
		expandedTreePathsBeforeRefresh.addAll(Arrays.asList(viewer.getExpandedTreePaths()));
	}
	
	@Override
	public void callbackAfterRefreshOfViewer(){
		Collection<TreePath> newExpandedTreePaths = new ArrayList<TreePath>();
		
		// Only paths that checkTreePath accepts for the current project's model are expanded
		// again; the rest are dropped.
		for(TreePath treePath : expandedTreePathsBeforeRefresh) {
			if(TreeDataViewState.checkTreePath(treePath, treeDataViewStateModelAccessProvider.getTreeDataViewStateModelAccess(getCurrentlyAssociatedProject()))) {
				newExpandedTreePaths.add(treePath);
			}
		}
		
		viewer.setExpandedTreePaths(newExpandedTreePaths.toArray(new TreePath[newExpandedTreePaths.size()]));
		expandedTreePathsBeforeRefresh = null;
		super.callbackAfterRefreshOfViewer();
	}
	
	

	@Override
	protected void callbackBeforeChangeOfFilterSettings() {
		expandedTreePathsBeforeFilterChange = new ArrayList<TreePath>();
		expandedTreePathsBeforeFilterChange.addAll(Arrays.asList(viewer.getExpandedTreePaths()));
	}
	
	@Override
	protected void callbackAfterChangeOfFilterSettings() {
		// Candidates are the paths expanded now plus those held back by earlier filter changes, so
		// a path collapsed by one filter change can reopen after another.
		Collection<TreePath> potentiallyExpandedTreePaths = new ArrayList<TreePath>(expandedTreePathsBeforeFilterChange);
		potentiallyExpandedTreePaths.addAll(filteredExpandedTreePaths);
		
		Collection<TreePath> treePathsToBeExpanded = new ArrayList<TreePath>();;
		// Rebuilt each time: every candidate that passes checkTreePath lands in exactly one of the
		// two lists, and one that fails is forgotten.
		filteredExpandedTreePaths = new ArrayList<TreePath>();
		
		for(TreePath treePath : potentiallyExpandedTreePaths) {
			if(TreeDataViewState.checkTreePath(treePath, treeDataViewStateModelAccessProvider.getTreeDataViewStateModelAccess(getCurrentlyAssociatedProject()))) {
				// Expands only if the last item passes the filters and at least one child does; a
				// folder whose children are all filtered out stays collapsed but is remembered.
				if(!applyFilters(Collections.singleton(treePath.getLastSegment())).isEmpty() && hasUnfilteredChildren(treePath.getLastSegment())) {
					treePathsToBeExpanded.add(treePath);
				}
				else {
					filteredExpandedTreePaths.add(treePath);
				}
			}
		}
		
		viewer.setExpandedTreePaths(treePathsToBeExpanded.toArray(new TreePath[treePathsToBeExpanded.size()]));
		expandedTreePathsBeforeFilterChange = null;
	}
	
	
	/**
	 * Asks the content provider for the children and tests each alone against the filters; stops
	 * at the first that survives, and returns false when there are no children.
	 */
	private boolean hasUnfilteredChildren(Object element) {
		for(Object child : contentProvider.getChildren(element)) {
    		if(!applyFilters(Collections.singleton(child)).isEmpty()) {
    			return true;
    		}
    	}
		return false;
	}
	
	
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// The current state is written back first so the store saves the live widths, order,
		// selection and expansion.
		writeBackDataViewState(getCurrentlyAssociatedProject());
		dataViewStatesStore.saveState(memento.createChild(TREE_STATES_TAG));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if(sorter != null) {
			sorter.destroyInternalStructure();
		}
	}
	
	
	@Override
	protected final StructuredViewer createJFaceViewer(Composite parentComposite, String projectUID, boolean exchangingViewer) {
		// Kept for the shell of the customise-columns dialogue.
		parent = parentComposite;
		
		// The layout is set only on the first build; an exchange keeps the parent's existing
		// StackLayout.
		if(!exchangingViewer) {
			parentComposite.setLayout(parentLayout);
		}
		
		parentComposite.pack();
		TreeViewer treeViewer = new TreeViewer(parentComposite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		treeViewer.setUseHashlookup(true);
		
		final Tree tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		
		// StackLayout shows only its topControl, so the new tree is the visible one.
		parentLayout.topControl = tree;
		
		SelectionListener headerListener = new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				if (treeViewer.getControl().isDisposed()) {
					return;
				}				
				// indexOf gives the creation index, not the on-screen position after the user
				// reorders columns.
				int column = treeViewer.getTree().indexOf((TreeColumn)e.widget);
				handleColumnHeaderSelected(column);
			}
		};
		
		// Columns are created in default order; the user's arrangement is applied afterwards by
		// setColumnOrder.
		for(String columnID : currentDataViewState.getShownColumnsInDefaultOrder()) {
			TreeColumn column = new TreeColumn(tree, SWT.LEFT);
			
			String label = currentDataViewState.getColumnName(columnID);
			if(label == null) {
				label = "";
			}
			column.setText(label);
			column.setToolTipText(label);
			
			column.setWidth(currentDataViewState.getColumnWidth(columnID));
			
			// With no project the headers get no listener, so clicking them never changes sorting.
			if(projectUID != null) {
				column.addSelectionListener(headerListener);
			}	
			
			// Only the column whose state index is 0 cannot be dragged.
			if(currentDataViewState.getColumnIndex(columnID) == 0) {
				column.setMoveable(false);
			}
			else  {
				column.setMoveable(true);
			}
		}
		
		tree.setColumnOrder(currentDataViewState.getInitialPositionPermutation());

		labelProvider.setCurrentColumnOrder(currentDataViewState.getShownColumnsInDefaultOrder());
		
		// With no project there is no sorter, so the viewer keeps the content order.
		if(projectUID != null) {
			sorter = dataViewProvider.getSorter(projectUID);
		}
		else {
			sorter = null;
		}


		treeViewer.setSorter(sorter);
		
		// The provider may return null, in which case no key handling is added.
		KeyListener keyListener = dataViewProvider.createKeyListener();
		if (keyListener != null) {
			tree.addKeyListener(keyListener);
		}
		
		// Set before applySortingState, which reads the viewer field.
		this.viewer = treeViewer;
		
		// Without a natural order the toggle action is not offered, so column-based sorting is
		// forced.
		if(!dataViewProvider.hasNaturalOrder()) {
			currentDataViewState.setSortingMode(TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER);
		}
		
		applySortingState();
		
		return treeViewer;
	}

	@Override
	protected void callbackBeforeExchangeOfViewer(String oldProjectUID, String newProjectUID) {
		// The old project's state is read from the still-existing tree before the new state is
		// loaded, and createJFaceViewer then builds columns from the new one.
		writeBackDataViewState(oldProjectUID);
		retrieveDataViewState(newProjectUID);
		if(sorter != null) {
			sorter.destroyInternalStructure();
		}
		super.callbackBeforeExchangeOfViewer(oldProjectUID, newProjectUID);
	}
	
	/**
	 * Returns a sorted copy in the same order the tree shows, using the viewer's current sorter;
	 * Collections.sort is stable, so items comparing equal keep their input order.
	 */
	public <T> List<T> applySorters(Collection<? extends T> input) {
		ArrayList<T> sortedInput = new ArrayList<T>(input);
		
		Collections.sort(sortedInput, new Comparator<Object>() {
			@SuppressWarnings("unchecked")
			public int compare(Object e1, Object e2) {
				return viewer.getSorter().compare(viewer, e1, e2);
			}
		});
		
		return sortedInput;
	}
	
	/**
	 * Select all items.
	 */
	public void selectAll() {
		viewer.getTree().selectAll();
	}
	
	/**
	 * Deselect all items.
	 */
	public void deselectAll() {
		viewer.getTree().deselectAll();
	}
	
	public int getSortingMode() {
		return currentDataViewState.getSortingMode();
	}
	
	public int getColumnCount() {
		return currentDataViewState.getShownColumnCount();
	}
	
	public IDataViewColumnComparator getComparator(int sortingPriority) {
		// Maps a sorting priority to its column ID, then to that column's comparator; the sorter
		// walks priorities from 0 upward.
		return currentDataViewState.getColumnComparator(currentDataViewState.getColumnBySortingPriority(sortingPriority));
	}
	
	public int getSortingDirection(int sortingPriority) {
		return currentDataViewState.getColumnSortingDirection(currentDataViewState.getColumnBySortingPriority(sortingPriority));
	}
	
	
	/**
	 * Restores expansion and selection from the state; a selection that is not structured clears
	 * the viewer's selection, and the filter-hidden paths are reinstated.
	 */
	public void applyTreeState() {
		viewer.setExpandedTreePaths(currentDataViewState.getInitiallyExpandedItems());
		
		if(currentDataViewState.getInitiallySelectedItems() instanceof IStructuredSelection) {
			setSelectionInViewer(((IStructuredSelection)currentDataViewState.getInitiallySelectedItems()).toList(), false);
		}
		else {
			setSelectionInViewer(null, false);
		}
		
		filteredExpandedTreePaths =  currentDataViewState.getFilteredExpandedItems();
	}
	
	private void applySortingState() {
		// The check mark means column-based order is active.
		sortingModeAction.setChecked(currentDataViewState.getSortingMode() == TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER);
		if(currentDataViewState.getSortingMode() == TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER) {
			String sortingFirstPriorityColumn = currentDataViewState.getColumnBySortingPriority(0);
			// The state index of the first-priority column picks the tree column that carries the
			// indicator.
			viewer.getTree().setSortColumn(viewer.getTree().getColumn(currentDataViewState.getColumnIndex(sortingFirstPriorityColumn)));
			int sortingDirection = currentDataViewState.getColumnSortingDirection(sortingFirstPriorityColumn);
			// ASCENDING (1) shows SWT.DOWN; any other direction shows SWT.UP.
			viewer.getTree().setSortDirection(sortingDirection == TreeDataViewSorter.ASCENDING ? SWT.DOWN : SWT.UP);
		}
		else {
			// In natural order only the direction is cleared; the sort column is left as it was.
			viewer.getTree().setSortDirection(SWT.NONE);
		}
	}
	
	private void retrieveDataViewState(String projectUID) {
		if(projectUID != null) {
			// A project's state comes from the store; a null project gets a fresh state the store
			// does not keep.
			this.currentDataViewState = dataViewStatesStore.getTreeState(projectUID);
		}
		else {
			this.currentDataViewState = new TreeDataViewState<ContentType>();
		}
		Collection<IColumnDescription> columnDescriptions = dataViewProvider.getColumnDescriptions(projectUID);
		// Natural order is passed to startUsage as the default sorting mode.
		currentDataViewState.startUsage(columnDescriptions, TreeDataViewSorter.SORTING_MODE__NATURAL_ORDER);
	}
	
	private void writeBackDataViewState(String projectUID) {
		int index = 0;
		// Widths are read by creation index, matching the default order in which createJFaceViewer
		// made the columns, so the shown columns must not change between building the tree and
		// writing back.
		for(String columnID : currentDataViewState.getShownColumnsInDefaultOrder()) {
			currentDataViewState.setColumnWidth(columnID, viewer.getTree().getColumn(index).getWidth());
			index++;
		}
		currentDataViewState.stopUsage(viewer.getSelection(), viewer.getExpandedTreePaths(), viewer.getTree().getColumnOrder(), filteredExpandedTreePaths);
	}
	
	public String getAdditionalStateInformation(String key) {
		return currentDataViewState.getAdditionalStateInformation(key);
	}
	
	public void setAdditionalStateInformation(String key, String stateInformation) {
		currentDataViewState.setAdditionalStateInformation(key, stateInformation);
	}


	/**
	 * Clicking the current first-priority column flips its direction, for example 1 to -1, but
	 * only when column mode is already on; otherwise the click just turns column mode on. Another
	 * column becomes first priority only if it has a comparator. Either way the mode ends up
	 * column-based and the tree is re-sorted.
	 */
	public void handleColumnHeaderSelected(int column) {
		assert column >= 0 && column < currentDataViewState.getColumnCount() : "Column index out of bounds";
		String columnID = currentDataViewState.getColumnByIndex(column);
		if(currentDataViewState.isSortingOrderFirstPriorityColumn(columnID)) {
			if(currentDataViewState.getSortingMode() == TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER) {
				currentDataViewState.setColumnSortingDirection(columnID, currentDataViewState.getColumnSortingDirection(columnID) * -1);
			}
		}
		else {
			if(currentDataViewState.getColumnComparator(columnID) != null) {
				currentDataViewState.setSortingOrderFirstPriorityColumn(columnID);
			}
		}
		currentDataViewState.setSortingMode(TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER);

		applySortingState();
		refreshOfViewerRequired(false, null);
	}

	
	protected final void handleSortingModeActionSelected() {
		// Toggles between the two sorting modes; the action's check mark is updated by
		// applySortingState.
		if(currentDataViewState.getSortingMode() == TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER) {
			currentDataViewState.setSortingMode(TreeDataViewSorter.SORTING_MODE__NATURAL_ORDER);
		}
		else {
			currentDataViewState.setSortingMode(TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER);
		}
		applySortingState();
		refreshOfViewerRequired(false, null);
	}
	
	protected final synchronized void handleCustomiseColumnsActionSelected() {
		// The dialogue edits the current state; on OK the viewer is rebuilt, since columns are
		// fixed when the tree is created.
		CustomiseColumnsDialogue dialogue = new CustomiseColumnsDialogue(currentDataViewState, parent.getShell());
		if(dialogue.open() == Window.OK) {
			exchangeOfViewerRequired();
		}
	}
	
	
	@Override
	protected final IDataViewContentProvider createContentProvider() {
		ITreeDataViewHierarchy treeDataViewHierarchy = getTreeDataViewHierarchy();
		
		return new TreeContentProvider(treeDataViewHierarchy);
	}
	
	private ITreeDataViewHierarchy getTreeDataViewHierarchy() {
		if(hierarchy == null) {
			hierarchy = createTreeDataViewHierarchy();
		}
		return hierarchy;
	}
	
	protected abstract ITreeDataViewHierarchy createTreeDataViewHierarchy();
	
	protected abstract TreeDataViewProvider<ContentType> createTreeDataViewProvider();
	
	@Override
	protected final JFaceViewerDataViewProvider<ContentType> createJFaceViewerDataViewProvider() {
		// Also keeps the provider in the typed field that the rest of the view reads.
		dataViewProvider = createTreeDataViewProvider();
		return dataViewProvider;
	}
	
	
}
