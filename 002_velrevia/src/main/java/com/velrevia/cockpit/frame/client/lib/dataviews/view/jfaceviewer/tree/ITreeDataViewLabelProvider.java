/*
 * Table label provider for tree data views that must be given the current column id order so it
 * can resolve column indexes.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.IDataViewLabelProvider;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;

public interface ITreeDataViewLabelProvider extends IDataViewLabelProvider, ITableLabelProvider {
	public void setCurrentColumnOrder(List<String> columnOrder);
}
