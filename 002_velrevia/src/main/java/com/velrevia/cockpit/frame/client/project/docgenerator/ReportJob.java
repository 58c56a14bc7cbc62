package com.velrevia.cockpit.frame.client.project.docgenerator;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ConfigurationMgr;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

/**
 * One report to be made: template, report type, output template, result file, filters and
 * arguments; while the report is made it collects the result files and the messages for the user.
 */
public class ReportJob {

	private final IDocGeneratorProjectAgent projectAgent;
	private final Locale reportLocale;
	private final PresentationContext presentationContext;

	private IReportTemplate reportTemplate;
	private IReportType reportType;
	private IReportOutputTemplate outputTemplate;
	private String reportFilename;
	private String reportMainFileName;
	private Map<String, List<IFilterItemProvider>> projectUID2filterItems = Collections.emptyMap();
	private Map<String, Object> varArgs;
	private Map<String, String> reportTemplateHeader = Collections.emptyMap();
	private Integer timeOutInSeconds = 0;
	private List<IReportJobParameter> generatorSpecificParameters;

	private final Collection<File> reportResultFiles = new LinkedHashSet<File>();
	private final List<WarningMessage> warningMessages = new ArrayList<WarningMessage>();
	private InfoMessage userInfoMessage;

	/**
	 * A job on the given project in the project's language.
	 */
	public ReportJob(final IDocGeneratorProjectAgent projectAgent) {
		this(projectAgent, projectAgent.getProjectLocale());
	}

	/**
	 * A job not tied to a project.
	 */
	public ReportJob(final Locale reportLocale) {
		this(null, reportLocale);
	}

	public ReportJob(final IDocGeneratorProjectAgent projectAgent, final Locale reportLocale) {
		this(projectAgent, new PresentationContext(reportLocale != null ? reportLocale : Locale.getDefault(), new Date(), TimeZone.getDefault()));
	}

	public ReportJob(final IDocGeneratorProjectAgent projectAgent, final PresentationContext presentationContext) {
		this.projectAgent = projectAgent;
		this.presentationContext = presentationContext;
		this.reportLocale = presentationContext.getLocale();
	}

	/**
	 * The project the report is about; null for a job not tied to a project.
	 */
	public IDocGeneratorProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	public Locale getReportLocale() {
		return this.reportLocale;
	}

	public PresentationContext getPresentationContext() {
		return this.presentationContext;
	}

	public IReportTemplate getReportTemplate() {
		return this.reportTemplate;
	}

	public void setReportTemplate(final IReportTemplate reportTemplate) {
		this.reportTemplate = reportTemplate;
	}

	/**
	 * A copy of the template file, or null without a template.
	 */
	public File getReportTemplateFile() {
		return this.reportTemplate == null ? null : this.reportTemplate.getReportFile();
	}

	public IReportType getReportType() {
		return this.reportType;
	}

	public void setReportType(final IReportType reportType) {
		this.reportType = reportType;
	}

	public IReportOutputTemplate getOutputTemplate() {
		return this.outputTemplate;
	}

	public void setOutputTemplate(final IReportOutputTemplate outputTemplate) {
		this.outputTemplate = outputTemplate;
	}

	/**
	 * The file of the output template, or null without one.
	 */
	public File getOutputTemplateFile() {
		return this.outputTemplate == null ? null : this.outputTemplate.getFile();
	}

	/**
	 * What the report produces, following the output format of the report type for the template;
	 * NO_OUTPUT without a report type or with an unknown format.
	 */
	public ReportResultFileType getReportFileType() {
		if (this.reportType != null) {
			final String outputFormatID = this.reportType.getOutputFormat(this.reportTemplate);
			final IReportOutputFormat outputFormat = this.projectAgent != null ? this.projectAgent.getReportOutputFormat(outputFormatID)
					: DocGeneratorManager.getReportOutputFormat(outputFormatID);
			if (outputFormat != null) {
				return outputFormat.getOutputFileType();
			}
		}
		return ReportResultFileType.NO_OUTPUT;
	}

	/**
	 * The result file, or the result directory for reports of several files.
	 */
	public String getReportFilename() {
		return this.reportFilename;
	}

	public void setReportFileName(final String reportFilename) {
		this.reportFilename = reportFilename;
	}

	/**
	 * The file to open of a report of several files.
	 */
	public String getReportMainFileName() {
		return this.reportMainFileName;
	}

	public void setReportMainFileName(final String reportMainFileName) {
		this.reportMainFileName = reportMainFileName;
	}

	/**
	 * The filter item providers per project UID.
	 */
	public Map<String, List<IFilterItemProvider>> getProjectUID2filterItems() {
		return this.projectUID2filterItems;
	}

	public void setFilterSettings(final Map<String, List<IFilterItemProvider>> projectUID2filterItems) {
		this.projectUID2filterItems = projectUID2filterItems != null ? projectUID2filterItems
				: Collections.<String, List<IFilterItemProvider>> emptyMap();
	}

