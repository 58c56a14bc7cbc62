/*
 * Extends FactoryInput with two values fixed at construction, both final and without setters.
 */
package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;

/**
 * The page to open a plan editor in and the image of its tab.
 */
public class PlanEditorFactoryInput extends FactoryInput {

	private final IWorkbenchPage workbenchPage;
	private final ImageDescriptor imageDescriptor;

	/**
	 * Neither argument is checked; a null page or image descriptor is stored and returned as is.
	 */
	public PlanEditorFactoryInput(IWorkbenchPage workbenchPage, ImageDescriptor imageDescriptor) {
		this.workbenchPage = workbenchPage;
		this.imageDescriptor = imageDescriptor;
	}

	public IWorkbenchPage getWorkbenchPage() {
		return this.workbenchPage;
	}

	/**
	 * The descriptor is returned as given, not turned into an Image here.
	 */
	public ImageDescriptor getImageDescriptor() {
		return this.imageDescriptor;
	}
}
