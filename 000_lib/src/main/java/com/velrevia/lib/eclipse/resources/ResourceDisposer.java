/*
 * Keeps a list of application-lifetime SWT resources and registers one dispose hook per display
 * that frees that display's resources when it is disposed. markResourceAsSingleton records a
 * resource and installs the hook on the first resource of a display; disposeSingletons runs from
 * that hook.
 */
package com.velrevia.lib.eclipse.resources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * Disposes resources that live as long as the application, e.g. colours and images in static
 * fields, when their display is disposed.
 */
public class ResourceDisposer {

	private static final List<Resource> singletons = new ArrayList<Resource>();
	private static final Set<Device> watchedDevices = new HashSet<Device>();


	private ResourceDisposer() {
	}

	public static void markResourceAsSingleton(Resource resource) {
		if (resource == null) {
			return;
		}
		Device device = resource.getDevice();
		synchronized (singletons) {
			singletons.add(resource);
			// Set.add is true only for a device not yet watched, so each display gets one hook;
			// resources of other device types are listed but get no hook here.
			if (device instanceof Display && watchedDevices.add(device)) {
				final Display display = (Display) device;
				Runnable disposer = new Runnable() {
					public void run() {
						disposeSingletons(display);
					}
				};
				// disposeExec must be called on the display's own thread, so from another thread
				// the registration is posted there with asyncExec.
				if (Display.getCurrent() == display) {
					display.disposeExec(disposer);
				}
				else {
					display.asyncExec(new Runnable() {
						public void run() {
							display.disposeExec(disposer);
						}
					});
				}
			}
		}
	}

	private static void disposeSingletons(Device device) {
		List<Resource> toDispose = new ArrayList<Resource>();
		synchronized (singletons) {
			for (Resource resource : singletons) {
				// Also drops resources of other devices that were already disposed, so the list
				// does not keep them.
				if (resource.getDevice() == device || resource.isDisposed()) {
					toDispose.add(resource);
				}
			}
			singletons.removeAll(toDispose);
			// Forgetting the device lets a later resource of the same device install a new hook.
			watchedDevices.remove(device);
		}
		for (Resource resource : toDispose) {
			if (!resource.isDisposed()) {
				resource.dispose();
			}
		}
	}
}
