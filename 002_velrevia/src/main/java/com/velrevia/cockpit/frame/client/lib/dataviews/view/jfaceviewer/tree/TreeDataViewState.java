package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IMemento;

/**
 * <p>
 * Class to store and load persistent information about data views
 * </p>
 * <br/>
 */
public class TreeDataViewState<ContentType> {
	// tags for saving/loading
	private static final String TAG_SELECTION = "selection";        // "selection"
	private static final String TAG_EXPANDED_OBJECTS = "expandedObjects"; //"expandedObjects"
	private static final String TAG_FILTERED_EXPANDED_OBJECTS = "filteredExpandedObjects"; // "filteredExpandedObjects"
	
	private static final String TAG_COLUMN_STATES = "columnStates";   // "columnStates"
	private static final String TAG_COLUMN_STATE = "columnState";    	// empty children of "columnStates"
	private static final String TAG_COLUMN_ID = "columnID";       	// Attribute of "columnState"
	private static final String TAG_COLUMN_WIDTH = "columnWidth";    	// Attribute of "columnState"
	private static final String TAG_COLUMN_POSITION = "columnPosition";// Attribute of "columnState"
	private static final String TAG_COLUMN_SHOWN = "columnShown";		// Attribute of "columnState"
	private static final String TAG_COLUMN_SORTINGDIRECTION = "columnSortingDirections";	// Attribute of "columnState"
	private static final String TAG_COLUMN_SORTINGORDERRANK = "columnSortingOrderRank";		// Attribute of "columnState"

	private static final String TAG_SORTINGMODE = "sortingMode";    // "sortingMode"


	private static final String TAG_OBJECT = "object";         	// children of "selection" and "expandedObjects"
	
	private static final String TAG_TREEPATH = "treePath";    	// children of "expandedObjects"
	private static final String TAG_TREEPATHSEGMENT = "treePathSegment"; 	// children of "treePath" and empty children of "treePathSegment"

	private static final String TAG_ADDITIONALSTATEINFORMATION = "additionalstateinformation"; // "additionalstateinformation"

	// raw data fetched from or to be saved to memento
	private Collection<ColumnState> columnStates; 					// elements are of type ColumnState
	private ISelection initiallySelectedItems = new StructuredSelection();			// elements are of type Object
	private List<TreePath> initiallyExpandedItems = Collections.emptyList();		// elements are of type TreePath
	private List<TreePath> filteredExpandedItems = Collections.emptyList();		// elements are of type TreePath

	private int sortingMode;
	private Map<String, String> additionalStateInformation;						// collection (<String> keys --> <String> value)

	// additional information based on raw data
	private Map<String, ColumnState> map_id_columnState;						// Strings are ID's on String --> ColumnState map
	private List<String> defaultPositionOrderWithInvisibles; 					// Strings are ID's
	private List<String> defaultPositionOrder;									// dito, without invisible columns
	private List<String> initialPositionOrderWithInvisibles;					// - "" -, with transient ones integrated
	private int[] initialPositionOrderPermutation;						// (in theory) holding permutation [0,n-1] of defaultPositionOrder with respect to initialPositionOrderWithInvisibles
	private List<String> currentSortingOrderWithInvisibles;						// Strings are ID's
	private List<String> currentSortingOrder;									// dito
	

	// constructor
	public TreeDataViewState(IMemento memento, ITreeDataViewStateSerialisationHelper<ContentType> serialisationHelper, ITreeDataViewStateModelAccess<ContentType> modelAccess) {
		// Defaults are set first, so anything the memento lacks keeps its constructor value.
		this();
		loadState(memento, serialisationHelper, modelAccess);
	}

	public TreeDataViewState() {
		this.columnStates = Collections.emptyList();
		this.sortingMode = -1;
		this.additionalStateInformation = new HashMap<String, String>();
	}
	
	
	// access methods
	public int getColumnCount() {
		// Counts hidden columns too. This and the other column accessors work only after
		// startUsage has built the map and lists; before that they are null.
		return  map_id_columnState.keySet().size();
	}

