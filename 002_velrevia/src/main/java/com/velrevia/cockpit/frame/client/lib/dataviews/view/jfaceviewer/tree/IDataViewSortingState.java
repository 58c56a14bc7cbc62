/*
 * Read-only view of sorting settings: one mode, plus a direction and comparator for each column
 * index.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public interface IDataViewSortingState {
    public int getSortingMode();
    
    public int getColumnCount ();
    public int getSortingDirection (int columnIndex);
    public IDataViewColumnComparator getComparator(int columnIndex);
}
