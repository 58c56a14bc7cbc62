/*
 * Four string parts of a link, as passed to IProjectDataProvider.createLink.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface ILink {

	String getHRef();
	
	String getTitle();
	
	String getShow();
	
	String getTarget();
	
}