	public int getShownColumnCount() {
		return defaultPositionOrder.size();		// all columns which are [currently] shown
	}

	public List<String> getAllColumnsInDefaultOrder() {
		return defaultPositionOrderWithInvisibles;
	}

	public List<String> getShownColumnsInDefaultOrder() {
		return defaultPositionOrder;
	}

	public int getColumnIndex(String columnID){
		// Returns -1 for a hidden or unknown column.
		return defaultPositionOrder.indexOf(columnID);
	}

	public String getColumnByIndex(int index){
		return defaultPositionOrder.get(index);
	}

	public int[] getInitialPositionPermutation() {
		return initialPositionOrderPermutation;
	}

	public String getColumnName(String columnID) {
		return map_id_columnState.get(columnID).getName();
	}

	public String getColumnDescription(String columnID) {
		return map_id_columnState.get(columnID).getDescription();
	}

	public int getColumnWidth(String columnID) {
		return map_id_columnState.get(columnID).getWidth();
	}

	public boolean isColumnShown(String columnID) {
		return map_id_columnState.get(columnID).isShown();
	}

	public int getSortingMode() {
		return sortingMode;
	}

	public int getColumnSortingDirection(String columnID) {
		return map_id_columnState.get(columnID).getSortingDirection();
	}

	public IDataViewColumnComparator getColumnComparator(String columnID) {
		return  map_id_columnState.get(columnID).getComparator();
	}

	public String getColumnBySortingPriority(int sortingPriority) {
		return  currentSortingOrder.get(sortingPriority);
	}

	public boolean isSortingOrderFirstPriorityColumn(String columnID) {
		// Throws if the sorting order holds no shown column.
		return ((currentSortingOrder.get(0)).equals(columnID));
	}

	public ISelection getInitiallySelectedItems() {
		return initiallySelectedItems;
	}

	public TreePath[] getInitiallyExpandedItems () {
		TreePath[] arrayOfOeaths = new TreePath[initiallyExpandedItems.size()];
		// Returns a new array on each call.
		return initiallyExpandedItems.toArray(arrayOfOeaths);
	}
	
	
	public List<TreePath> getFilteredExpandedItems() {
		return filteredExpandedItems;
	}

	public String getAdditionalStateInformation (String key) {
		return additionalStateInformation.get(key);
	}

	public void setColumnWidth (String columnID, int width) {
		map_id_columnState.get(columnID).setWidth(width);
	}

	public void setSortingMode (int sortingMode) {
		this.sortingMode = sortingMode;
	}

	public void setSortingOrderFirstPriorityColumn(String columnID) {
		// Moves the ID to the front of both lists. It is inserted even if it was absent before, so
		// a hidden column can become first in currentSortingOrder too.
		currentSortingOrderWithInvisibles.remove(columnID);
		currentSortingOrderWithInvisibles.add(0, columnID);
		currentSortingOrder.remove(columnID);
		currentSortingOrder.add(0, columnID);
	}

	public void setColumnSortingDirection(String columnID, int sortingDirection) {
		map_id_columnState.get(columnID).setSortingDirection(sortingDirection);
	}

	public void setColumnShown(String columnID, boolean isShown) {
		map_id_columnState.get(columnID).setShown(isShown);
	}

	public void setAdditionalStateInformation(String key, String stateInformation) {
		this.additionalStateInformation.put(key, stateInformation);
	}



