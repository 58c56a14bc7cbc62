/*
 * Pairs a base image with a decorator image and an alignment, and renders the pair into one new
 * image of the base image's size. Both images are turned into ARGB pixel arrays, the decorator is
 * blended in at a computed position, and the result is turned back into an image. Equality and
 * hash code compare the two images by identity and the alignment by equals, so a pair can serve as
 * a cache key for images kept alive elsewhere.
 */
package com.velrevia.lib.eclipse.resources;

import com.velrevia.lib.eclipse.graphics.SWTRenderer;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.image.ImageDataPixels;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * An image with a decorator image drawn over it, placed inside it as the alignment says (e.g. in
 * its lower right corner). Two decorated images are equal if they use the same images and
 * alignment.
 */
public class DecoratedImage {

	private final Image baseImage;
	private final Image decoratorImage;
	private final Alignment alignment;


	public DecoratedImage(Image baseImage, Image decoratorImage, Alignment alignment) {
		this.baseImage = baseImage;
		this.decoratorImage = decoratorImage;
		this.alignment = alignment;
	}

	public Image getBaseImage() {
		return this.baseImage;
	}

	public Image getDecoratorImage() {
		return this.decoratorImage;
	}

	public Alignment getAlignment() {
		return this.alignment;
	}

	/**
	 * A new image, to be disposed by the caller.
	 */
	public static Image createImage(Display display, DecoratedImage decoratedImage) {
		ImageData base = decoratedImage.baseImage.getImageData();
		ImageData decorator = decoratedImage.decoratorImage.getImageData();
		int[] target = ImageDataPixels.toARGB(base);
		int[] source = ImageDataPixels.toARGB(decorator);
		// Mirrors the alignment for placing the decorator inside the base image: opposite(LEFT,
		// LEFT, RIGHT) gives RIGHT, opposite(TOP, TOP, BOTTOM) gives BOTTOM, and any other value
		// is kept as it is.
		Alignment inside = new Alignment(opposite(decoratedImage.alignment.getHorizontalAlignment(), Alignment.LEFT, Alignment.RIGHT),
				opposite(decoratedImage.alignment.getVerticalAlignment(), Alignment.TOP, Alignment.BOTTOM));
		int[] position = SWTRenderer.getDecoratorPosition(base.width, base.height, decorator.width, decorator.height, decoratedImage.alignment, inside);
		// The base pixel array is blended in place, so target then holds the pixels of the new
		// image.
		ImageDataPixels.blend(target, base.width, base.height, source, decorator.width, decorator.height, position[0], position[1]);
		return new Image(display, ImageDataPixels.fromARGB(target, base.width, base.height));
	}

	private static int opposite(int value, int first, int last) {
		return value == first ? last : value == last ? first : value;
	}

	public boolean equals(Object object) {
		if (!(object instanceof DecoratedImage)) {
			return false;
		}
		DecoratedImage decoratedImage = (DecoratedImage) object;
		return decoratedImage.baseImage == this.baseImage && decoratedImage.decoratorImage == this.decoratorImage
				&& decoratedImage.alignment.equals(this.alignment);
	}

	/**
	 * Consistent with equals: identical images give identical identity hashes, and equal
	 * alignments must give equal hash codes.
	 */
	public int hashCode() {
		return System.identityHashCode(this.baseImage) * 31 + System.identityHashCode(this.decoratorImage) + this.alignment.hashCode();
	}
}
