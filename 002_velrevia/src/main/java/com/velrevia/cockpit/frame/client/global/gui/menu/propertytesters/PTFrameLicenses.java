/*
 * Tests the "modelelement" license: it finds the project agent behind the receiver part's window
 * selection and returns whether that open project's license manager allows modifying unique
 * elements.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchPart;

public class PTFrameLicenses extends PropertyTester {
	
   	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		    	
   			IClientFunctionLicenseType2 licenseType = null;
   			
   			if (property.equals("modelelement")) { //$NON-NLS-1$
	        	licenseType = ClientFunctionLicenseTypeModifyUniqueElements.getInstance();
	        	// The receiver must be an IWorkbenchPart. The project agent comes from the
	        	// selection service of that part's workbench window, wrapped by
	        	// CockpitSelectionManager.
	        	IFrameProjectAgent projectAgent = CockpitSelectionManager.getSelectionService(((IWorkbenchPart)receiver).getSite().getPage().getWorkbenchWindow().getSelectionService()).getFrameProjectAgent();
	        	
	        	if(projectAgent != null && projectAgent.isOpened()) {
	        		return projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType);	
	        	}
	        	
   			}else {
   				// Any other property name trips this assertion when assertions are enabled.
   				// Otherwise the method falls through and returns false.
   				assert false : "unknown property type"; //$NON-NLS-1$
   			}
   			
   			return false;
	}

}
