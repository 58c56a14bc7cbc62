/*
 * Builds a composite image: the base image is drawn at the origin, then each added decorator in
 * the order of adding, so later decorators lie over earlier ones. Each decorator is placed against
 * a corner chosen by its position number, and the composite takes the size of the base image.
 */
package com.velrevia.lib.eclipse.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * An image descriptor that draws decorators over the corners of a base image. The positions are
 * those of IDecoration: 0 top left, 1 top right, 2 bottom left, 3 bottom right.
 */
public class DecoratedImageDescriptor extends CompositeImageDescriptor {

	private final ImageDescriptor baseImage;
	private final List<ImageDescriptor> decorators = new ArrayList<ImageDescriptor>();
	/**
	 * Parallel to decorators: the entry at each index is the position of the decorator at that
	 * index.
	 */
	private final List<Integer> positions = new ArrayList<Integer>();


	public DecoratedImageDescriptor(ImageDescriptor baseImage) {
		this.baseImage = baseImage;
	}

	public DecoratedImageDescriptor(Image baseImage) {
		// The base image's data is fetched at each requested zoom, so the image has to stay
		// undisposed while this descriptor is used.
		this(ImageDescriptor.createFromImageDataProvider(zoom -> baseImage.getImageData(zoom)));
	}

	public void addDecorator(ImageDescriptor decorator, int position) {
		this.decorators.add(decorator);
		this.positions.add(Integer.valueOf(position));
	}

	protected ImageDescriptor getBaseImage() {
		return this.baseImage;
	}

	protected void drawCompositeImage(int width, int height) {
		drawImage(createCachedImageDataProvider(this.baseImage), 0, 0);
		for (int i = 0; i < this.decorators.size(); i++) {
			CachedImageDataProvider decorator = createCachedImageDataProvider(this.decorators.get(i));
			int position = this.positions.get(i).intValue();
			// Positions 1 and 3 put the decorator's right edge on the base's right edge, e.g. x =
			// 16 - 8 = 8 for an 8-pixel decorator on a 16-pixel base; any other number gives 0,
			// and the same rule with 2 and 3 applies to y.
			int x = (position == 1 || position == 3) ? width - decorator.getWidth() : 0;
			int y = (position == 2 || position == 3) ? height - decorator.getHeight() : 0;
			drawImage(decorator, x, y);
		}
	}

	protected Point getSize() {
		CachedImageDataProvider base = createCachedImageDataProvider(this.baseImage);
		return new Point(base.getWidth(), base.getHeight());
	}
}
