/*
 * Base tree label provider that turns JFace column indexes into column ids using the column order
 * last set, then asks subclasses for text and image by id. Listeners are ignored and every
 * property counts as a label property, so any property update relabels the element.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractTreeDataViewLabelProvider<ContentType> implements
		ITreeDataViewLabelProvider {
	private List<String> currentColumnOrder = Collections.emptyList();

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return getColumnImage((ContentType)element, getColumnID(columnIndex));
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		return getColumnText((ContentType)element, getColumnID(columnIndex));
	}

	abstract protected Image getColumnImage(ContentType element, String columnID);
	
	abstract protected String getColumnText(ContentType element, String columnID);
	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public void setCurrentColumnOrder(List<String> currentColumnOrder) {
		this.currentColumnOrder = currentColumnOrder;
	}

	/**
	 * An index outside the current order gives a null id instead of an exception. This includes
	 * every index while the order is still the empty default.
	 */
	private String getColumnID(int columnIndex) {
		try {
			return currentColumnOrder.get(columnIndex);
		} catch (IndexOutOfBoundsException ioobE) {
			return null; //no column definition for this index
		}
	}
}
