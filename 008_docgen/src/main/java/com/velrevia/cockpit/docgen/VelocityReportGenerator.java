/*
 * Implements IFrameDocGenerator on top of the Velocity report classes. init must run before
 * getSupportedReportTypes or executeReportJob, because it assigns the report processor and the
 * list of report types that those methods read. Template lookups go through ExtensionMgr and fall
 * back from the requested locale to the JVM default and then to English. Format and template-type
 * queries are passed straight through to the static Velocity type holders.
 */
package com.velrevia.cockpit.docgen;

import com.velrevia.cockpit.docgen.core.StandardVelocityReportProcessor;
import com.velrevia.cockpit.docgen.writer.DocumentationWriterProvider;
import com.velrevia.cockpit.docgen.writer.IDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportOutputFormats;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportOutputTemplateTypes;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IDocGenWizardPage;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.ui.IWorkbenchPage;

public class VelocityReportGenerator implements IFrameDocGenerator {

	private StandardVelocityReportProcessor reportJobProcessor;
	private Collection<IReportType> supportedReportTypes;

	@Override
	public void init() {
		this.reportJobProcessor = new StandardVelocityReportProcessor();
		// Rebuilds the list of supported report types each time init is called.
		retrieveReportTypes();
	}
	
	private void retrieveReportTypes() {
		this.supportedReportTypes = new ArrayList<IReportType>();
		
		// Wraps each supported documentation writer in its own VelocityReportType, so the number
		// of report types equals the number of writers.
		for (final IDocumentationWriter documentationWriter : DocumentationWriterProvider
					.getAllSupportedDocumentationWriter()) {
			final IReportType reportType = new VelocityReportType(documentationWriter);
			this.supportedReportTypes.add(reportType);
		}
		
	}
	
	@Override
	public Collection<IReportOutputFormat> getRelevantOutputFormats() {
		return VelocityReportOutputFormats.getOutputFormats();
	}
	
	@Override
	public Collection<IReportTemplateType> getRelevantReportTemplateTypes() {
		return VelocityReportTemplateTypes.getReportTemplateTypes();
	}
	
	@Override
	public Collection<IReportOutputTemplateType> getRelevantReportOutputTemplateTypes() {
		return VelocityReportOutputTemplateTypes.getReportOutputTemplateTypes();
	}
	
	@Override
	public Collection<IReportType> getSupportedReportTypes() {
		// Returns the list built by init itself rather than a copy, so every caller shares that
		// one list.
		return this.supportedReportTypes;
	}

	/**
	 * Tries three locales in order, stopping at the first non-empty result. For example, a French
	 * request with only English templates installed and a German JVM default comes back empty for
	 * French and for German, then finds the English ones. If all three are empty, the empty
	 * English result is returned.
	 */
	@Override
	public Collection<? extends IReportTemplate> getBuiltInReportTemplates(final Locale locale) {
		Collection<? extends IReportTemplate> builtInReportTemplates = ExtensionMgr.getReportTemplates(locale);
		if (builtInReportTemplates.isEmpty()) {
			builtInReportTemplates = ExtensionMgr.getReportTemplates(Locale.getDefault());
		}
		if (builtInReportTemplates.isEmpty()) {
			builtInReportTemplates = ExtensionMgr.getReportTemplates(Locale.ENGLISH);
		}
		return builtInReportTemplates;
	}

	@Override
	public Collection<? extends IReportOutputTemplate> getBuiltInOutputTemplates(final String reportOutputTemplateTypeID,
			final Locale locale) {
		// Uses the same three-step locale fallback, applied within a single output template type.
		// An unknown type ID gives an empty list at every step, so an empty list is returned.
		Collection<? extends IReportOutputTemplate> builtInOutputTemplates = ExtensionMgr.getReportOutputTemplates(reportOutputTemplateTypeID, locale);
		if(builtInOutputTemplates.isEmpty()) {
			builtInOutputTemplates = ExtensionMgr.getReportOutputTemplates(reportOutputTemplateTypeID, Locale.getDefault());
		}
		if (builtInOutputTemplates.isEmpty()) {
			builtInOutputTemplates = ExtensionMgr.getReportOutputTemplates(reportOutputTemplateTypeID, Locale.ENGLISH);
		}
		return builtInOutputTemplates;
	}
	
	@Override
	public List<IDocGenWizardPage> getDocGenWizardPages() {
		// This generator adds no pages of its own to the wizard.
		return Collections.emptyList();
	}
	
	@Override
	public void executeReportJob(final ReportJob job, IWorkbenchPage currentPage) throws ReportGenerationException {
		// Hands the job and page to the processor created in init.
		reportJobProcessor.executeReportJob(job, currentPage);
	}
	
}
