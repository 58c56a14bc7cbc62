/*
 * Wraps a ReportJob with the per-run data that Velocity report generation needs: a fresh
 * graphics-and-files store created with each job, and the raw report file, which stays null until
 * setRawReportFile is called. The timeout is read from the wrapped job on each call rather than
 * copied.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.io.File;

public class VelocityReportJob {

	private final ReportJob baseReportJob;
	private final GraphicsAndFilesStore graphicsAndFilesStore; 
	
	private File rawReportFile;



	public VelocityReportJob(ReportJob baseReportJob) throws ReportGenerationException {
		this.baseReportJob = baseReportJob;
		this.graphicsAndFilesStore = new GraphicsAndFilesStore();
	}


	
	public int getTimeoutInSeconds() {
		return baseReportJob.getTimeOutInSeconds();
	}
	
	final public void setRawReportFile(File rawReportFile) { 
		this.rawReportFile = rawReportFile;
	}
	


	public ReportJob getBaseReportJob() {
		return baseReportJob;
	}

	final public GraphicsAndFilesStore getGraphicsAndFilesStore() {
		return graphicsAndFilesStore;
	}

	final public File getRawReportFile() {
		return rawReportFile;
	}

}
