/*
 * Adapts ModuleDataRevision to the compare framework's structure creator. A revision serves as its
 * own structure and can be located only under the path ROOT_PATH. Its contents are the text of
 * getContent, and saving does nothing.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import com.velrevia.cockpit.modulelib2.client.Messages;

import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.compare.structuremergeviewer.IStructureCreator;

public class ModuleDataRevisionStructureCreator implements IStructureCreator  {

	public static final String ROOT_PATH = "Root"; //$NON-NLS-1$
	
	@Override
	public String getName() {
		return Messages.getString("ModuleDataRevisionStructureCreator.Name"); //$NON-NLS-1$
	}

	@Override
	public IStructureComparator getStructure(Object input) {
		if(input instanceof ModuleDataRevision) {
			return (ModuleDataRevision)input;
		} else {
			return null;	
		}
	}

	@Override
	public IStructureComparator locate(Object path, Object input) {
		if(input instanceof ModuleDataRevision) {
			if(ROOT_PATH.equals(path)) {
				return (ModuleDataRevision)input;
			}
		} 
		return null;
	}

	@Override
	public String getContents(Object node, boolean ignoreWhitespace) {
		if(node instanceof ModuleDataRevision) {
			return new String(((ModuleDataRevision)node).getContent());
		} else {
			return null;
		}
	}

	@Override
	public void save(IStructureComparator node, Object input) {
		// there is no such save here
	}

}
