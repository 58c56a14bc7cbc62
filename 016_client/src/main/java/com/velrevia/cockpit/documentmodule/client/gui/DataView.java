/*
 * An Eclipse view part that shows the document module's data as a standard tree data view. Its
 * provider factory builds a DCMDataViewProvider for this view with the documentation custom
 * property data types from the shared DCMDataTypesHelper. Its hierarchy factory combines the
 * plugin's project manager with the DCMDataTypesHelper and DCMUIDataTypesHelper singletons. The
 * view id constant and the help context id link this view to its plugin and help entries.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMUIDataTypesHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewHierarchy;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataView;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewHierarchy;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class DataView extends StandardTreeDataView {
	public static final String VIEW_PART_ID = "com.velrevia.cockpit.documentmodule.client.gui.dataview"; //$NON-NLS-1$

	
	@Override
	protected StandardTreeDataViewProvider createStandardTreeDataViewProvider() {
		IDataTypesHelper dataTypesHelper = DCMDataTypesHelper.getDefault(); 
		
		return new DCMDataViewProvider(this, dataTypesHelper.getDocumentationCustomPropertyDataTypes());
	}
	
	
	@Override
	public ITreeDataViewHierarchy createTreeDataViewHierarchy() {
		
		return new StandardTreeDataViewHierarchy(DocumentModulePlugin.getDefault().getProjectManager(), DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault());
	}
	

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		// Adds nothing to the superclass initialisation; the site and memento are passed through
		// unchanged.
		super.init(site, memento);
	}


	@Override
	protected String getHelpContextID() {
		return "com.velrevia.cockpit.documentmodule.docmodule_data_view_index";
	}
}
