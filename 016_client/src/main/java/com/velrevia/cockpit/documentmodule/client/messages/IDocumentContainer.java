/*
 * Project-data type that can hand back the DocumentContainer it stands for.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

public interface IDocumentContainer extends ICockpitProjectData {
	
	public DocumentContainer getDocumentContainer();
}
