/*
 * Wraps a label provider and answers repeated requests from two maps instead of asking it again.
 * Texts are keyed by element. Images are keyed by element, or by class name plus icon ID for items
 * that give one. Listener and property calls pass straight through to the wrapped provider.
 * clearLabelCaches must be called when labels change, or stale texts and images stay in use.
 */
package com.velrevia.lib.eclipse.gui.viewers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Keeps the texts and images a label provider gives until the caches are cleared. Items of the
 * same class with the same icon ID (see ICachedItem) share one cached image.
 */
public class CachingLabelProvider implements ILabelProvider {

	private final ILabelProvider labelProvider;
	/**
	 * Holds null texts too, so an element whose text is null is not asked for again.
	 */
	private final Map<Object, String> texts = new HashMap<Object, String>();
	private final Map<Object, Image> images = new HashMap<Object, Image>();


	public CachingLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void clearLabelCaches() {
		this.texts.clear();
		// Drops the references only; no image is disposed here.
		this.images.clear();
	}

	public String getText(Object element) {
		// containsKey rather than a null check, so that a cached null is returned as it is.
		if (this.texts.containsKey(element)) {
			return this.texts.get(element);
		}
		String text = this.labelProvider.getText(element);
		this.texts.put(element, text);
		return text;
	}

	public Image getImage(Object element) {
		Object key = getImageKey(element);
		Image image = this.images.get(key);
		// A missing or disposed image is fetched again and replaces the entry, so a null image is
		// asked for on every call.
		if (image == null || image.isDisposed()) {
			image = this.labelProvider.getImage(element);
			this.images.put(key, image);
		}
		return image;
	}

	private static Object getImageKey(Object element) {
		if (element instanceof ICachedItem) {
			String iconID = ((ICachedItem) element).getIconID();
			if (iconID != null) {
				// The newline separates class name and icon ID, so two items of the same class
				// with the same ID map to one key.
				return element.getClass().getName() + '\n' + iconID;
			}
		}
		return element;
	}

	public void addListener(ILabelProviderListener listener) {
		this.labelProvider.addListener(listener);
	}

	public void removeListener(ILabelProviderListener listener) {
		this.labelProvider.removeListener(listener);
	}

	public boolean isLabelProperty(Object element, String property) {
		return this.labelProvider.isLabelProperty(element, property);
	}

	public void dispose() {
		clearLabelCaches();
		this.labelProvider.dispose();
	}
}
