/*
 * Outcome of an export or import that the wizard base turns into dialogs: a success flag, an
 * optional message and, optionally, a file that may be opened afterwards.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

import java.io.File;

public class ExportOrImportResult {
	
	private final boolean successful;
	private final String message;
	/**
	 * Null when the two-argument constructor is used, which makes the wizard only display the
	 * result.
	 */
	private final OpenExportConfiguration openExportConfiguration;
	
	
	public ExportOrImportResult(final boolean success, final String message) {
		this.successful = success;
		this.message = message;
		
		this.openExportConfiguration = null;
	}
	
	public ExportOrImportResult(final boolean success, final String message, final OpenExportConfiguration resultMessageBuilder) {
		this.successful = success;
		this.message = message;
		
		this.openExportConfiguration = resultMessageBuilder;		
	}
	
	
	
	public boolean isSuccessful() {
		return successful;
	}
	public String getMessage() {
		return message;
	}
	public OpenExportConfiguration getResultMessageConfiguration() {
		return openExportConfiguration;
	}
	
	
	/**
	 * Describes how to offer the exported file: the preference key remembering the user's choice,
	 * the question shown when asking, and the file launched when the answer is yes.
	 */
	public static class OpenExportConfiguration {
		private final String configurationPropertyForOpenExportBehaviour;
		private final String message;
		private final File fileToBeOpened;
		

		public OpenExportConfiguration(
				String configurationPropertyForOpenExportBehaviour,
				String message, File fileToBeOpened) {
			super();
			this.configurationPropertyForOpenExportBehaviour = configurationPropertyForOpenExportBehaviour;
			this.message = message;
			this.fileToBeOpened = fileToBeOpened;
		}
		
		
		/**
		 * @return the preference store key holding the remembered open-export decision
		 */
		public String getConfigurationPropertyForOpenExportBehaviour() {
			return configurationPropertyForOpenExportBehaviour;
		}
		public String getMessage() {
			return message;
		}
		public File getFileToBeOpened() {
			return fileToBeOpened;
		}
	}
}
