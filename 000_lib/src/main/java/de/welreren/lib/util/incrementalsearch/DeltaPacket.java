/*
 * Holds the three collections of one change as given, without copying, so later changes to them
 * show through the getters.
 */
package de.welreren.lib.util.incrementalsearch;

import java.util.Collection;

/**
 * The items added, modified and deleted by one change.
 */
public class DeltaPacket {

	private final Collection<?> adds;
	private final Collection<?> mods;
	private final Collection<?> dels;


	public DeltaPacket(Collection<?> adds, Collection<?> mods, Collection<?> dels) {
		this.adds = adds;
		this.mods = mods;
		this.dels = dels;
	}

	public Collection<?> getAdds() {
		return this.adds;
	}

	public Collection<?> getMods() {
		return this.mods;
	}

	public Collection<?> getDels() {
		return this.dels;
	}
}
