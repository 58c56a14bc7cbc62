/*
 * Empty abstract base for data view column comparators, adding no behaviour.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public abstract class AbstractDataViewColumnComparator implements
		IDataViewColumnComparator {
}