	/**
	 * The filters of the filter settings per project UID.
	 */
	public Map<String, Collection<AbstractFilter>> getFilters() {
		final Map<String, Collection<AbstractFilter>> filters = new HashMap<String, Collection<AbstractFilter>>();
		for (final Map.Entry<String, List<IFilterItemProvider>> entry : this.projectUID2filterItems.entrySet()) {
			final Collection<AbstractFilter> filtersOfProject = new ArrayList<AbstractFilter>();
			for (final IFilterItemProvider provider : entry.getValue()) {
				for (final IFilterItem item : provider.getItems()) {
					filtersOfProject.add(item.getFilter());
				}
			}
			filters.put(entry.getKey(), filtersOfProject);
		}
		return filters;
	}

	/**
	 * The stored settings of the report engine for the template and project of this job.
	 */
	public DocGenConfigurationItem getDocGeneratorEngineConfiguration() {
		final String projectUID = this.projectAgent == null ? null : this.projectAgent.getProjectUID();
		final String reportTemplateUID = this.reportTemplate == null ? null : this.reportTemplate.getUID();
		return ConfigurationMgr.getInstance().getConfiguration(reportTemplateUID, projectUID).getDocGeneratorEngineConfiguration();
	}

	/**
	 * Arguments handed to the report template (a record: "attributes" and "children"); null for
	 * none, as from the wizard.
	 */
	public Map<String, Object> getVarArgs() {
		return this.varArgs;
	}

	public void setVarArgs(final Map<String, Object> varArgs) {
		this.varArgs = varArgs;
	}

	/**
	 * The header parameters read from the template file.
	 */
	public Map<String, String> getReportTemplateHeader() {
		return this.reportTemplateHeader;
	}

	public void setReportTemplateHeader(final Map<String, String> reportTemplateHeader) {
		this.reportTemplateHeader = reportTemplateHeader;
	}

	/**
	 * The time the report may take; 0 (as from the wizard) for no limit.
	 */
	public Integer getTimeOutInSeconds() {
		return this.timeOutInSeconds;
	}

	public void setTimeOutInSeconds(final Integer timeOutInSeconds) {
		this.timeOutInSeconds = timeOutInSeconds;
	}

	public List<IReportJobParameter> getGeneratorSpecificParameters() {
		return this.generatorSpecificParameters;
	}

	public void setGeneratorSpecificParameters(final List<IReportJobParameter> generatorSpecificParameters) {
		this.generatorSpecificParameters = generatorSpecificParameters;
	}

	/**
	 * Records files the report has written.
	 */
	public void registerReportResultFiles(final Collection<File> files) {
		this.reportResultFiles.addAll(files);
	}

	public Collection<File> getReportResultFiles() {
		return Collections.unmodifiableCollection(this.reportResultFiles);
	}

	/**
	 * Records a problem the user is told about after the report is made.
	 */
	public void addUserWarningMessage(final String problem, final String reason) {
		this.warningMessages.add(new WarningMessage(problem, reason));
	}

	public List<WarningMessage> getWarningMessages() {
		return Collections.unmodifiableList(this.warningMessages);
	}

	/**
	 * Sets a hint shown after the report is made; the user can switch it off, which is kept under
	 * the given key of the preference store.
	 */
	public void setUserInfoMessage(final String title, final String message, final IPreferenceStore preferenceStore, final String preferenceKey) {
		this.userInfoMessage = new InfoMessage(title, message, preferenceStore, preferenceKey);
	}

	/**
	 * The hint to show, or null.
	 */
	public InfoMessage getUserInfoMessage() {
		return this.userInfoMessage;
	}

	/**
	 * A problem met while making the report that did not stop it.
	 */
	public static class WarningMessage implements IModificationProblem {

		/**
		 * Below the severity of errors, which stop a modification.
		 */
		private static final int SEVERITY_WARNING = 4;

		private final String problem;
		private final String reason;

		public WarningMessage(final String problem, final String reason) {
			this.problem = problem;
			this.reason = reason;
		}

		public String getHumanReadableDescriptionOfCause() {
			return this.reason;
		}

		public String getHumanReadableDescriptionOfConsequence() {
			return this.problem;
		}

		public int getSeverity() {
			return SEVERITY_WARNING;
		}
	}

	/**
	 * A hint for the user that can be switched off.
	 */
	public static class InfoMessage {

		private final String title;
		private final String message;
		private final IPreferenceStore preferenceStore;
		private final String preferenceKey;

		public InfoMessage(final String title, final String message, final IPreferenceStore preferenceStore, final String preferenceKey) {
			this.title = title;
			this.message = message;
			this.preferenceStore = preferenceStore;
			this.preferenceKey = preferenceKey;
		}

		/**
		 * Shows the hint unless the user has switched it off.
		 */
		public void showMessage(final Shell shell) {
			if (this.preferenceStore.contains(this.preferenceKey) && !this.preferenceStore.getBoolean(this.preferenceKey)) {
				return;
			}
			final MessageDialogWithToggle dialog = MessageDialogWithToggle.openInformation(shell, this.title, this.message,
					Messages.getString("ReportJob.InfoMessage.DoNotShowAgain"), false, null, null); //$NON-NLS-1$
			if (dialog.getToggleState()) {
				this.preferenceStore.setValue(this.preferenceKey, false);
			}
		}
	}
}
