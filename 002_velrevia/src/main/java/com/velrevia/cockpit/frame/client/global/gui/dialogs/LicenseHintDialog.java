/*
 * Shows a borderless dialog with a header image and HTML text, and keeps its only button disabled
 * until a countdown in seconds ends. createButtonsForButtonBar starts a java.util.Timer that ticks
 * once per second. Each tick hands a runnable to the display thread, which writes the remaining
 * seconds on the button and decrements countDownCounter. When the counter reaches zero, the
 * runnable stops the timer and turns the button into an enabled OK. close refuses to shut the
 * dialog until the counter is zero, and then releases the header image created in
 * createDialogArea.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LicenseHintDialog extends Dialog {
	private final String htmlHintText;
	/**
	 * Seconds left; written by the tick runnable on the display thread and read there and in
	 * close.
	 */
	private int countDownCounter;
	
	private Timer timer; 
	private Image image;
	
	public LicenseHintDialog(Shell parentShell, String htmlHintText, int countDownLength) {
		super(parentShell);
		// SWT.NONE gives a shell without title bar trim, so there is no window close button to
		// bypass the countdown.
		setShellStyle(SWT.NONE);
		this.htmlHintText = htmlHintText;
		this.countDownCounter = countDownLength;
	}

	@Override
	protected Point getInitialSize() {
		// A fixed size rather than one computed from the contents.
		return new Point(600, 370);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 0;
		base.setLayout(layout);
		base.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				
		Label lblImage = new Label(base, SWT.NONE);
		lblImage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The image is owned by this dialog and is disposed in close.
		image = FramePlugin.getImageDescriptor(Messages.getString("EvaluationHintDialog.imageFile")).createImage();
		
		lblImage.setImage(image);
		
		// The factory may hand back a substitute widget instead of a real browser, which is why
		// the listener below is attached only after an instanceof check.
		IBrowser browser = BrowserFactory.createBrowserOrSubstituteWidget(base, SWT.NONE);
		final Control browserControl = browser.getSWTControl(); 
		GridData gridData = new GridData(GridData.FILL_BOTH);
		browserControl.setLayoutData(gridData);
		browser.setHtml(this.htmlHintText);	
		
		if (browserControl instanceof org.eclipse.swt.browser.Browser) {
			((org.eclipse.swt.browser.Browser)browserControl).addLocationListener(new LocationListener() {
				@Override
				public void changing(LocationEvent ev) {
					// do nothing
				}
				
				// changed fires once the page has loaded; hiding the body overflow then suppresses
				// scrollbars in the fixed-size dialog.
				@Override
				public void changed(LocationEvent ev) {
					// prevent scrolling when the page is loaded
					
					((org.eclipse.swt.browser.Browser)browserControl).execute( 
				            "document.getElementsByTagName(\"body\")[0].style.overflow='hidden';"
				        );
				}
			});		
		}
		
		return base;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Created with an empty label, which the first tick replaces at once because the timer
		// starts with zero delay.
		Button btn = createButton(parent, IDialogConstants.OK_ID, "", false);
		btn.getParent().setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		btn.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		btn.setEnabled(false);
		
		timer = new Timer();
		// With countDownLength 3, the ticks at 0, 1 and 2 seconds show 3, 2 and 1, and the tick at
		// 3 seconds enables OK.
		timer.scheduleAtFixedRate(new CountdownTask(), 0, 1000);
	}
	
	/**
	 * Timer threads cannot touch SWT widgets, so the task only posts its work to the display
	 * through asyncExec.
	 */
	private class CountdownTask extends TimerTask {
		@Override
		public void run() {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Button btn = getButton(IDialogConstants.OK_ID);
					// Skips the tick when getButton finds no OK button.
					if (btn == null)
						return;
					
					if (countDownCounter > 0) {
						btn.setText(String.valueOf(countDownCounter) + Messages.getString("EvaluationHintDialog.sec"));
						countDownCounter--;
						
					} else {
						timer.cancel();
						btn.setText(IDialogConstants.OK_LABEL);
						btn.setEnabled(true);
					}
				}
			};
			Display.getDefault().asyncExec(runnable);
		}
	}
	
	@Override
	public boolean close() {
		// Only a counter of exactly zero lets the dialog close; any earlier close request returns
		// false and keeps it open.
		if (countDownCounter == 0) {
			image.dispose();
			return super.close();
		}
		return false;
	}
}