	// mehtods to initialise or conclude an edit run of the data view
	public void startUsage(Collection<IColumnDescription> currentColumns, int defaultSortingMode) {
		// first, parse the collection of IColumnDescriptions (call them currentColumns) and create ColumnState objects from the entries in columStates
		map_id_columnState = new HashMap<String, ColumnState>();
		for (IColumnDescription columnDescription : currentColumns) {
			ColumnState columnState = new ColumnState(columnDescription);
			map_id_columnState.put(columnDescription.getId(), columnState);
		}

		// next, synchronise the local information (contained in the ColumnState objects) with the raw data saved in the Collection<ColumnState> columnStates
		for (ColumnState  savedColumnState : columnStates) {
			// Saved states whose ID is no longer among currentColumns are ignored. New columns
			// keep what the ColumnState constructor gives them.
			ColumnState columnState = map_id_columnState.get(savedColumnState.getId());
			if(columnState != null) {
				columnState.setWidth(savedColumnState.getWidth());
				columnState.setPosition(savedColumnState.getPosition());
				columnState.setShown(savedColumnState.isShown());
				columnState.setSortingDirection(savedColumnState.getSortingDirection());
				columnState.setSortingOrderRank(savedColumnState.getSortingOrderRank());
			}
		}

		// read out the current sorting mode
		if (this.sortingMode == -1) {
			this.sortingMode = defaultSortingMode;
		}

		// return a list of columnIDs which is sorted according to the default column order
		this.defaultPositionOrderWithInvisibles = new LinkedList<String>(map_id_columnState.keySet());
		Collections.sort(defaultPositionOrderWithInvisibles, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return map_id_columnState.get(o1).getDefaultPosition() - map_id_columnState.get(o2).getDefaultPosition();
			}
		});

		// return a List which is ordered according to the spatial arrangement of the columns in the last edit run
		initialPositionOrderWithInvisibles = new LinkedList<String>();		// will in principle not match the raw data saved in columnStates, since
												// that is saved in a messy order
		for (ColumnState columnState : map_id_columnState.values()) {
			// Position -1 means no saved place. Such columns are inserted afterwards among the
			// placed ones according to default order.
			if (columnState.getPosition() != -1) {
				initialPositionOrderWithInvisibles.add(columnState.getId());
			}
		}
		Collections.sort(initialPositionOrderWithInvisibles, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return map_id_columnState.get(o1).getPosition() - map_id_columnState.get(o2).getPosition();
			}
		});
		// integrate least, voting for the "least jumping of columns" policy
		integrateUnorderedColumnsAccordingToBaseOrder(initialPositionOrderWithInvisibles, defaultPositionOrderWithInvisibles);

		// remove invisible columns from defaultPositionOrderWithInvisibles
		defaultPositionOrder = new LinkedList<String>(defaultPositionOrderWithInvisibles);
		for (Iterator<String> iterator1 = defaultPositionOrder.iterator(); iterator1.hasNext(); ) {
			String columnID = iterator1.next();
			// The indices of this shown-only list are the ones used by getColumnIndex,
			// getColumnByIndex, the permutation and stopUsage's currentColumnOrder.
			if (! map_id_columnState.get(columnID).isShown()) {
				iterator1.remove();
			}
		}
		// now, initialPositionOrderWithInvisibles holds the following order: "the defaultPositionOrderWithInvisibles may be permuted
		// by a permutation P" --> equivalent to "defaultPositionOrderWithInvisibles is a subsequence of initialPositionOrderWithInvisibles under
		// the order preserving map P". Why? [sketch] let all columns in defPosOrderWI be invisible and see what happens when we add the visible
		// columns one by one. let them must be added at the correct relative positions w.r.t. defPosOrderWI, giving the subsequence property.

		// we store the mentioned permutation P (as array) in initialPositionOrderPermutation in order to avoid recalculating it every time someone calls getInitialPositionPermutation
		initialPositionOrderPermutation = new int[defaultPositionOrder.size()];
		// Entry i is the index in defaultPositionOrder of the i-th shown column in initial order.
		// For example, default [A,B,C] and initial [C,A,B] give [2,0,1].
		int index = 0;												//||index|| counts from 0,1, ... ,(n-1); with n = number of VISIBLE columns
		// After integration this list holds every column, so each shown column is visited once and
		// the array, sized to the shown count, is filled exactly.
		for (String columnID : initialPositionOrderWithInvisibles) {
			if (map_id_columnState.get(columnID).isShown()) {
				initialPositionOrderPermutation[index] = defaultPositionOrder.indexOf(columnID);
				index++;
			}
		}


		// return a list of columnIDs which is sorted according to the default sorting order
		List<String> defaultSortingOrderWithInvisibles = new LinkedList<String>(map_id_columnState.keySet());
		Collections.sort(defaultSortingOrderWithInvisibles, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return map_id_columnState.get(o1).getDeafultSortingOrderRank() - map_id_columnState.get(o2).getDeafultSortingOrderRank();
			}
		});

		// return a List which is ordered according to the sorting columns in the last edit run
		currentSortingOrderWithInvisibles = new LinkedList<String>();		// will in principle not match the raw data saved in columnStates, since
		// that is saved in a messy order
		for (ColumnState columnState : map_id_columnState.values()) {
			// Rank -1 means the column was not in the saved sorting order. It is inserted
			// afterwards according to the default sorting rank.
			if (columnState.getSortingOrderRank() != -1) {
				currentSortingOrderWithInvisibles.add(columnState.getId());
			}
		}
		Collections.sort(currentSortingOrderWithInvisibles, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return map_id_columnState.get(o1).getSortingOrderRank() - map_id_columnState.get(o2).getSortingOrderRank();
			}
		});
		// integrate least, voting for the "least jumping of columns" policy
		integrateUnorderedColumnsAccordingToBaseOrder(currentSortingOrderWithInvisibles, defaultSortingOrderWithInvisibles);

		// remove invisible columns from currentSortingOrderWithInvisibles
		currentSortingOrder = new LinkedList<String>(currentSortingOrderWithInvisibles);
		// Hidden columns stay in currentSortingOrderWithInvisibles, so their rank survives
		// stopUsage.
		for (Iterator<String> iterator1 = currentSortingOrder.iterator(); iterator1.hasNext(); ) {
			String columnID = iterator1.next();
			if (! map_id_columnState.get(columnID).isShown()) {
				iterator1.remove();
			}
		}
	}



	// mehtod to initialise or conclude an edit run of the data view
	public void stopUsage (ISelection currentSelection, TreePath[] currentlyExpandedItems, int[] currentColumnOrder, List<TreePath> filteredExpandedElements) {
		this.initiallySelectedItems = currentSelection;
		// Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to
		// that array show through here.
		this.initiallyExpandedItems = Arrays.asList(currentlyExpandedItems);
		// Kept by reference, not copied.
		this.filteredExpandedItems = filteredExpandedElements;
		
		// currentColumnOrder holds indices into defaultPositionOrder, i.e. shown columns only,
		// each in 0..shownCount-1.
		List<String> finalPositionOrder = new LinkedList<String>();
		for (int element : currentColumnOrder) {
			finalPositionOrder.add(defaultPositionOrder.get(element));
		}

		// Hidden columns are woven back in relative to the order at startUsage, so they keep their
		// neighbours, and then every column gets a position from 0 to n-1.
		integrateUnorderedColumnsAccordingToBaseOrder(finalPositionOrder, initialPositionOrderWithInvisibles);
		int index = 0;
		for (String columnID : finalPositionOrder) {
			map_id_columnState.get(columnID).setPosition(index);
			index++;
		}
		// After startUsage this list holds every column, so all columns, hidden ones included, get
		// ranks from 0 to n-1.
		for (int c = 0; c < currentSortingOrderWithInvisibles.size(); c++ ) {
			map_id_columnState.get(currentSortingOrderWithInvisibles.get(c)).setSortingOrderRank(c);
		}

		// This snapshot is what saveState writes; until stopUsage runs, columnStates still holds
		// the values loaded from the memento.
		this.columnStates = new ArrayList<ColumnState> (map_id_columnState.values());
	}

	// method which conserves the proportion of subsequent objects of baseSequence and extends previousSequence
	private static void integrateUnorderedColumnsAccordingToBaseOrder(List<String> currentOrder, List<String> baseOrder) {
		// Inserts every ID of baseOrder that currentOrder lacks, taken in baseOrder sequence, and
		// changes currentOrder in place, so it ends up holding all of baseOrder. Each new ID goes
		// where it best agrees with the IDs already placed. Scanning left to right, the score
		// rises for an ID that comes before it in baseOrder and falls for one that comes after.
		// The new ID is inserted right after the highest score, the latest one on a tie, and at
		// the front only if every prefix scores below zero. Example: with base [A,B,C,D] and
		// current [D,A], B scores -1 after D and 0 after A, giving [D,A,B]. C then scores -1, 0
		// and 1 and lands at the end, giving [D,A,B,C].
		for (String idToBeIntegrated : baseOrder) {
			if (! currentOrder.contains(idToBeIntegrated)) {

				int bestMatchingIndex = 0;
				int bestMatch = 0;
				int currentMatch = 0;
				for (int index = 0; index < currentOrder.size(); index++) {
					// An ID in currentOrder that baseOrder lacks has index -1, so it always counts
					// as coming before the new ID.
					if (baseOrder.indexOf(idToBeIntegrated) < baseOrder.indexOf(currentOrder.get(index))) {
						currentMatch--;
					} else {
						currentMatch++;
					}
					if (currentMatch >= bestMatch) {
						bestMatch = currentMatch;
						bestMatchingIndex = index+1;
					}
				}
				currentOrder.add(bestMatchingIndex, idToBeIntegrated);
			}
		}
	}

	
	
	// saving/loading methods
	private void loadState(IMemento memento, ITreeDataViewStateSerialisationHelper<ContentType> serialisationHelper, ITreeDataViewStateModelAccess<ContentType> modelAccess) {
		// load selected objects
		IMemento selectionMemento = memento.getChild(TAG_SELECTION);
		List<ContentType> selectionElements = (selectionMemento != null ? resurrectObjects(selectionMemento, serialisationHelper) : Collections.<ContentType>emptyList());
		this.initiallySelectedItems = new StructuredSelection(selectionElements);
		// load expanded objects
		IMemento expandedMemento = memento.getChild(TAG_EXPANDED_OBJECTS);
		List<TreePath> expandedElementsList = (expandedMemento != null ? resurrectTreePaths(expandedMemento, serialisationHelper) : Collections.<TreePath>emptyList()); 
		this.initiallyExpandedItems = expandedElementsList;
		// load filtered expanded objects
		IMemento filteredExpandedMemento = memento.getChild(TAG_FILTERED_EXPANDED_OBJECTS);
		List<TreePath> filteredExpandedElementsList = (filteredExpandedMemento != null ? resurrectTreePaths(filteredExpandedMemento, serialisationHelper) : Collections.<TreePath>emptyList()); 
		// Copied into an ArrayList so the list can later be changed in place.
		this.filteredExpandedItems = new ArrayList<TreePath>(filteredExpandedElementsList);
		// load columnstates
		IMemento columnStatesMemento = memento.getChild(TAG_COLUMN_STATES);
		if(columnStatesMemento != null){
			columnStates = new LinkedList<ColumnState>();
			IMemento[] mementos = columnStatesMemento.getChildren(TAG_COLUMN_STATE);
			for(IMemento statesMemento : mementos) {
				ColumnState columnState = new ColumnState(statesMemento.getString(TAG_COLUMN_ID));
				columnState.setWidth(statesMemento.getInteger(TAG_COLUMN_WIDTH));
				columnState.setPosition(statesMemento.getInteger(TAG_COLUMN_POSITION));
				// saveState writes 1 or 0; any positive value counts as shown.
				columnState.setShown(statesMemento.getInteger(TAG_COLUMN_SHOWN) > 0);
				columnState.setSortingDirection(statesMemento.getInteger(TAG_COLUMN_SORTINGDIRECTION));
				columnState.setSortingOrderRank(statesMemento.getInteger(TAG_COLUMN_SORTINGORDERRANK));
				columnStates.add(columnState);
			}
		}
		// load sortingMode
		IMemento sortingModeMemento = memento.getChild(TAG_SORTINGMODE);
		// If no sorting-mode child exists, sortingMode keeps -1 until startUsage.
		if(sortingModeMemento != null) sortingMode = sortingModeMemento.getInteger(TAG_SORTINGMODE);
		// load additional state information
		IMemento additionalStateMemento = memento.getChild(TAG_ADDITIONALSTATEINFORMATION);
		if(additionalStateMemento != null) {
			for(String key : additionalStateMemento.getAttributeKeys()) {
				String value = additionalStateMemento.getString(key);
				additionalStateInformation.put(key, value);
			}
		}
		
		// Drops loaded paths and selected items that no longer exist in the model.
		checkState(modelAccess);
	}


	public void saveState(IMemento memento, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess) {
		// save selected objects
		if (initiallySelectedItems != null && initiallySelectedItems instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection)initiallySelectedItems;
			IMemento selectionMemento = memento.createChild(TAG_SELECTION);
			saveObjects(selectionMemento, structuredSelection.toList(), modelAccess);
		}
		// save expanded objects
		if (initiallyExpandedItems != null) {
			IMemento expandedMemento = memento.createChild(TAG_EXPANDED_OBJECTS);
			saveTreePaths(expandedMemento, initiallyExpandedItems, modelAccess);
		}
		// save filtered expanded objects
		if (filteredExpandedItems != null) {
			IMemento filteredExpandedMemento = memento.createChild(TAG_FILTERED_EXPANDED_OBJECTS);
			saveTreePaths(filteredExpandedMemento, filteredExpandedItems, modelAccess);
		}
		// save columnstates
		if (columnStates != null) {
			IMemento columnStatesMemento = memento.createChild(TAG_COLUMN_STATES);
			for(ColumnState columnState : columnStates) {
				IMemento columnStateMemento = columnStatesMemento.createChild(TAG_COLUMN_STATE);
				columnStateMemento.putString(TAG_COLUMN_ID, columnState.getId());
				columnStateMemento.putInteger(TAG_COLUMN_WIDTH, columnState.getWidth());
				columnStateMemento.putInteger(TAG_COLUMN_POSITION, columnState.getPosition());
				columnStateMemento.putInteger(TAG_COLUMN_SHOWN, (columnState.isShown() ? 1 : 0));
				columnStateMemento.putInteger(TAG_COLUMN_SORTINGDIRECTION, columnState.getSortingDirection());
				columnStateMemento.putInteger(TAG_COLUMN_SORTINGORDERRANK, columnState.getSortingOrderRank());
			}
		}
		// save sorting mode
		IMemento sortingModeMemento = memento.createChild(TAG_SORTINGMODE);
		sortingModeMemento.putInteger(TAG_SORTINGMODE, sortingMode);
		// save additional state information
		IMemento additionalStateMemento = memento.createChild(TAG_ADDITIONALSTATEINFORMATION);
		for(Map.Entry<String, String> entry : additionalStateInformation.entrySet()) {
			additionalStateMemento.putString(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Copies source-memento to target-memento.
	 * If you want to use it to copy part of a memento, the variables source and target
	 * must contain corresponding mementos. Only the selection, expansion, column state
	 * and sorting mode entries are copied.
	 */
	public static <ContentType> void copyMemento(IMemento source, IMemento target, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess){
		// copy selected objects
		IMemento sourceSelection = source.getChild(TAG_SELECTION);
		// Target selection and expansion children are created even when the source lacks them,
		// leaving them empty.
		IMemento targetSelection = target.createChild(TAG_SELECTION);
		copyObjects(sourceSelection, targetSelection, modelAccess);
		// copy expanded objects
		IMemento sourceExpansion = source.getChild(TAG_EXPANDED_OBJECTS);
		IMemento targetExpansion = target.createChild(TAG_EXPANDED_OBJECTS);
		copyTreePaths(sourceExpansion, targetExpansion, modelAccess);
		// copy filtered expanded objects
		IMemento sourceFilteredExpansion = source.getChild(TAG_FILTERED_EXPANDED_OBJECTS);
		IMemento targetFilteredExpansion= target.createChild(TAG_FILTERED_EXPANDED_OBJECTS);
		copyTreePaths(sourceFilteredExpansion, targetFilteredExpansion, modelAccess);
		// copy columnstates
		IMemento sourceColumnStates = source.getChild(TAG_COLUMN_STATES);
		if(sourceColumnStates != null){
			IMemento targetColumnSates = target.createChild(TAG_COLUMN_STATES);
			targetColumnSates.putMemento(sourceColumnStates);
		}
		// copy sortingMode
		IMemento sourceSortingMode = source.getChild(TAG_SORTINGMODE);
		if(sourceSortingMode != null){
			IMemento targetSortingMode = target.createChild(TAG_SORTINGMODE);
			targetSortingMode.putMemento(sourceSortingMode);
		}
	}

	
	
	// gathering methods
	// warning: this is not symmetric to save!
	private List<ContentType> resurrectObjects(IMemento memento, ITreeDataViewStateSerialisationHelper<ContentType> modelAccess) {
		List<ContentType> objects = new ArrayList<ContentType>();
		for(IMemento objectMemento : memento.getChildren(TAG_OBJECT)) { 
			try{
				ContentType dataItem = modelAccess.readDataItemFromMemento(objectMemento);
				// Items that read as null or throw NullPointerException are skipped; the rest keep
				// their saved order.
				if(dataItem != null) objects.add(dataItem);	
			} catch (NullPointerException e) {
				// skip objects that cannot be restored
			}
		}
		return objects;
	}

	// warning: this is not symmetric to save!
	private List<TreePath> resurrectTreePaths(IMemento memento, ITreeDataViewStateSerialisationHelper<ContentType> modelAccess) {
		List<TreePath> treePaths = new ArrayList<TreePath>();
		for(IMemento treePathMemento : memento.getChildren(TAG_TREEPATH)) { 
			IMemento segmentParentMemento = treePathMemento;
			List<ContentType> segments = new ArrayList<ContentType>();
			boolean noMoreSegments = false;
			while (!noMoreSegments) {
				// Segments are nested, each one a child of the previous segment, as saveTreePaths
				// writes them.
				IMemento segmentMemento = segmentParentMemento.getChild(TAG_TREEPATHSEGMENT);
				if (segmentMemento != null) {
					try {
						ContentType dataItem = modelAccess.readDataItemFromMemento(segmentMemento);
						if (dataItem != null) {
							segments.add(dataItem);
							segmentParentMemento = segmentMemento;
						} else {
							// A segment that reads as null ends the loop without adding anything,
							// so the whole path is dropped, not shortened.
							break;
						}
					} catch (NullPointerException e) {
						// Same as a null segment: the whole path is dropped.
						break;
					}
				} else {
					// A path memento with no segment at all yields an empty TreePath.
					noMoreSegments = true;
					treePaths.add(new TreePath (segments.toArray()));
				}
			}
		}
		return treePaths;
	}
	

	// spread methods
	// these are the "symmetric" methods of resurrect
	private void saveObjects(IMemento memento, Collection<ContentType> objects, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess) {
		Iterator<ContentType> i = objects.iterator();
		while(i.hasNext()) {
			ContentType next = i.next();
			IMemento objectMemento = memento.createChild(TAG_OBJECT);
			modelAccess.storeDataItemReferenceIntoMemento(next, objectMemento);
		}
	}

	private void saveTreePaths(IMemento memento, Collection<TreePath> treePaths, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess) {
		Iterator<TreePath> i = treePaths.iterator();
		while(i.hasNext()) {
			TreePath treePath = i.next();
			IMemento treePathMemento = memento.createChild(TAG_TREEPATH);
			IMemento segmentParentMemento = treePathMemento;
			for (int index = 0; index < treePath.getSegmentCount(); index++) {
				IMemento segmentMemento = segmentParentMemento.createChild(TAG_TREEPATHSEGMENT);
				modelAccess.storeDataItemReferenceIntoMemento((ContentType)treePath.getSegment(index), segmentMemento);
				segmentParentMemento = segmentMemento;
			}
		}
	}

	// copies all children mobjects with names [TAG_OBJECT] from source to same target memento 
	private static <ContentType> void copyObjects(IMemento source, IMemento target, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess) {
		// A missing source child copies nothing.
		if (source == null) return;
		for(IMemento sourceObject : source.getChildren(TAG_OBJECT)) { 
			try{
				IMemento targetObject = target.createChild(TAG_OBJECT);
				modelAccess.copyDataItemReferenceBetweenMementos(sourceObject, targetObject);
			} catch (NullPointerException e) {
				// skip objects that cannot be copied
			}
		}
	}

	// copies all children with names [TAG_TREEPATH] and their nested segments from source to target memento
	private static <ContentType> void copyTreePaths(IMemento source, IMemento target, ITreeDataViewStateSerialisationHelperWO<ContentType> modelAccess) {
		if (source == null) return;
		for (IMemento sourcePath : source.getChildren(TAG_TREEPATH)) {
			IMemento targetParent = target.createChild(TAG_TREEPATH);
			IMemento sourceSegment = sourcePath.getChild(TAG_TREEPATHSEGMENT);
			try {
				while (sourceSegment != null) {
					IMemento targetSegment = targetParent.createChild(TAG_TREEPATHSEGMENT);
					modelAccess.copyDataItemReferenceBetweenMementos(sourceSegment, targetSegment);
					targetParent = targetSegment;
					sourceSegment = sourceSegment.getChild(TAG_TREEPATHSEGMENT);
				}
			} catch (NullPointerException e) {
				// skip segments that cannot be copied
			}
		}
	}
	
	
	public void checkState(ITreeDataViewStateModelAccess<ContentType> modelAccess) {
		if (initiallyExpandedItems != null) {
			// Copy into an ArrayList before removing, since the list may come from
			// Collections.emptyList or Arrays.asList, whose iterators reject remove.
			List<TreePath> expandedElementList = new ArrayList<TreePath>(initiallyExpandedItems);
			removeObsoleteTreePaths(expandedElementList, modelAccess);
			initiallyExpandedItems = expandedElementList;
		}
		if (filteredExpandedItems != null) {
			// Same copy as above, for the filtered list.
			List<TreePath> filteredExpandedElementList = new ArrayList<TreePath>(filteredExpandedItems);
			removeObsoleteTreePaths(filteredExpandedElementList, modelAccess);
			filteredExpandedItems = filteredExpandedElementList;
		}

		if (initiallySelectedItems != null && initiallySelectedItems instanceof IStructuredSelection) {
			// The selection is rebuilt as a new StructuredSelection holding only items that still
			// exist.
			List<ContentType> selectionList = new ArrayList<ContentType>(((IStructuredSelection)initiallySelectedItems).toList());
			removeObsoleteItems(selectionList, modelAccess);
			initiallySelectedItems = new StructuredSelection(selectionList);
		}
	}

	
	/**
	 * Every segment must exist and be a child of the segment before it. An empty path passes.
	 */
	public static <ContentType> boolean checkTreePath(TreePath treePath, ITreeDataViewStateModelAccess<ContentType> modelAccess) {
		ContentType lastSegment = null;
		for (int index = 0; index < treePath.getSegmentCount(); index++) {
			ContentType segment = (ContentType)treePath.getSegment(index);
			if (!modelAccess.itemExists(segment)) {
				return false;
			}
			if (index > 0) {
				if (!modelAccess.isChildOfParent(lastSegment, segment)) {
					return false;
				}
			}
			lastSegment = segment;
		}
		return true;
	}
	
	private void removeObsoleteItems(Collection<ContentType> items, ITreeDataViewStateModelAccess<ContentType> modelAccess) {	
		Iterator<ContentType> i = items.iterator();
		while(i.hasNext()) {
			ContentType element = i.next();
			if (!modelAccess.itemExists(element)) {
				i.remove();
			}
		}
	}

	private void removeObsoleteTreePaths(Collection<TreePath> treePaths, ITreeDataViewStateModelAccess<ContentType>  modelAccess) {	
		Iterator<TreePath> i = treePaths.iterator();
		while(i.hasNext()) {
			TreePath treePath = i.next();
			if (!checkTreePath(treePath, modelAccess)) {
				i.remove();
			}
		}
	}

}
