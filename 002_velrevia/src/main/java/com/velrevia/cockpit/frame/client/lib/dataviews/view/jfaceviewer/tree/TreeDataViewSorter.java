package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Precedence: type, then type-specific rule, then either column values (column mode) or natural
 * order. In column mode natural order is never consulted.
 */
@SuppressWarnings("unqualified-field-access")
public abstract class TreeDataViewSorter<ContentType> extends ViewerSorter {
	/**
	 * The compare result is multiplied by these, so they must stay 1 and -1.
	 */
	public static final int ASCENDING =  1;
	public static final int DESCENDING = -1;
	
	public static final int SORTING_MODE__NATURAL_ORDER = 1;
	public static final int SORTING_MODE__COLUMN_BASED_ORDER = 2;
	public static final int SORTING_MODE_UNKNOWN = -1;

	private IDataViewSortingState sortingState;

	public TreeDataViewSorter(IDataViewSortingState sortingState) {
		this.sortingState = sortingState;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		ContentType dataItem1 = (ContentType) e1;
		ContentType dataItem2 = (ContentType) e2;
		
		Integer typeComparison = compareAccordingToType(dataItem1, dataItem2); 
		if (typeComparison != null) {
			return typeComparison;
		}
		
		Integer typeSpecificRuleComparison = compareAccordingToTypeSpecificRule(dataItem1, dataItem2); 
		if (typeSpecificRuleComparison != null) {
			return typeSpecificRuleComparison;
		}
		
		if(sortingState.getSortingMode() == TreeDataViewSorter.SORTING_MODE__COLUMN_BASED_ORDER) {
			return compareColumnValues(dataItem1, dataItem2, 0);
		}
		
		Integer naturalOrderComparison = compareAccordingToNaturalOrder(dataItem1, dataItem2);
		if (naturalOrderComparison != null) {
			return naturalOrderComparison;
		}
		
		// No opinion from any rule counts as equal.
		return 0;
	}
	
	/**
	 * Walks the priorities from 0, skipping columns without a comparator and ties. For example,
	 * priority 0 ties and priority 1 returns 3 with DESCENDING, giving -3. All ties, or priority
	 * at or above the column count, give 0.
	 */
	private int compareColumnValues(Object e1, Object e2, int sortingPriority) {
		if(sortingPriority >= sortingState.getColumnCount()) {
			return 0;
		}
	
		IDataViewColumnComparator comparator = sortingState.getComparator(sortingPriority);
		if(comparator == null) {
			return compareColumnValues(e1, e2, sortingPriority + 1);
		}
		int result = comparator.compare(e1, e2);
		if(result == 0) {
			return compareColumnValues(e1, e2, sortingPriority + 1);
		}
		result *= sortingState.getSortingDirection(sortingPriority);
        return result;
	}
	
	/**
	 * @return Comparison result used as is (negative: data item 1 first, positive: data item 2 first).
	 * 			Return null, if there is no opinion.
	 */
	protected abstract Integer compareAccordingToType(ContentType dataItem1, ContentType dataItem2);
	
	/**
	 * @return Comparison result used as is (negative: data item 1 first, positive: data item 2 first).
	 * 			Return null, if there is no opinion.
	 */
	protected abstract Integer compareAccordingToTypeSpecificRule(ContentType dataItem1, ContentType dataItem2);
	
	/**
	 * @return Comparison result used as is (negative: data item 1 first, positive: data item 2 first).
	 * 			Return null, if there is no opinion.
	 */
	protected abstract Integer compareAccordingToNaturalOrder(ContentType dataItem1, ContentType dataItem2);

	
	
	/**
	 * Drops the sorting state; the sorter must not compare after this.
	 */
	public void destroyInternalStructure() {
		this.sortingState = null;
	}
}
