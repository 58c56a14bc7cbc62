/*
 * Shows one wizard page where the user picks a source file, or a directory when the converter's
 * source type allows one, and converts it when the wizard asks for the next page. getNextPage
 * checks that a name is present and then calls startConversion. startConversion runs the converter
 * in the wizard container with a progress display, prunes bad plans through the recursive
 * checkPlans and passes the result to the parent wizard. Failure and warning texts build up in
 * errorMessage and are shown both on this page and through the parent. The updatedFileTxt flag,
 * set by the radio and browse buttons, chooses which text field is converted.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.exceptions.EXFailedToCreatePlanOrDirectoryException;
import com.velrevia.cockpit.planimporter.exceptions.EXFilesImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXImportFailedException;
import com.velrevia.cockpit.planimporter.exceptions.EXNoPlanFoundException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PlanImportConversionPage extends WizardPage {

	private static final ILogger logger = Logger.getLogger(PlanImportConversionPage.class);

	private Composite baseComposite;
	/**
	 * Reset to null at the start of each conversion; after a partial failure it may hold the plans
	 * the converter still produced.
	 */
	private Plans importedPlans = null;
	private Button fileBrowseButton;
	private Button directoryBrowseButton;
	private File convertedFile;
	/**
	 * Reset to an empty string per conversion, then appended to by each failing stage, so one
	 * run's messages add up in a single text.
	 */
	private String errorMessage;
	private PlansImportWizard parent = null;
	private IPlansConverter plansConverter = null;
	/**
	 * Fixed at construction; it picks the layout, and when false directoryTxt is never created.
	 */
	private final boolean directoryAllowed;
	private Text fileTxt;
	private Text directoryTxt;
	private final String projectLanguage;
	/**
	 * True means the file field is the source, false the directory field; it stays false until a
	 * file-side button is clicked, so until then getNameToConvert reads the directory field.
	 */
	private boolean updatedFileTxt;

	public PlanImportConversionPage(final String pageName, final IPlansConverter plansConverter, final PlansImportWizard parent, final String projectLanguage) {
		super(pageName);

		this.plansConverter = plansConverter;
		this.parent = parent;
		this.projectLanguage = projectLanguage;

		this.updatedFileTxt = false;

		// Reading the source file type here means plansConverter must not be null.
		this.directoryAllowed = plansConverter.getSourceFileType().isDirectoryAllowed();
	}

	@Override
	public boolean canFlipToNextPage() {
		// Uses super.getNextPage, not the override below, so checking whether Next is enabled
		// never starts a conversion.
		final IWizardPage nextPage = super.getNextPage();

		if (this.isPageComplete() && nextPage != null) {
			return true;
		}

		return false;
	}

	@Override
	public void createControl(final Composite parentComposite) {
		this.baseComposite = new Composite(parentComposite, SWT.NONE);
		this.baseComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.baseComposite.setLayout(new GridLayout(3, false));

		this.setPageComplete(false);

		if (this.directoryAllowed) {
			this.createControlFileAndDirectory(this.baseComposite);
		} else {
			this.createControlFile(this.baseComposite);
		}

		this.setControl(this.baseComposite);
	}

	public Plans getImportPlans() {
		return this.importedPlans;
	}

	@Override
	public IWizardPage getNextPage() {
		// The conversion runs on every call with a non-empty name; returning null keeps the wizard
		// on this page while nothing is chosen.
		final IWizardPage nextPage = super.getNextPage();

		if (this.isReadyToConvert()) {
			this.startConversion(this.getNameToConvert());
			return nextPage;
		}

		return null;
	}

	public void init() {
		// The description set here is reused by startConversion as the neutral message that
		// replaces earlier errors.
		this.setTitle(this.plansConverter.getLocalizedName(Locale.getDefault()));

		this.setDescription(Messages.getString("PlanImportConversion.description")); //$NON-NLS-1$
	}

	public void startConversion(final String fileName) {
		this.errorMessage = ""; //$NON-NLS-1$
		// Clears any error left by a previous run before converting again.
		this.parent.setConversionErrorMessage(this.getDescription(), IMessageProvider.NONE);
		this.setMessage(this.getDescription());

		this.importedPlans = null;
		// Stored in a field so the anonymous runnable can read it.
		this.convertedFile = new File(fileName);

		final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				final IProgressDisplay progressDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
				try {
					PlanImportConversionPage.this.importedPlans = PlanImportConversionPage.this.plansConverter.convert(PlanImportConversionPage.this.convertedFile, progressDisplay,
							PlanImportConversionPage.this.projectLanguage);
				} catch (final EXImportFailedException e) {
					// This exception carries the plans that did convert; keeping them lets the
					// rest of startConversion prune and hand them over while the error is still
					// shown.
					if (e instanceof EXFilesImportException) {
						PlanImportConversionPage.this.importedPlans = ((EXFilesImportException) e).getImportedPlans();
					}
					PlanImportConversionPage.this.errorMessage += e.getLocalizedMessage() + " "; //$NON-NLS-1$
					PlanImportConversionPage.this.parent.setConversionErrorMessage(PlanImportConversionPage.this.errorMessage, IMessageProvider.ERROR);
					PlanImportConversionPage.this.setMessage(PlanImportConversionPage.this.errorMessage, IMessageProvider.ERROR);
				}
				// Reached after success or after a handled EXImportFailedException; any other
				// exception skips it and surfaces as InvocationTargetException.
				progressDisplay.endTask();
			}
		};

		try {
			// With fork false the runnable runs in the UI thread, which lets it call setMessage
			// directly; the second false makes the operation non-cancelable.
			this.getContainer().run(false, false, runnable);
		} catch (final InvocationTargetException e) {
			// Failures the runnable does not catch arrive wrapped here, and a pointer to more
			// information is added to the message.
			this.errorMessage += e.getLocalizedMessage() + "\n" + Messages.getString("PlanImportConversion.moreInfo", Locale.getDefault()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.parent.setConversionErrorMessage(this.errorMessage, IMessageProvider.ERROR);
			this.setMessage(this.errorMessage, IMessageProvider.ERROR);
			logger.error("InvocationTargetException", e); //$NON-NLS-1$
		} catch (final InterruptedException e) {
			logger.error("InterruptedException", e); //$NON-NLS-1$
		}

		try {
			// No plans at all, not even partial ones, is handled like finding no plans, in the
			// catch below.
			if (this.importedPlans == null) {
				throw new EXNoPlanFoundException();
			}

			try {
				// checkPlans removes unloaded or empty plans and empty directories from
				// importedPlans, then reports them as a warning; conversion goes on with what
				// remains.
				this.checkPlans(this.importedPlans);
			} catch (final EXFailedToCreatePlanOrDirectoryException e) {
				this.errorMessage += (e.getLocalizedMessage()) + "\n"; //$NON-NLS-1$
				this.parent.setConversionErrorMessage(this.errorMessage, IMessageProvider.WARNING);
				this.setMessage(this.errorMessage, IMessageProvider.WARNING);
			}

			final Collection<Plan> allPlans = this.importedPlans.getAllPlans();
			// Pruning may have removed every plan, which again counts as finding none.
			if (allPlans.isEmpty()) {
				throw new EXNoPlanFoundException();
			}
			this.parent.updateImportedPlans(this.importedPlans);
		} catch (final EXNoPlanFoundException e) {
			this.errorMessage += (e.getLocalizedMessage()) + "\n"; //$NON-NLS-1$
			// An ERROR or WARNING set earlier in this run is kept and only NONE is raised to
			// ERROR; for example, if pruning set WARNING and then left no plans, the appended text
			// still shows as WARNING.
			int type = this.getMessageType();

			if (type == IMessageProvider.NONE) {
				type = IMessageProvider.ERROR;
			}

			this.parent.setConversionErrorMessage(this.errorMessage, type);
			this.setMessage(this.errorMessage, type);
		}
		// Set whatever the outcome of the conversion.
		this.setPageComplete(true);
	}

	/**
	 * Recursive. For example, a root with loaded plan A of zero elements and directory D holding
	 * only unloaded plan B: A goes to emptyPlans; the call on D lists B, removes it from D and
	 * throws; the root removes B from D again, adds B to its lists, removes A and B from itself
	 * and throws with unloaded [B] and empty [A].
	 */
	private void checkPlans(final Plans plans) throws EXNoPlanFoundException, EXFailedToCreatePlanOrDirectoryException {
		final Collection<Plan> unloadedPlans = new ArrayList<>();
		final Collection<Plan> emptyPlans = new ArrayList<>();
		final Collection<PlanDirectory> emptyDirectories = new ArrayList<>();

		final Collection<Plan> allPlans = plans.getAllPlans();
		// Empty subdirectories are filtered out before the recursive call, so this throw comes
		// from the top-level call.
		if (allPlans.isEmpty()) {
			throw new EXNoPlanFoundException();
		}

		// Only the plans returned by getPlans are checked at this level; nested directories are
		// handled by the loop below.
		final Collection<Plan> rootLevelPlans = plans.getPlans();

		for (final Plan plan : rootLevelPlans) {
			final IPMPlanRO loadedPlan = plan.getLoadedPlan();
			if (loadedPlan == null) {
				unloadedPlans.add(plan);
			} else {
				if (loadedPlan.getPlanElementCount() == 0) {
					emptyPlans.add(plan);
				}
			}
		}

		final Collection<PlanDirectory> subDirectories = plans.getPlanDirectories();

		for (final PlanDirectory planDirectory : subDirectories) {
			// A directory without plans is only recorded; the code does not descend into it.
			if (planDirectory.getAllPlans().isEmpty()) {
				emptyDirectories.add(planDirectory);
				continue;
			}
			try {
				this.checkPlans(planDirectory);
			} catch (final EXFailedToCreatePlanOrDirectoryException e) {
				// The child's exception lists everything found beneath it; those entries are
				// removed from that directory and added to this level's lists, so the top caller
				// gets one combined report.
				for (final Plan plan : e.getUnloadedPlans()) {
					planDirectory.removePlan(plan);
				}
				for (final Plan plan : e.getEmptyPlans()) {
					planDirectory.removePlan(plan);
				}
				for (final PlanDirectory planDirectory2 : e.getEmptyDirectories()) {
					planDirectory.removePlanDirectory(planDirectory2);
				}

				unloadedPlans.addAll(e.getUnloadedPlans());
				emptyPlans.addAll(e.getEmptyPlans());
				emptyDirectories.addAll(e.getEmptyDirectories());
			}
		}

		// A clean tree returns normally; any finding is removed from this level and reported by
		// throwing.
		if (!unloadedPlans.isEmpty() || !emptyPlans.isEmpty() || !emptyDirectories.isEmpty()) {
			for (final Plan plan : unloadedPlans) {
				plans.removePlan(plan);
			}

			for (final Plan plan : emptyPlans) {
				plans.removePlan(plan);
			}

			for (final PlanDirectory planDirectory : emptyDirectories) {
				plans.removePlanDirectory(planDirectory);
			}

			throw new EXFailedToCreatePlanOrDirectoryException(unloadedPlans, emptyPlans, emptyDirectories);
		}
	}

	private void createControlFile(final Composite base) {
		final Label lblFile = new Label(base, SWT.NONE);
		lblFile.setText(Messages.getString("PlanImportConversion.file")); //$NON-NLS-1$
		this.fileTxt = new Text(base, SWT.BORDER);
		this.fileTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Read-only, so the path changes only through the chooser dialog.
		this.fileTxt.setEditable(false);
		final Button browseButton = new Button(base, SWT.NONE);
		browseButton.setText(Messages.getString("PlanImportConversion.browse")); //$NON-NLS-1$
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				if (PlanImportConversionPage.this.fileTxt.getText().equals("")) { //$NON-NLS-1$
					PlanImportConversionPage.this.setPageComplete(false);
				}
				PlanImportConversionPage.this.startFileChooserDialog();
				PlanImportConversionPage.this.setPageComplete(true);
			}
		});
	}

	private void createControlFileAndDirectory(final Composite base) {
		// Two rows, file and directory, each with a radio button, a read-only field and a browse
		// button; only the selected row's field and button are enabled.
		final Button fileRadioButton = new Button(base, SWT.RADIO);
		fileRadioButton.setText(Messages.getString("PlanImportConversion.file")); //$NON-NLS-1$
		this.fileTxt = new Text(base, SWT.BORDER);
		this.fileTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.fileTxt.setEditable(false);
		this.fileBrowseButton = new Button(base, SWT.NONE);
		this.fileBrowseButton.setText(Messages.getString("PlanImportConversion.browse")); //$NON-NLS-1$
		this.fileBrowseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				PlanImportConversionPage.this.startFileChooserDialog();
				// Browsing for a file makes the file field the conversion source.
				PlanImportConversionPage.this.updatedFileTxt = true;
				PlanImportConversionPage.this.setPageComplete(true);
			}
		});

		final Button directoryRadioButton = new Button(base, SWT.RADIO);
		directoryRadioButton.setText(Messages.getString("PlanImportConversion.directory")); //$NON-NLS-1$
		this.directoryTxt = new Text(base, SWT.BORDER);
		this.directoryTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.directoryTxt.setEditable(false);
		this.directoryTxt.setEnabled(false);
		this.directoryBrowseButton = new Button(base, SWT.NONE);
		this.directoryBrowseButton.setText(Messages.getString("PlanImportConversion.browse")); //$NON-NLS-1$
		this.directoryBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				PlanImportConversionPage.this.startDirectoryChooserDialog();
				// Browsing for a directory makes the directory field the conversion source.
				PlanImportConversionPage.this.updatedFileTxt = false;
				PlanImportConversionPage.this.setPageComplete(true);
			}
		});
		this.directoryBrowseButton.setEnabled(false);

		// A programmatic setSelection does not fire SWT selection listeners, so updatedFileTxt is
		// not changed here.
		fileRadioButton.setSelection(true);
		fileRadioButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				PlanImportConversionPage.this.fileTxt.setEnabled(true);
				PlanImportConversionPage.this.fileBrowseButton.setEnabled(true);
				PlanImportConversionPage.this.directoryTxt.setEnabled(false);
				PlanImportConversionPage.this.directoryBrowseButton.setEnabled(false);
				PlanImportConversionPage.this.updatedFileTxt = true;
				// The page is complete only when the newly selected field already holds a path.
				if (PlanImportConversionPage.this.fileTxt.getText().equals("")) { //$NON-NLS-1$
					PlanImportConversionPage.this.setPageComplete(false);
				} else {
					PlanImportConversionPage.this.setPageComplete(true);
				}
			}

		});
		directoryRadioButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				PlanImportConversionPage.this.fileTxt.setEnabled(false);
				PlanImportConversionPage.this.fileBrowseButton.setEnabled(false);
				PlanImportConversionPage.this.directoryTxt.setEnabled(true);
				PlanImportConversionPage.this.directoryBrowseButton.setEnabled(true);
				PlanImportConversionPage.this.updatedFileTxt = false;
				if (PlanImportConversionPage.this.directoryTxt.getText().equals("")) { //$NON-NLS-1$
					PlanImportConversionPage.this.setPageComplete(false);
				} else {
					PlanImportConversionPage.this.setPageComplete(true);
				}
			}
		});
	}

	private String getNameToConvert() {
		// Without directory support the file field is always used, so the uncreated directoryTxt
		// is never read.
		if (this.directoryAllowed && !this.updatedFileTxt) {
			return this.directoryTxt.getText();
		} else {
			return this.fileTxt.getText();
		}
	}

	private boolean isReadyToConvert() {
		final String name = this.getNameToConvert();

		// Only emptiness is checked here; whether the path exists is left to the converter.
		if (name.equals("")) { //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private void startDirectoryChooserDialog() {
		final FileChooserDialog fileDialog = new FileChooserDialog(this.plansConverter.getSourceFileType());

		final String directoryName = fileDialog.openDirectoryDialog(this.getShell());
		// A cancelled or empty choice keeps the previous path in the field.
		if (directoryName != null && !directoryName.equals("")) { //$NON-NLS-1$
			this.directoryTxt.setText(directoryName);
		}
	}

	private void startFileChooserDialog() {
		final FileChooserDialog fileDialog = new FileChooserDialog(this.plansConverter.getSourceFileType());

		final String fileName = fileDialog.openFileDialog(this.getShell());
		// A cancelled or empty choice keeps the previous file name in the field.
		if (fileName != null && !fileName.equals("")) { //$NON-NLS-1$
			this.fileTxt.setText(fileName);
		}
	}

	@Override
	public void dispose() {
		// Disposes the page's own composite before the WizardPage cleanup.
		this.baseComposite.dispose();
		super.dispose();
	}
}
