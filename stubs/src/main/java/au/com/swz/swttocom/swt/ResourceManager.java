package au.com.swz.swttocom.swt;

import au.com.swz.swttocom.swt.types.AutomationObjectImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the resource manager of the SWT-to-COM bridge (au.com.swz.swttocom, Windows only,
 * not served): it keeps the automation objects made under it and disposes those still alive when
 * it is shut down.
 */
public class ResourceManager {

	private final List<AutomationObjectImpl> managedObjects = new ArrayList<AutomationObjectImpl>();

	public synchronized void add(AutomationObjectImpl automationObject) {
		managedObjects.add(automationObject);
	}

	public synchronized void remove(AutomationObjectImpl automationObject) {
		managedObjects.remove(automationObject);
	}

	public void shutdown() {
		List<AutomationObjectImpl> toDispose;
		synchronized (this) {
			toDispose = new ArrayList<AutomationObjectImpl>(managedObjects);
			managedObjects.clear();
		}
		for (AutomationObjectImpl automationObject : toDispose) {
			automationObject.dispose();
		}
	}
}
