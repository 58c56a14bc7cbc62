/*
 * Factory that returns a ModuleDataCompareViewer for the given parent and configuration, created
 * with no SWT style bits.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ModuleDataCompareViewerCreator implements IViewerCreator {

	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		return new ModuleDataCompareViewer(parent, SWT.NULL, config);
	}
}
