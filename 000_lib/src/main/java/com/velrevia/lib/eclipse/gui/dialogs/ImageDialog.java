/*
 * Shows one image in a resizable, maximisable dialog inside a scrolled area. The area's preferred
 * size is the image size, capped at three quarters of the primary monitor's client area, and
 * larger images scroll.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an image in its full size, scrollable where it is larger than the screen allows.
 */
public class ImageDialog extends Dialog {

	private final Image image;


	public ImageDialog(Image image, Shell parentShell) {
		super(parentShell);
		this.image = image;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		ScrolledComposite scrolled = new ScrolledComposite(area, SWT.H_SCROLL | SWT.V_SCROLL);
		Label label = new Label(scrolled, SWT.NONE);
		label.setImage(this.image);
		// The label is given its preferred size, which is the image size, before it becomes the
		// content, because the scrolled composite shows its content at the size set on it.
		label.setSize(label.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolled.setContent(label);
		Rectangle bounds = this.image.getBounds();
		Rectangle screen = parent.getDisplay().getPrimaryMonitor().getClientArea();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Example: a 2000 px wide image on a 1920 px wide client area is capped at 1440 px, while
		// an 800 px wide image keeps 800.
		gridData.widthHint = Math.min(bounds.width, screen.width * 3 / 4);
		gridData.heightHint = Math.min(bounds.height, screen.height * 3 / 4);
		scrolled.setLayoutData(gridData);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// A single button labelled Close but carrying the OK id, so closing through it returns OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
}
