package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

/**
 * Stands in for SWT's Windows-only OLE automation handle (org.eclipse.swt.ole.win32.OleAutomation,
 * not served for other platforms). There is no COM here: creating an automation object for a
 * program id fails with the SWTException that callers take for "the program is not installed",
 * so no instance ever exists and the remaining members are never reached.
 */
public final class OleAutomation {

	public OleAutomation(String progId) {
		throw new SWTException(SWT.ERROR_NOT_IMPLEMENTED, "OLE automation is not available on this platform: " + progId);
	}

	public int[] getIDsOfNames(String[] names) {
		return null;
	}

	public Variant getProperty(int dispIdMember) {
		return null;
	}

	public Variant getProperty(int dispIdMember, Variant[] rgvarg) {
		return null;
	}

	public boolean setProperty(int dispIdMember, Variant rgvarg) {
		return false;
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		return null;
	}

	public void dispose() {
	}
}
