/*
 * Makes an IDataLabelProvider2 keyed by String type IDs usable wherever an IDataLabelProvider, and
 * so a JFace ILabelProvider, is required. Image and text lookups for types and for items go
 * straight to the wrapped provider. Listener and disposal calls do nothing because the adapter
 * holds no listeners or resources of its own.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Adapter for converting an {@link IDataLabelProvider2} of String to an {@link IDataLabelProvider}.
 * 
 */
public class DataLabelProviderAdapter implements IDataLabelProvider{

	/**
	 * Receives every type and item lookup and is never replaced after construction.
	 */
	private final IDataLabelProvider2<String> baseDataLabelProvider;

	public DataLabelProviderAdapter(IDataLabelProvider2<String> baseDataLabelProvider){
		this.baseDataLabelProvider = baseDataLabelProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImageOfType(String dataTypeID) {
		return this.baseDataLabelProvider.getImageForType(dataTypeID);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTypeDisplayName(String dataTypeID) {
		return this.baseDataLabelProvider.getDisplayNameForType(dataTypeID);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		// nothing to do		
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Tells viewers that no property change affects the label, so they never refresh labels
		// for that reason.
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(Object element) {
		return this.baseDataLabelProvider.getImageForItem(element);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		return this.baseDataLabelProvider.getLabelForItem(element);
	}

}
