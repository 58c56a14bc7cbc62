package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.swt.graphics.Image;

/**
 * Implementations of this interface provide texts and/or images for fix
 * columns of modules. The sequence of the columns is determined by
 * implementations of IFixColumnDescriptionProvider.
 * 
 * @see com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.IFixColumnDescriptionProvider
 */
public interface IModuleFixColumnProvider {
	
	/**
	 * Image and text for one element are looked up by the column name taken from the
	 * IFixColumnDescriptionProvider descriptions.
	 */
	Image getColumnImage( IModuleData element, String columnName );
	String getColumnText( IModuleData element, String columnName );
}
