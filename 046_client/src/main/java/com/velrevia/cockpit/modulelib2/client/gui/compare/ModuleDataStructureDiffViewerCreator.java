/*
 * Builds a standard structure diff viewer for the given parent and configuration. It installs
 * ModuleDataRevisionStructureCreator on that viewer, so inputs are compared as trees of
 * ModuleDataRevision nodes.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.compare.structuremergeviewer.StructureDiffViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

public class ModuleDataStructureDiffViewerCreator implements IViewerCreator {

	
	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		StructureDiffViewer diffViewer = new StructureDiffViewer(parent, config);
		diffViewer.setStructureCreator(new ModuleDataRevisionStructureCreator());
		return diffViewer;
	}

}
