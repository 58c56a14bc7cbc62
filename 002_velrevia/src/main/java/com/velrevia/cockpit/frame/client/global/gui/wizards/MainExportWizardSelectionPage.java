/*
 * Shows the available export wizards as a table with icon and name, sorted by name. Selecting a
 * permitted entry shows its description and makes it the selected node, so Next leads into that
 * entry's wizard. Selecting an entry without permission shows its error and clears the node. A
 * double-click selects the entry and advances at once when it is permitted.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.Messages;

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

public class MainExportWizardSelectionPage extends WizardSelectionPage implements ISelectionChangedListener, IDoubleClickListener {
	private final List exportWizards;

	public MainExportWizardSelectionPage(String pageName, List exportWizards) { 
		super(pageName);
        
		// The assert runs only when assertions are enabled; otherwise a null list is accepted
		// here.
		assert exportWizards != null: "exportWizards list is null";
		
		this.exportWizards = exportWizards;
		setTitle(Messages.getString("MainExportWizardSelectionPage.Select_2")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		
		Composite filler = new Composite(parent, SWT.NULL);
		filler.setLayout(new FillLayout());
		
		Composite composite = new Composite(filler, SWT.NULL);
		composite.setLayout(new GridLayout());
		
		Label exportTarget = new Label(composite, SWT.NULL);
		exportTarget.setText(Messages.getString("MainExportWizardSelectionPage.Select_an_export_destination__3")); //$NON-NLS-1$
		exportTarget.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));

		Composite fillC = new Composite(composite, SWT.NULL);
		fillC.setLayout(new FillLayout());
		fillC.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableViewer listViewer = new TableViewer(fillC, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		listViewer.setContentProvider(new ExportWizardListContentProvider());
		listViewer.setLabelProvider(new ExportWizardListLabelProvider());
		listViewer.addSelectionChangedListener(this);
		listViewer.addDoubleClickListener(this);
		// ViewerSorter orders the rows by their label text, that is, by wizard name.
		listViewer.setInput(this.exportWizards);
		listViewer.setSorter(new ViewerSorter());
		
		setControl(filler);
	}

	private static class ExportWizardListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(final Object inputElement) {
	        // The input must be the List passed to the constructor; each element becomes one row.
	        return ((List) inputElement).toArray();
		}
		public void dispose() {}
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
	}

	private static class ExportWizardListLabelProvider implements ILabelProvider {
		public Image getImage(Object element) {
			// The images belong to MainExportWizard, which disposes them; this provider's dispose
			// frees nothing.
			return ((WizardInformation) element).getImage();
		}
		public String getText(Object element) {
			return ((WizardInformation) element).getWizardName();
		}
		public void addListener(ILabelProviderListener listener) {}
		public void dispose() {}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		public void removeListener(ILabelProviderListener listener) {}
	}

	
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		WizardInformation wi = (WizardInformation) selection.getFirstElement();
		// An empty selection clears the node, which disables Next on a WizardSelectionPage.
		if (wi == null) {
			setSelectedNode(null);
			return;
		}
		
		setDescription(wi.getDescription());
		
		if(!wi.hasPermission()) {
	        setMessage(wi.getPermissionErrorText(), IMessageProvider.ERROR);
	        setSelectedNode(null);
		} else {
			// Clears any earlier permission error when the user moves to a permitted entry.
			setMessage(null, IMessageProvider.ERROR);
	        setSelectedNode(wi);
		}

	}

	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		WizardInformation wi = (WizardInformation) selection.getFirstElement();
		
		// The node is set even without permission, but the page advances only when permission
		// exists; getNextPage then resolves to the chosen node's wizard.
		setSelectedNode(wi);
		if (wi.hasPermission()) {
	        getContainer().showPage(getNextPage());
		}
	}
}
