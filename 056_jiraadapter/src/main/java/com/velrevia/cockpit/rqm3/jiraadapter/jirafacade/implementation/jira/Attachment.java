/*
 * Describes one attachment with a fixed ID, name and description that reports itself as both a
 * file and a URL attachment. getFile builds a temp file named after getName inside one session
 * temp subdirectory shared by every instance. It then copies data into that file and returns it,
 * or null when a step fails.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IAttachment;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

public class Attachment implements IAttachment {

	/**
	 * Set on the first getFile call and reused afterwards by all instances.
	 */
	private static SessionTempDirectoryManager.SessionTempDirectory downloadDirectory = null;
	
	public Attachment(IAttachment jiraAttachment){
	IAttachment ia = jiraAttachment;
	}
	
	public String getID() {
		return "11";
	}

	public String getName() {
		return "TestName";
	}

	public String getDescription() {
		return "testDescreption";
	}

	public boolean isFileAttachment() {
		return true;
	}

	public File getFile() {
		File targetFile;
		try {
			String fileName = getName();

			String prefix = null;
			String suffix = null;

			// Splits at the last dot, so "a.b.pdf" gives prefix "a.b" and suffix ".pdf";
			// "TestName" has no dot, giving prefix "TestName" and suffix "".
			int lastDotIndex = fileName.lastIndexOf('.');
			if (lastDotIndex != -1) {
				prefix = fileName.substring(0, lastDotIndex);
				suffix = fileName.substring(lastDotIndex);
			} else {
				prefix = fileName;
				suffix = "";
			}

			if (downloadDirectory == null) {
				downloadDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory("QualityCenter-Downloads");
			}

			targetFile = SessionTempDirectoryManager.createSessionTempFile(prefix, suffix, downloadDirectory);

			DataCopyHelper.copyFile(new File ("fileName"), targetFile);
	


			return targetFile;

		} catch (JvmExternalResourceInteractionException jeriE) {
			return null;
			}
	}

	public boolean isURLAttachment() {
		return true;
	}

	public String getURL() {
		return "URL";
	}

}
