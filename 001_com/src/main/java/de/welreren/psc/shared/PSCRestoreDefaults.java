package de.welreren.psc.shared;

/**
 * Defaults of a restore of a dump.
 */
public class PSCRestoreDefaults {

	private PSCRestoreDefaults() {
	}

	/**
	 * Locks in a dump are restored only when asked for: after a restore, nobody holds the locks
	 * of the old server.
	 */
	public static boolean getDoRestoreLocksDefaultValue() {
		return false;
	}
}
