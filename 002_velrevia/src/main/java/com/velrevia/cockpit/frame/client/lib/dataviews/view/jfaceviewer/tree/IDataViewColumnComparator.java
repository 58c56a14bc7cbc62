package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.Comparator;

/** 
 * Compares the items shown in a data view column.
 */
public interface IDataViewColumnComparator extends Comparator<Object> {
}
