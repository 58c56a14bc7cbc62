package com.velrevia.cockpit.modulelib2.client.gui;

import java.util.List;

/**
 * A marker interface for LinkViewContent
 * The module's IModuleLinkContentProvider must be able to handle all
 * elements it provides through the getElements() method of the
 * IStructuredContentProvider interface.
 * 
 * In order to make sure we don't get Strings instead 
 * of Objects (this is a violation of views!):
 * We use a generified List here and ensure that the user of this
 * interface must extend this interface with the right Generics. 
 */
public interface IModuleLinkViewContent extends List<Object> {
	// tag
}
