/*
 * File under the modification directory that can give its path relative to that directory, the
 * form written into index entries.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import java.io.File;

public class ModificationFile extends File {

	public ModificationFile(File parent, String child) {
		super(parent, child);
	}
	
	public String getRelativeFilePath(File modFileDirectory) {
		String relativeFilePath = this.getName();
		File parent = this.getParentFile();
		
		// Prepends parent names, walking upward until modFileDirectory; for example, dir/a/x
		// yields a + separator + x.
		while(parent != null && !parent.equals(modFileDirectory)) {
			relativeFilePath = parent.getName() + File.separator + relativeFilePath;
			parent = parent.getParentFile();
		}
		
		assert(parent != null);
		
		return relativeFilePath;
	}
}
