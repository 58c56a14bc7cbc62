/*
 * Immutable holder of one column's defaults: id, display name, optional description, width,
 * position, default visibility, sorting direction and sorting precedence, plus the comparator for
 * its values. It implements IColumnDescription by returning the stored values, and ColumnState
 * copies them as its starting state.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public class ColumnDescription implements IColumnDescription {
	private final String id;
	private final String name;
	private final String description;
	private final int defaultWidth;
	private final int defaultPosition;
	private final boolean isToBeShownByDefault;

	private final int defaultSortingDirection;
	private final int defaultSortingOrderRank;

	private final IDataViewColumnComparator comparator;

	/**
	 * This short form has no description parameter and passes null, so getDescription returns null
	 * for columns built this way.
	 */
	public ColumnDescription(String id, String name, int defaultWidth,
			int defaultPosition, boolean isToBeShownByDefault,
			int defaultSortingDirection, int defaultSortingOrderRank,
			IDataViewColumnComparator comparator) {
		this(id, name, null, defaultWidth, defaultPosition,
				isToBeShownByDefault, defaultSortingDirection,
				defaultSortingOrderRank, comparator);

	}

	/**
	 * No argument is checked, and a null id, name or comparator is stored exactly as given.
	 */
	public ColumnDescription(String id, String name, String description, int defaultWidth,
			int defaultPosition, boolean isToBeShownByDefault,
			int defaultSortingDirection, int defaultSortingOrderRank,
			IDataViewColumnComparator comparator) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.defaultWidth = defaultWidth;
		this.defaultPosition = defaultPosition;
		this.isToBeShownByDefault = isToBeShownByDefault;
		this.defaultSortingDirection = defaultSortingDirection;
		this.defaultSortingOrderRank = defaultSortingOrderRank;

		this.comparator = comparator;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getDefaultWidth() {
		return defaultWidth;
	}

	@Override
	public int getDefaultPosition() {
		return defaultPosition;
	}

	@Override
	public boolean isToBeShownByDefault() {
		return isToBeShownByDefault;
	}

	@Override
	public int getDefaultSortingDirection() {
		return defaultSortingDirection;
	}

	@Override
	public int getDefaultSortingOrderRank() {
		return defaultSortingOrderRank;
	}

	@Override
	public IDataViewColumnComparator getComparator() {
		return comparator;
	}
}
