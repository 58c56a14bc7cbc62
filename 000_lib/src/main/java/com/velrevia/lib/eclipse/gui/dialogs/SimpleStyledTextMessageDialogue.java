/*
 * Shows the message in read-only, wrapping, scrolling styled text instead of the dialog's own
 * label, so the user can select and copy it. The text area keeps the surrounding background and is
 * sized to the text up to a cap.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog whose message is shown in read-only styled text, so that it can be selected
 * and copied and long messages scroll.
 */
public class SimpleStyledTextMessageDialogue extends MessageDialog {

	private final String messageText;


	public SimpleStyledTextMessageDialogue(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		// Null is passed to the base class so it makes no message label; the text is kept here for
		// the styled text.
		super(parentShell, dialogTitle, dialogTitleImage, null, dialogImageType, dialogButtonLabels, defaultIndex);
		this.messageText = dialogMessage;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected Control createMessageArea(Composite composite) {
		// The base call creates the icon; the styled text is added after it in the same composite.
		Control messageArea = super.createMessageArea(composite);
		StyledText text = new StyledText(composite, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		text.setText(this.messageText == null ? "" : this.messageText); //$NON-NLS-1$
		text.setBackground(composite.getBackground());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = convertHorizontalDLUsToPixels(300);
		// The height is the wrapped text's height at the chosen width, capped at 200 dialog units;
		// longer messages scroll.
		gridData.heightHint = Math.min(text.computeSize(gridData.widthHint, SWT.DEFAULT).y, convertVerticalDLUsToPixels(200));
		text.setLayoutData(gridData);
		return messageArea;
	}
}
