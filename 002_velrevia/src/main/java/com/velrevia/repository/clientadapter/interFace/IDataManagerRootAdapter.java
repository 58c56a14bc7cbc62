package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * Adapter for the data type at the top of the project hierarchy.
 */
public interface IDataManagerRootAdapter extends IDataManagerAdapter {
	
	/**
	 * returns the only instance of the root data object (the frame root data)
	 * The root object is the top element of the project data hierarchy. 
	 * @return the only instance of the root data object (the frame root data)
	 */
	ICockpitProjectData getRootData();
	

}
