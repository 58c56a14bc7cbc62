/*
 * Supplies the module user interface in a workbench window with link view providers and data view
 * IDs, all built from the module ID and specification kept at construction. Both providers receive
 * the module ID and specification, and the content provider also receives this instance.
 * getDataViewIDs turns each table-tree data view of the module's UI specification into a ViewID.
 */
package com.velrevia.cockpit.genericmodule.client.gui;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.ViewIDCreator;
import com.velrevia.cockpit.genericmodule.client.gui.linkviewcontribution.LinkContentProvider;
import com.velrevia.cockpit.genericmodule.client.gui.linkviewcontribution.LinkLabelProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractModuleUserInterface;
import com.velrevia.cockpit.modulelib2.client.gui.ViewID;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

public class ModuleUserInterface extends AbstractModuleUserInterface {
    
    private final String moduleID;
    private final ModuleSpecification moduleSpecification; 

    public ModuleUserInterface(String moduleID, ModuleSpecification moduleSpecification, IWorkbenchWindow workbenchWindow) {
        super(workbenchWindow);
        
        this.moduleID = moduleID;
        this.moduleSpecification = moduleSpecification; 
    }

    @Override
    protected ILinkContentProvider createLinkContentProvider() {
        return new LinkContentProvider(moduleID, moduleSpecification, this);
    }

    @Override
    protected IModuleLinkLabelProvider createLinkLabelProvider() {
        return new LinkLabelProvider(moduleID, moduleSpecification);
    }

	@Override
	protected ViewID[] getDataViewIDs() {
		List<TableTreeDataView> tableTreeDataViewList = moduleSpecification.getModuleUISpecification().getViewListOfType(TableTreeDataView.class);
		
		// The array is sized to the view list and the index advances once per view, so array
		// positions follow list order. An empty list gives an empty array.
		ViewID[] viewIDs = new ViewID[tableTreeDataViewList.size()];

		int index = 0;
		for (TableTreeDataView dataView : tableTreeDataViewList) {
			
			// ViewIDCreator derives the ID string from the module ID and the view definition.
			viewIDs[index] = new ViewID(ViewIDCreator.getViewID(moduleID, dataView), null);
			
			index ++;
		}
		
		
		return viewIDs;
	}
    
}
