/*
 * Supplies the import job editors a paste runs. They are built from the reference of the node to
 * paste under, the source repository and source workspace ID, the target repository, and the
 * window that dialogs open in.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;

import java.util.List;

public interface IPasteConfiguration {

	public List<IImportJobEditor> getImportJobEditors(
			IRepositoryObjectReference nodeToPasteTo,
			IRepositoryInterfaceRO repositorySource, 
			IRepositoryPropertySetSample workspaceIDSource, 
			IRepositoryInterfaceRO repositoryTarget, 
			EclipseWindow eclipseWindow);

}
