/*
 * Extends the message dialog with a row under the message that holds an optional label followed by
 * an underlined blue hyperlink. Clicks go to the listener given to the constructor; with no
 * listener the link does nothing.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A message dialog with a labelled hyperlink below the message, which the listener acts upon.
 */
public class MessageDialogWithHyperlink extends MessageDialog {

	private final IHyperlinkListener hyperlinkListener;
	private final String hyperlinkLabel;
	private final String hyperlinkText;


	public MessageDialogWithHyperlink(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex, IHyperlinkListener hyperlinkListener, String hyperlinkLabel, String hyperlinkText) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		this.hyperlinkListener = hyperlinkListener;
		this.hyperlinkLabel = hyperlinkLabel;
		this.hyperlinkText = hyperlinkText;
	}

	protected Control createCustomArea(Composite parent) {
		Composite linkArea = new Composite(parent, SWT.NONE);
		// Two columns keep the label and the link on one row; without a label the link takes the
		// first column.
		linkArea.setLayout(new GridLayout(2, false));
		linkArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
		if (this.hyperlinkLabel != null) {
			Label label = new Label(linkArea, SWT.NONE);
			label.setText(this.hyperlinkLabel);
		}
		Hyperlink hyperlink = new Hyperlink(linkArea, SWT.NONE);
		// A null text gives an empty link.
		hyperlink.setText(this.hyperlinkText == null ? "" : this.hyperlinkText); //$NON-NLS-1$
		hyperlink.setUnderlined(true);
		// The system blue colour belongs to the display, so it needs no disposal here.
		hyperlink.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		if (this.hyperlinkListener != null) {
			hyperlink.addHyperlinkListener(this.hyperlinkListener);
		}
		return linkArea;
	}
}
