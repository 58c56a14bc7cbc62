/*
 * Immutable holder for a hyperlink's reference, title, show and target values, each returned
 * exactly as it was passed to the constructor.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.ILink;

public class Link implements ILink {

	private final String hRef;
	private final String title;
	private final String show;
	private final String target;
	
	/**
	 * None of the values is checked, so any of them may be null.
	 */
	public Link(String hRef, String title, String show, String target) {
		this.hRef = hRef;
		this.title = title;
		this.show = show;
		this.target = target;
	}

	@Override
	public String getHRef() {
		return this.hRef;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getShow() {
		return this.show;
	}

	@Override
	public String getTarget() {
		return this.target;
	}
}
