/*
 * Plugs a WMF device driver into the metafile graphics adapter by overriding its
 * createDeviceDriver factory method.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.lib.graphics.devicedrivers.DeviceDriverWMF;
import com.velrevia.lib.graphics.devicedrivers.IDeviceDriverMetafile;

public class WMFGraphicsAdapter extends AbstractMetafileGraphicsAdapter{

	@Override
	protected IDeviceDriverMetafile createDeviceDriver() {
		return new DeviceDriverWMF();
	}

}
