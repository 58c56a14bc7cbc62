/*
 * Shows server connections in a single-column table and lets the user pick one. Each pick goes
 * through an injected verifier that may log in and that decides the page's error message and
 * whether the page is complete. reinit may run before or after the control exists: it always
 * stores the verifier and connections and updates the selection, and it fills the table only once
 * the viewer exists. createControl calls reinit again so that earlier calls reach the table. With
 * exactly one connection, that connection is preselected.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class ServerSelectionPage extends WizardPage {
	private TableViewer tableViewer;
	private IServerConnectionVerifier connectionVerifier;
	private ServerConnection[] serverConnections;
	/**
	 * Null while nothing is selected; the page is complete only when this is set and the verifier
	 * accepts it.
	 */
	private ServerConnection selectedServerConnection = null;

	public ServerSelectionPage(final String pageID) {
		super(pageID);
		// Gives the fields non-null starting values before createControl, so the page starts
		// incomplete with no verifier.
		reinit(null, new ServerConnection[0]);
	}
	
	public void createControl(final Composite parent) {
		this.setTitle(Messages.getString("ServerSelectionPage.Title"));
		this.setMessage(Messages.getString("ServerSelectionPage.Message"));
		
		final Table table = new Table(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		final GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL);
		table.setLayoutData(data);
		
		tableViewer = new TableViewer(table);
		// The viewer's input is the ServerConnection array set by reinit, returned unchanged as
		// the rows.
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(final Object inputElement) {
				return (Object[])inputElement;
			}
			public void dispose() {}
			public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
		});
		tableViewer.setLabelProvider(new ITableLabelProvider() {
			// A connected server is labelled with its name followed by the user's display name,
			// using the localised connected-as pattern.
			public String getColumnText(final Object element, final int columnIndex) {
				if (element instanceof ServerConnection) {
					final ServerConnection server = (ServerConnection) element;
					String serverName = server.getServerName();
					if (server.isConnected()) {
						final String username = server.getUserData().getUser().getDisplayName();
						serverName += " ";
						serverName += NLS.bind(Messages.getString("ServerSelectionPage.connected_as"), username);
					}
					return serverName;
				} else {
					return "" + element;
				}
			}
			// The icon reflects whether the connection is connected at draw time, which is why
			// updatePage refreshes the viewer after a login.
			public Image getColumnImage(final Object element, final int columnIndex) {
				if (element instanceof ServerConnection) {
					final ServerConnection server = (ServerConnection) element;
					if (server.isConnected()) {
						return ProjectTreeContentProvider.getImage("frame.serverconnected");
					} else {
						return ProjectTreeContentProvider.getImage("frame.serverdisconnected");
					}
				} else {
					assert(false);
					return null;
				}
			}
			public void addListener(final ILabelProviderListener listener) { /* ignore this */ }
			public boolean isLabelProperty(final Object element, final String property) { return false; }
			public void removeListener(final ILabelProviderListener listener) { /* ignore this */ }
			public void dispose() { /* ignore this */ }
		});
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				final ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					// A single row is verified; any other selection clears the choice and marks
					// the page incomplete.
					if (structuredSelection.size() == 1) {
						updatePage((ServerConnection) structuredSelection.getFirstElement());
					} else {
						assert(structuredSelection.isEmpty());
						updatePage(null);
					}
				} else {
					updatePage(null);
				}
			}
		});
		
		// Any reinit call made before the viewer existed only set fields; this call fills the
		// table from them.
		reinit(connectionVerifier, serverConnections);
		
		setControl(table);
	}

	private void updatePage(final ServerConnection serverConnection) {
		selectedServerConnection = serverConnection;

		final String message;
		if (selectedServerConnection != null && connectionVerifier != null) {
			// Passes true, so choosing a disconnected server triggers a login. The refresh then
			// redraws labels and icons with the new connected state.
			message = connectionVerifier.isServerConnectionSuitable(selectedServerConnection, true);
			if (tableViewer != null) {
				tableViewer.refresh();
			}
		} else {
			message = null;
		}

		// With no verifier the message stays null, so any selected connection completes the page.
		if (selectedServerConnection == null || message != null) {
			setErrorMessage(message);
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	public ServerConnection getSelectedServerConnection() {
		return selectedServerConnection;
	}

	/**
	 * Replaces the verifier and connections, and resets the selection to the sole connection when
	 * there is exactly one, or clears it otherwise.
	 */
	public void reinit(final IServerConnectionVerifier serverConnectionVerifier, final ServerConnection[] serverConnections) {
		this.connectionVerifier = serverConnectionVerifier;
		this.serverConnections = serverConnections;
		
		if (tableViewer != null) {
			tableViewer.setInput(this.serverConnections);
			tableViewer.refresh();
			if (serverConnections.length == 1) {
				tableViewer.setSelection(new StructuredSelection(serverConnections[0]));
			}
		}
		if (serverConnections.length == 1) {
			updatePage(serverConnections[0]);
		} else {
			updatePage(null);
		}
	}
	
	/**
	 * Contract: return null when the connection is suitable, otherwise the error message to show;
	 * the second argument says whether a login may be started.
	 */
	public interface IServerConnectionVerifier {
		String isServerConnectionSuitable(ServerConnection selectedServerConnection, boolean triggerLogin);
	}

}
