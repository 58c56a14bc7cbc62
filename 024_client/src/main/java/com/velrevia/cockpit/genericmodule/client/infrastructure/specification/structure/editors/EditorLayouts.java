/*
 * Maps object type IDs to editor layouts, and adding an ID again replaces its layout. A null
 * layout is stored as an EditorLayout with null pages, so lookup returns null only for IDs never
 * added.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.editors;

import java.util.HashMap;
import java.util.Map;

public class EditorLayouts {
	
	private final Map<String, EditorLayout>	map_objectTypeID_editorLayout;	// EditorLayout[String]
	
	public EditorLayouts(){
		this.map_objectTypeID_editorLayout = new HashMap<String, EditorLayout>();
	}
	
	public EditorLayout getEditorLayout( String objectTypeID ) {
		return this.map_objectTypeID_editorLayout.get( objectTypeID );
	}
	
	public void addLayoutDescription( String objectTypeID, EditorLayout editorLayout ){
		if( editorLayout == null ){
			editorLayout = new EditorLayout( null );
		}
		this.map_objectTypeID_editorLayout.put( objectTypeID, editorLayout );
	}
	
}
