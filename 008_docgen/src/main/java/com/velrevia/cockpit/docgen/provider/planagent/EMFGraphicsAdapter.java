/*
 * Metafile adapter that renders plans through the EMF device driver; all sizing, export and saving
 * come from the base class.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.lib.graphics.devicedrivers.DeviceDriverEMF;
import com.velrevia.lib.graphics.devicedrivers.IDeviceDriverMetafile;

public class EMFGraphicsAdapter extends AbstractMetafileGraphicsAdapter {
	
	public EMFGraphicsAdapter() {
	}

	@Override
	protected IDeviceDriverMetafile createDeviceDriver() {
		return new DeviceDriverEMF();
	}


}
