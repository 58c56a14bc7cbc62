/*
 * Shows one image value as a bold label beside a canvas that ImageInCanvasPainter paints.
 * createWidget builds the two-column layout, the canvas and a double-click handler once.
 * fillWidget then frees the previous image, creates a new one from the value's
 * ImageElementParameter, and sizes the canvas through its grid hints so the image fits a box 300
 * wide and IMAGE_MAX_HEIGHT high. The element owns the image it creates: fillWidget and dispose
 * free it, and the double-click handler and getMinimumWidth use it only while it is not disposed.
 * setHighlighted uses the provider saved by fillWidget, so fillWidget must run first.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueImage;
import com.velrevia.lib.eclipse.gui.ImageInCanvasPainter;
import com.velrevia.lib.eclipse.gui.dialogs.ImageDialog;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

public class DetailsElementImage extends DetailsElement {
	private final static int IMAGE_HORIZONTAL_INDENT = 0;
	private final static int IMAGE_VERTICAL_INDENT = 0;
	/**
	 * Maximum canvas height in pixels; the width limit of 300 is written into fillWidget.
	 */
	private final static int IMAGE_MAX_HEIGHT = 100;

	private final String label;
	private final DetailsValue detailsValue;
	private IDetailsResourceProvider currentRessourceProvider;
	private Composite detailsField;
	private StyledText labelWidget;
	private Canvas imageWidget;
	private ImageInCanvasPainter painter;
	/**
	 * Created by fillWidget from the value's parameter; null when the value carries no
	 * ImageElementParameter.
	 */
	private Image currentImage = null;
	/**
	 * Width of the scaled canvas, or 1 when there is no image; getMinimumWidth reads it.
	 */
	private int currentImageWidth;


	public DetailsElementImage(final String id, final String label, final DetailsValueImage detailsValue) {
		super(id);

		this.label = label;
		this.detailsValue = detailsValue;
	}

	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {
		this.detailsField = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginTop = 4;
		layout.marginBottom = 4;
		layout.horizontalSpacing = 14;
		this.detailsField.setLayout(layout);

		this.labelWidget = new StyledText(this.detailsField, SWT.READ_ONLY);
		this.labelWidget.setText(this.label);
		this.labelWidget.setFont(resourceProvider.getLabelFont());

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// The bold style covers the whole label text.
		styleRange.length = this.label.length();
		styleRange.fontStyle = SWT.BOLD;
		this.labelWidget.setStyleRange(styleRange);

		GridData gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		this.labelWidget.setLayoutData(gridData);

		this.imageWidget = new Canvas(this.detailsField, SWT.NONE);
		this.painter = new ImageInCanvasPainter(this.imageWidget, false, false);
		this.imageWidget.addPaintListener(this.painter);
		this.imageWidget.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(final MouseEvent e) {
			}

			@Override
			public void mouseDown(final MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				// Passes the current image to ImageDialog; nothing happens when no image is loaded
				// or it has already been disposed.
				if ((DetailsElementImage.this.currentImage != null) && (!DetailsElementImage.this.currentImage.isDisposed())) {
					final ImageDialog dialog = new ImageDialog(DetailsElementImage.this.currentImage, site.getShell());
					dialog.open();
				}
			}
		});

		gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gridData.horizontalIndent = IMAGE_HORIZONTAL_INDENT;
		gridData.verticalIndent = IMAGE_VERTICAL_INDENT;

		this.imageWidget.setLayoutData(gridData);

		return this.detailsField;
	}



	@Override
	public void fillWidget(final IDetailsResourceProvider resourceProvider) {
		this.currentRessourceProvider = resourceProvider;
		// The previous image is freed before the new one is made, because each call creates a
		// fresh Image from the descriptor.
		if ((this.currentImage != null) && (!this.currentImage.isDisposed())) {
			this.currentImage.dispose();
		}
		Object parameter = this.detailsValue.getParameter();
		if ((parameter != null) && (parameter instanceof ImageElementParameter)) {
			ImageDescriptor imageDescriptor = ((ImageElementParameter)parameter).getImageDescriptor();
			this.currentImage = imageDescriptor.createImage();
		} else {
			this.currentImage = null;
		}

		this.painter.setImage(this.currentImage);
		final GridData imageWidgetGridData = (GridData)this.imageWidget.getLayoutData();
		if (this.currentImage != null) {
			// scale down to fit 300 x IMAGE_MAX_HEIGHT, never scale up
			float horizontalScalingFactor = 300f / this.currentImage.getImageData().width;
			float verticalScalingFactor = (float)IMAGE_MAX_HEIGHT / this.currentImage.getImageData().height;
			// The scale factor is the smaller of the two fits, capped at 1 so images only shrink:
			// 600 x 50 gives min(0.5, 2, 1) = 0.5 and a 300 x 25 canvas, while 200 x 80 gives
			// min(1.5, 1.25, 1) = 1 and stays 200 x 80.
			final float scalingFactor = Math.min(Math.min(horizontalScalingFactor, verticalScalingFactor), 1);
			// The int cast truncates, so fractional pixels are dropped.
			final int width = (int)(this.currentImage.getImageData().width * scalingFactor);
			final int height = (int)(this.currentImage.getImageData().height * scalingFactor);
			imageWidgetGridData.widthHint = width;
			imageWidgetGridData.heightHint = height;
			this.currentImageWidth = width;

		} else {
			// With no image the canvas keeps a 1 x 1 size hint.
			imageWidgetGridData.widthHint = 1;
			imageWidgetGridData.heightHint = 1;
			this.currentImageWidth = 1;
		}

		Color backgroundColour = resourceProvider.getColour(this.detailsValue.getBackgroundType());
		this.detailsField.setBackground(backgroundColour);
		this.labelWidget.setBackground(backgroundColour);
		this.imageWidget.setBackground(backgroundColour);
	}

	@Override
	public int getMinimumWidth() {
		// Label width plus the detailsField layout's horizontal margins on both sides.
		final int labelMinWidth = this.labelWidget.computeSize(SWT.DEFAULT, SWT.DEFAULT).x
				+ (((GridLayout)this.detailsField.getLayout()).marginWidth * 2) + ((GridLayout)this.detailsField.getLayout()).marginLeft
				+ ((GridLayout)this.detailsField.getLayout()).marginRight;
		int imageMinWidth = 0;

		if ((this.currentImage != null) && (!this.currentImage.isDisposed())) {
			// The image counts only while it is live, and the result is the larger of the two
			// widths, not their sum.
			imageMinWidth = this.currentImageWidth + IMAGE_HORIZONTAL_INDENT;
		}

		return Math.max(labelMinWidth, imageMinWidth);
	}

	@Override
	public void setHighlighted(final boolean highlighted) {
		// NOTE: Can be null, if this element is added via detailsViewer.appendElement(detailsElement)
		if (this.detailsValue != null) {
			Color background;
			if (highlighted) {
				// Colours come from the provider saved by fillWidget; a null detailsValue skips
				// the recolouring.
				background = this.currentRessourceProvider.getColour(101);
			} else {
				background = this.currentRessourceProvider.getColour(100);
			}
			this.detailsField.setBackground(background);
			this.labelWidget.setBackground(background);
			this.imageWidget.setBackground(background);
		}
	}

	@Override
	public boolean showsEqualValues(final DetailsElement detailsElement) {
		if (!(detailsElement instanceof DetailsElementImage)) {
			return false;
		}

		DetailsElementImage elementToCompare = (DetailsElementImage)detailsElement;

		// A null value on either side never counts as equal.
		if ((this.detailsValue == null) || (elementToCompare.detailsValue == null)) {
			return false;
		}

		// Two values without an image parameter both show an empty canvas and are equal; one
		// without against one with an image are not. Otherwise equality is ImageDescriptor.equals.
		Object parameter1 = this.detailsValue.getParameter();
		Object parameter2 = elementToCompare.detailsValue.getParameter();
		if (!(parameter1 instanceof ImageElementParameter) || !(parameter2 instanceof ImageElementParameter)) {
			return !(parameter1 instanceof ImageElementParameter) && !(parameter2 instanceof ImageElementParameter);
		}
		ImageDescriptor imageDescriptor1 = ((ImageElementParameter)parameter1).getImageDescriptor();
		ImageDescriptor imageDescriptor2 = ((ImageElementParameter)parameter2).getImageDescriptor();

		return imageDescriptor1.equals(imageDescriptor2);
	}

	@Override
	public void dispose() {
		// Frees the image created by the last fillWidget call.
		if ((this.currentImage != null) && (!this.currentImage.isDisposed())) {
			this.currentImage.dispose();
		}
	}

}
