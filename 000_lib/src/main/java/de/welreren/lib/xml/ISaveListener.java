package de.welreren.lib.xml;

/**
 * Told when settings have changed and are to be saved.
 */
public interface ISaveListener {

	void save();
}
