/*
 * Shows the synchronize entries in a table, in the order they were collected, and lets the user
 * pick one wizard to continue with. Selection and double-click both route through setSelectedNode
 * of the inherited WizardSelectionPage. That node decides whether Next is available and which
 * wizard's pages follow. An entry whose permission check failed shows its error text and is not
 * set as the node on selection.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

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
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The page to select a synchronization wizard.
 */
public class MainSynchronizeWizardSelectionPage extends WizardSelectionPage implements ISelectionChangedListener,
		IDoubleClickListener {

	/** the list of synchronize wizards */
	private final List synchronizeWizards;

	/**
	 * Create a main synchronize wizard selection wizard
	 * 
	 * @param pageName
	 *            the page name
	 * @param wizards
	 *            the wizards for synchronization
	 */
	public MainSynchronizeWizardSelectionPage(final String pageName, final List wizards) {
		super(pageName);
		// The list is kept as given, not copied, and becomes the viewer input in createControl.
		assert wizards != null : "wizards list is null"; //$NON-NLS-1$
		synchronizeWizards = wizards;
		setTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("MainSynchronizeWizardSelectionPage.0")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets .Composite)
	 */
	public void createControl(Composite parent) {
		// The FillLayout composite is the page control; the inner grid puts the label above a
		// table area that takes the rest of the space.
		final Composite filler = new Composite(parent, SWT.NONE);
		filler.setLayout(new FillLayout());

		final Composite composite = new Composite(filler, SWT.NONE);
		composite.setLayout(new GridLayout());

		final Label synchronizeTarget = new Label(composite, SWT.NONE);
		synchronizeTarget.setText(com.velrevia.cockpit.frame.client.global.Messages.getString("MainSynchronizeWizardSelectionPage.1")); //$NON-NLS-1$
		synchronizeTarget.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));

		final Composite fillC = new Composite(composite, SWT.NONE);
		fillC.setLayout(new FillLayout());
		fillC.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

		final TableViewer listViewer = new TableViewer(fillC, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		listViewer.setContentProvider(new ExportWizardListContentProvider());
		listViewer.setLabelProvider(new ExportWizardListLabelProvider());
		listViewer.addSelectionChangedListener(this);
		// With no sorter set, rows keep the list's order: first by provider, then in the order
		// each provider returned its descriptions.
		listViewer.addDoubleClickListener(this);

		listViewer.setInput(synchronizeWizards);

		setControl(filler);
	}

	/**
	 * Accepts any List as input, not only an ArrayList, and returns its elements as an array.
	 */
	private static class ExportWizardListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			return ((List) inputElement).toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	/**
	 * Labels are each entry's name and image; the images are owned and disposed by
	 * MainSynchronizeWizard, not by this provider.
	 */
	private static class ExportWizardListLabelProvider implements ILabelProvider {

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
		// The description is shown whether or not permission was granted, so a blocked entry still
		// tells the user what it does.
		setDescription(wi.getDescription());
		if (!wi.hasPermission()) {
			setMessage(wi.getPermissionErrorText(), IMessageProvider.ERROR);
			// Clearing the node keeps Next disabled, so a wizard without permission cannot be
			// entered from a selection.
			setSelectedNode(null);
		} else {
			// A null message clears any error left from an earlier entry that lacked permission.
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
		// The node is set regardless of permission; only the move to the next page, which comes
		// from the node's wizard, depends on it.
		setSelectedNode(wi);
		if (wi.hasPermission())
			getContainer().showPage(getNextPage());
	}
}
