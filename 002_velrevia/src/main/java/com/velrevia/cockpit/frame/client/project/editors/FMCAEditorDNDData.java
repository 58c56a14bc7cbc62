/*
 * Carries a drag-and-drop payload together with the listener that handles the drop and the
 * identifier of the project the drag started in.
 */
package com.velrevia.cockpit.frame.client.project.editors;

/**
 * Immutable: all three fields are set once in the constructor.
 */
public class FMCAEditorDNDData {
	
	private final IDropListener dropListener;
	private final String sourceProjectUID; 
	private final Object payLoad ;
	
	public FMCAEditorDNDData(IDropListener dropListener, String sourceProjectUID, Object payLoad) {
		this.dropListener = dropListener;
		this.sourceProjectUID = sourceProjectUID;
		this.payLoad = payLoad;
	}
	
	/**
	 * @return the dropListener
	 */
	public IDropListener getDropListener() {
		return dropListener;
	}
	/**
	 * @return the sourceProjectUID
	 */
	public String getSourceProjectUID() {
		return sourceProjectUID;
	}
	/**
	 * @return the payLoad
	 */
	public Object getPayLoad() {
		return payLoad;
	}

}
