/*
 * Entry point giving the project and its model element types, and factory for links, presentation
 * rules and new UIDs.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;

public interface IProjectDataProvider {
	
	IProject getProject();
	
	Collection<IModelElementTypeDescription> getModelElementTypes();

	ILink createLink(String hRef, String title, String show, String target);
	
	IPlanPresentationRule createPlanPresentationRule();
	
	IElementPresentationRule createElementPresentationRule();
	
	String generateUID();

}
