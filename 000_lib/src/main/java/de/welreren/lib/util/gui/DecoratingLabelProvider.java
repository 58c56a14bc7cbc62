/*
 * Wraps a JFace label provider so its text and image pass through a chain of decorators, each
 * decorator getting the previous one's output. Listener registration, label-property queries and
 * disposal go first to the base provider and then to each decorator.
 */
package de.welreren.lib.util.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider that passes the text and image of a base label provider through any number of
 * label decorators, in the order they were added.
 */
public class DecoratingLabelProvider implements ILabelProvider {

	private final ILabelProvider baseLabelProvider;
	/**
	 * The order of addition is the order of decoration. A decorator added after addListener does
	 * not receive the listeners registered before it.
	 */
	private final List<ILabelDecorator> decorators = new ArrayList<ILabelDecorator>();


	public DecoratingLabelProvider(ILabelProvider baseLabelProvider) {
		this.baseLabelProvider = baseLabelProvider;
	}

	public void addLabelDecorator(ILabelDecorator decorator) {
		this.decorators.add(decorator);
	}

	public Image getImage(Object element) {
		Image image = this.baseLabelProvider.getImage(element);
		for (ILabelDecorator decorator : this.decorators) {
			Image decorated = decorator.decorateImage(image, element);
			// A null result keeps the previous image, so a decorator that declines leaves the
			// image unchanged. E.g. base image A, first decorator returns null, second returns B:
			// the result is B.
			if (decorated != null) {
				image = decorated;
			}
		}
		return image;
	}

	public String getText(Object element) {
		String text = this.baseLabelProvider.getText(element);
		for (ILabelDecorator decorator : this.decorators) {
			String decorated = decorator.decorateText(text, element);
			// Same null rule as for images.
			if (decorated != null) {
				text = decorated;
			}
		}
		return text;
	}

	public void addListener(ILabelProviderListener listener) {
		this.baseLabelProvider.addListener(listener);
		for (ILabelDecorator decorator : this.decorators) {
			decorator.addListener(listener);
		}
	}

	public void removeListener(ILabelProviderListener listener) {
		this.baseLabelProvider.removeListener(listener);
		for (ILabelDecorator decorator : this.decorators) {
			decorator.removeListener(listener);
		}
	}

	public boolean isLabelProperty(Object element, String property) {
		// True as soon as the base provider or any decorator says the property affects the label.
		if (this.baseLabelProvider.isLabelProperty(element, property)) {
			return true;
		}
		for (ILabelDecorator decorator : this.decorators) {
			if (decorator.isLabelProperty(element, property)) {
				return true;
			}
		}
		return false;
	}

	public void dispose() {
		this.baseLabelProvider.dispose();
		for (ILabelDecorator decorator : this.decorators) {
			decorator.dispose();
		}
	}
}
