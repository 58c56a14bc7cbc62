/*
 * Shows a read-only commit history table for one opened project in the properties dialog.
 * providesPropertiesFor accepts a single opened project agent whose server supports versioning or
 * which is in offline mode, and init then stores that agent and the dialog. getPropertyPage
 * fetches the commit list and builds a second list holding only entries with a non-blank comment;
 * a checkbox swaps the table input between the two. Selecting a row puts its full comment into the
 * text area below, through selectionChanged. Nothing is ever edited, so the commit and rollback
 * methods do no work.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyProjectHistory implements IPropertiesListEntry, ISelectionChangedListener {

	/**
	 * Full history in reversed fetch order. Set in getPropertyPage, and used as the table input by
	 * default and whenever the filter checkbox is cleared.
	 */
	private List<EOCommitCountAndCommitInformation> projectHistory;
	/**
	 * Subset of projectHistory, kept in the same order, holding only the entries whose comment is
	 * not blank after trimming.
	 */
	private List<EOCommitCountAndCommitInformation> projectHistory_entriesWithCommentOnly;

	private IFrameProjectAgent project;

	private IPropertiesDialog dialog;

	private TableViewer tableViewer;

	private Text description;

	@Override
	public IModificationProblem init(final ICockpitProjectData[] elements, final IPropertiesDialog newDialog, final boolean forCreation) {

		// The first element is cast without a check, so init relies on the elements having passed
		// providesPropertiesFor; the null return reports no problem.
		this.project = (IFrameProjectAgent) elements[0];
		this.dialog = newDialog;

		return null;
	}

	@Override
	public void setDialog(final IPropertiesDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {

		// Exactly one element is accepted, so several selected projects or any other data type get
		// no history page.
		if (elements.length == 1 && elements[0] instanceof IFrameProjectAgent) {
			final IFrameProjectAgent projectAgent = (IFrameProjectAgent) elements[0];

			if (!projectAgent.isOpened()) {
				return false;
			}
			// The page appears if the server supports versioning or the agent is offline; it is
			// hidden only when both are false.
			if (!(projectAgent.getFrameServerProxy().supportsVersioning() || projectAgent.getOfflineModeManager().isInOfflineMode())) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyProjectHistory.Name"); //$NON-NLS-1$
	}

	@Override
	public Image getPropertyImage() {
		return null;
	}

	@Override
	public Composite getPropertyPage(final Composite parent) {

		final IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();

		// Context help is tied to the dialog only when it is a TrayDialog. With its tray open the
		// help is shown right away; otherwise it is registered on the shell for later help
		// requests.
		if (dialog instanceof TrayDialog) {
			final DialogTray tray = ((TrayDialog) dialog).getTray();
			if (tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}

		final Composite child = new Composite(parent, SWT.NONE);
		child.setLayoutData(new GridData(GridData.FILL_BOTH));
		child.setLayout(new GridLayout());

		final Button emptyCommentFilterCheckbox = new Button(child, SWT.CHECK);
		emptyCommentFilterCheckbox.setText(Messages.getString("PropertyProjectHistory.EmptyCommentFilterCheckbox.Label")); //$NON-NLS-1$
		GridDataFactory.fillDefaults().align(GridData.BEGINNING, GridData.CENTER).grab(true, false).applyTo(emptyCommentFilterCheckbox);
		// Swaps the viewer input between the two lists built further down. The lists exist by the
		// time the user can click, because they are filled before this method returns.
		emptyCommentFilterCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				if (emptyCommentFilterCheckbox.getSelection()) {
					tableViewer.setInput(PropertyProjectHistory.this.projectHistory_entriesWithCommentOnly);
				} else {
					tableViewer.setInput(PropertyProjectHistory.this.projectHistory);
				}
				tableViewer.refresh();
			}
		});

		// SWT.SINGLE allows at most one selected row, which is why selectionChanged reads only the
		// first element.
		tableViewer = new TableViewer(child, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);

		final TableColumn versionColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		versionColumn.setText(Messages.getString("PropertyProjectHistory.Version")); //$NON-NLS-1$
		// The version column is packed to its header text, while the other columns get fixed pixel
		// widths.
		versionColumn.pack();

		final TableColumn dateColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		dateColumn.setText(Messages.getString("PropertyProjectHistory.CommitDate")); //$NON-NLS-1$
		dateColumn.setWidth(130);

		final TableColumn userColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
		userColumn.setText(Messages.getString("PropertyProjectHistory.CommitUser")); //$NON-NLS-1$
		userColumn.setWidth(120);

		final TableColumn commentColumn2 = new TableColumn(tableViewer.getTable(), SWT.NONE);
		commentColumn2.setText(Messages.getString("PropertyProjectHistory.CommitComment")); //$NON-NLS-1$
		commentColumn2.setWidth(240);

		final GridData tableGridData = new GridData(GridData.FILL_BOTH);
		tableGridData.horizontalSpan = 2;
		tableViewer.getTable().setLayoutData(tableGridData);
		tableViewer.setContentProvider(new HistoryTableContentProvider());
		tableViewer.setLabelProvider(new HistoryTableLabelProvider());
		// This page itself listens for selection and fills the description area.
		tableViewer.addSelectionChangedListener(this);

		projectHistory = project.getCockpitController().getCommitInformations();
		// Collections.reverse reorders the returned list in place. A fetched order of commits 1,
		// 2, 3 shows as 3, 2, 1, and the filtered list built next keeps that reversed order.
		Collections.reverse(projectHistory);

		projectHistory_entriesWithCommentOnly = new ArrayList<EOCommitCountAndCommitInformation>(projectHistory.size());
		for (final EOCommitCountAndCommitInformation historyEntry : projectHistory) {
			// Whitespace-only comments count as empty: for comments "fix", "  " and "", only the
			// entry with "fix" enters the filtered list.
			if (historyEntry.getCommitInformation().getCommitComment().trim().length() != 0) {
				projectHistory_entriesWithCommentOnly.add(historyEntry);
			}
		}

		// The page opens unfiltered, which matches the checkbox's initial unchecked state.
		tableViewer.setInput(projectHistory);

		description = new Text(child, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		// The blank lines make the read-only area's content-based preferred size span several
		// lines before any row is selected.
		description.setText("\n\n\n\n\n"); //$NON-NLS-1$
		description.setEditable(false);
		final GridData descriptionGridData = new GridData(GridData.FILL_BOTH);
		descriptionGridData.horizontalSpan = 1;
		description.setLayoutData(descriptionGridData);

		dialog.setTitle(Messages.getString("PropertyProjectHistory.Title"), this); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("PropertyProjectHistory.Message"), IMessageProvider.NONE, this); //$NON-NLS-1$

		return child;
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// With an empty selection getFirstElement yields null, and the area is cleared instead of
		// showing a comment.
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		final EOCommitCountAndCommitInformation selectedHistoryItem = (EOCommitCountAndCommitInformation) selection.getFirstElement();
		if (selectedHistoryItem != null) {
			description.setText(selectedHistoryItem.getCommitInformation().getCommitComment());
		} else {
			description.setText(""); //$NON-NLS-1$
		}
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	@Override
	public boolean hasChanges() {
		// The page has nothing to save, so hasChanges is always false and requestCommit reports no
		// problems.
		return false;
	}

	@Override
	public void commitPropertyChanges1() {
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {
		return Collections.emptyList();

	}

	@Override
	public void rollbackCommitRequest() {

	}

	@Override
	public void cancelPropertyChanges1() {
	}

	@Override
	public void disposeResources() {

	}

	private class HistoryTableContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(final Object inputElement) {
			final List history = (List) inputElement;
			return history.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		}
	}

	private class HistoryTableLabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			// Column indexes follow the creation order in getPropertyPage: 0 is the version
			// (commit count), 1 the date, 2 the user and 3 the comment. Any other index gets null.
			if (columnIndex == 0) {
				final EOCommitCountAndCommitInformation item = (EOCommitCountAndCommitInformation) element;
				return Integer.toString(item.getCommitCount());
			} else if (columnIndex == 1) {
				final EOCommitCountAndCommitInformation item = (EOCommitCountAndCommitInformation) element;
				// The date is formatted without seconds, with a Locale built from the project's
				// language code and passed in explicitly.
				final PresentationContext context = PresentationContext.getVirtualMachineUserLocaleForNow();
				final String date = context.convertDateAndTimeWithoutSecondsToString(item.getCommitInformation().getCommitDate(), new Locale(project
						.getLanguage()));
				return date;
			} else if (columnIndex == 2) {
				final EOCommitCountAndCommitInformation item = (EOCommitCountAndCommitInformation) element;
				String realName = item.getCommitInformation().getCommitingUserInformation().getRealName();
				// A missing real name shows as an empty cell rather than as null text.
				if (realName == null) {
					realName = "";//$NON-NLS-1$
				}
				return realName;
			} else if (columnIndex == 3) {
				final EOCommitCountAndCommitInformation item = (EOCommitCountAndCommitInformation) element;
				return item.getCommitInformation().getCommitComment();
			}
			return null;
		}

		@Override
		public void addListener(final ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {
		}
	}

	@Override
	public int getTypeOfPage() {
		return 40;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return Collections.emptyList();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(final ICockpitProjectData element) {
		return null;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(final ICockpitProjectData element) {
		return null;
	}
}
