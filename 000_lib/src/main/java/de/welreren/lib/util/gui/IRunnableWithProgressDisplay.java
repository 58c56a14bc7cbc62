package de.welreren.lib.util.gui;

/**
 * Work that reports its progress to a progress display.
 */
public interface IRunnableWithProgressDisplay {

	void process(IProgressDisplay progressDisplay) throws Exception;
}
