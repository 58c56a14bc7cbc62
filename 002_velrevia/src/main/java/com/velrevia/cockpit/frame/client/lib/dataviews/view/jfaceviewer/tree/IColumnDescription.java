package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public interface IColumnDescription {
	/** the id of the column */
	String getId();

	/** the displayed name of the column */
	String getName();

	/** the description of the column */
	String getDescription();

	/** the default width of the column */
	int getDefaultWidth();

	/** the default position of the column */
	int getDefaultPosition();

	/**
	 * Whether the column is visible until the user changes it.
	 */
	boolean isToBeShownByDefault();

	/** the default sorting direction of the column */
	int getDefaultSortingDirection();

	/** the precedence in sorting */
	int getDefaultSortingOrderRank();

	/**
	 * Comparator used when sorting by this column.
	 */
	IDataViewColumnComparator getComparator();
}
