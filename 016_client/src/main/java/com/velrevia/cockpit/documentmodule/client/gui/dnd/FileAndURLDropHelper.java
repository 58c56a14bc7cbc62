/*
 * Derives a default document container name from a dropped payload. A single file path yields its
 * base file name without the last extension. URLs, multiple files and any other payload yield an
 * empty string. Both public entry points unwrap their payload to a file name array and share the
 * private routine.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.project.editors.IDNDFileTransfer;
import com.velrevia.lib.eclipse.transfer.old.URLTransfer;

import java.io.File;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Class to create default names for document containers created during drag&drop
 */
public class FileAndURLDropHelper {

	public static String getNameSuggestionForContainer(DropTargetEvent event) {
		if (event.data instanceof String[]) {
			String[] files = (String[]) event.data;
			return getNameSuggestionForContainer(files);
		} else if (event.data instanceof URLTransfer.URLType) {
			return ""; //$NON-NLS-1$
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	public static String getNameSuggestionForContainer(Object payload) {
		if (payload instanceof IDNDFileTransfer) {
			String[] fileNames = ((IDNDFileTransfer) payload).getFiles();
			return getNameSuggestionForContainer(fileNames);
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	private static String getNameSuggestionForContainer(String ... fileNames) {
		if (fileNames.length == 1) {
			String suggestion = new File(fileNames[0]).getName();
			int lastDotIndex = suggestion.lastIndexOf('.');
			// A leading dot is kept: ".project" stays whole because lastIndexOf returns 0, while
			// "archive.tar.gz" becomes "archive.tar".
			if (lastDotIndex > 0) {
				suggestion = suggestion.substring(0, lastDotIndex);
			}
			return suggestion;
		} else {
			return ""; //$NON-NLS-1$
		}
	}
}
