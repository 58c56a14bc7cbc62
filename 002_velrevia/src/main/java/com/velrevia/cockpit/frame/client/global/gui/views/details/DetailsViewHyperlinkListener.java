/*
 * Adapts a Runnable to a forms hyperlink listener: activating the link runs it, while entering or
 * leaving the link does nothing.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;

public class DetailsViewHyperlinkListener implements IHyperlinkListener{

	/**
	 * Supplied at construction and never replaced.
	 */
	private final Runnable runnable;
	
	public DetailsViewHyperlinkListener(Runnable runnable){
		this.runnable=runnable;
	}
	
	public void linkEntered(HyperlinkEvent e) {
		//do nothing
	}

	public void linkExited(HyperlinkEvent e) {
		//do nothing
	}

	public void linkActivated(HyperlinkEvent e) {
		runnable.run();
	}
	
}
