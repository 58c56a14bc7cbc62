package au.com.swz.swttocom.swt.types;

import au.com.swz.swttocom.swt.ResourceManager;

import org.eclipse.swt.ole.win32.OleAutomation;

/**
 * Stands in for the base of the SWT-to-COM bridge's automation wrappers
 * (au.com.swz.swttocom, Windows only, not served): an OLE automation object under a resource
 * manager, which disposes it at shutdown unless it was disposed before.
 */
public class AutomationObjectImpl {

	private OleAutomation oleAutomation;
	private final ResourceManager resourceManager;

	public AutomationObjectImpl(OleAutomation oleAutomation, ResourceManager resourceManager) {
		this.oleAutomation = oleAutomation;
		this.resourceManager = resourceManager;
		if (resourceManager != null) {
			resourceManager.add(this);
		}
	}

	public OleAutomation getOleAutomation() {
		return oleAutomation;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void dispose() {
		if (oleAutomation != null) {
			oleAutomation.dispose();
			oleAutomation = null;
		}
		if (resourceManager != null) {
			resourceManager.remove(this);
		}
	}
}
