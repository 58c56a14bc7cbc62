/*
 * Shows the collected import entries in a table sorted by name and lets the user pick one wizard
 * to continue with. When its control is built, it stores the owning MainImportWizard's project
 * agent and section on the dialog shell under two public keys. For that reason it must sit in a
 * MainImportWizard whose init has run. Selection and double-click both go through setSelectedNode.
 * The inherited WizardSelectionPage uses that node to enable Next and to supply the chosen
 * wizard's pages.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The page to select a import wizard.
 */
public class MainImportWizardSelectionPage extends WizardSelectionPage implements ISelectionChangedListener, IDoubleClickListener {

	/** a string names a hack var */
	public static final String PROJECT_AGENT_HACK_VARIABLE = "ProjectImporter"; //$NON-NLS-1$
	/** a string names a hack var */
	public static final String PARENT_SECTION_HACK_VARIABLE = "ParentSection"; //$NON-NLS-1$
	

	/** the import wizards to choose from */
	private final List importWizards;

	/**
	 * The list is kept as given, not copied, and becomes the viewer input in createControl.
	 */
	public MainImportWizardSelectionPage(final String pageName, final List importWizards) {
		super(pageName);

		this.importWizards = importWizards;
		setTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("MainImportWizardSelectionPage.Select_1")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets .Composite)
	 */
	public void createControl(Composite parent) {
		// set details of this wizard to the environment
		parent.getShell().setData(PROJECT_AGENT_HACK_VARIABLE, ((MainImportWizard) getWizard()).getProjectAgent());
		// Both values are put on the shell under PROJECT_AGENT_HACK_VARIABLE and
		// PARENT_SECTION_HACK_VARIABLE so code holding this shell can read them by key; getSection
		// needs the wizard's init to have run first.
		parent.getShell().setData(PARENT_SECTION_HACK_VARIABLE, ((MainImportWizard) getWizard()).getSection());
		

		// The outer FillLayout composite is the page control; the inner GridLayout stacks the
		// label above a table area that grabs all remaining space.
		final Composite filler = new Composite(parent, SWT.NONE);
		filler.setLayout(new FillLayout());
		final Composite composite = new Composite(filler, SWT.NONE);
		composite.setLayout(new GridLayout());

		final Label importSource = new Label(composite, SWT.NONE);
		importSource.setText(com.velrevia.cockpit.frame.client.global.Messages.getString("MainImportWizardSelectionPage.Select_an_import_source__4")); //$NON-NLS-1$
		importSource.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));

		final Composite fillC = new Composite(composite, SWT.NONE);
		fillC.setLayout(new FillLayout());
		fillC.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

		final TableViewer listViewer = new TableViewer(fillC, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		listViewer.setContentProvider(new ImportWizardListContentProvider());
		listViewer.setLabelProvider(new ImportWizardListLabelProvider());
		listViewer.addSelectionChangedListener(this);
		listViewer.addDoubleClickListener(this);
		// ViewerSorter orders rows by the label provider's text, so entries appear alphabetically
		// by wizard name rather than in provider order.
		listViewer.setSorter(new ViewerSorter());

		listViewer.setInput(importWizards);

		setControl(filler);
	}

	/**
	 * getElements casts its input to ArrayList, so the list given to the constructor must be an
	 * ArrayList, as MainImportWizard.addPages supplies.
	 */
	private static class ImportWizardListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			return ((ArrayList) inputElement).toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	/**
	 * Name and image come straight from each WizardInformation; the images are owned and disposed
	 * by MainImportWizard, so this provider's dispose leaves them alone.
	 */
	private static class ImportWizardListLabelProvider implements ILabelProvider {

		public Image getImage(Object element) {
			return ((WizardInformation) element).getImage();
		}

		public String getText(Object element) {
			return ((WizardInformation) element).getWizardName();
		}

		public void addListener(ILabelProviderListener listener) {
			// we don't care
		}

		public void dispose() {
		}

		/**
		 * Returning false means no property change triggers a relabel; the name and image fields
		 * of WizardInformation are final.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// we don't care
		}

	}

	/**
	 * The selection has changed.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		WizardInformation wi = (WizardInformation) selection.getFirstElement();
		// An empty selection clears the node so Next is disabled, while the description and any
		// earlier message stay as they were.
		if (wi == null) {
			setSelectedNode(null);
			return;
		}
		setDescription(wi.getDescription());
		if (!wi.hasPermission()) {
			setMessage(wi.getPermissionErrorText(), IMessageProvider.ERROR);
			setSelectedNode(null);
		} else {
			// A null message clears an error left by a previously selected entry that lacked
			// permission.
			setMessage(null, IMessageProvider.ERROR);
			setSelectedNode(wi);
		}
	}

	/**
	 * An entry was double clicked.
	 */
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		WizardInformation wi = (WizardInformation) selection.getFirstElement();
		// Unlike selectionChanged, this sets the node even without permission; only the jump to
		// the next page, whose content comes from the node's wizard, is withheld.
		setSelectedNode(wi);
		if (wi.hasPermission())
			getContainer().showPage(getNextPage());
	}
}
