package com.velrevia.cockpit.frameserverproxy.gui;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frameserverproxy.menu.actions.ServerProjectContainer;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredList;

/**
 * With this class a project on a server can be selected.
 */
public class SelectProjectOnServerWidgetController {

	// the list of server names shown in the combo
	private final List<String> serverNameList = new ArrayList<String>();

	// the selected server name
	private String selectedServerName = null;

	// the assignment of server name (key) and server project container (value)
	private final ListMap<String, ServerProjectContainer> serverNameProjectMap;

	// the selected projects
	private List<ServerProjectContainer> selectedProjects = new ArrayList<ServerProjectContainer>();

	// the common label provider
	private final ServerProjectContainerLabelProvider labelProvider = new ServerProjectContainerLabelProvider();

	// all event listeners
	private final List<ServerProjectContainerSelectedListener> selectionListeners = new ArrayList<ServerProjectContainerSelectedListener>();

	// the filter parameter for the project name
	Text projectNameFilterText = null;

	// the current project filter string
	String projectNameFilterString = "";

	// are multiple projects selectable
	private boolean allowMultiSelection = false;

	private static final ILogger LOGGER = Logger.getLogger(SelectProjectOnServerWidgetController.class);

	/**
	 * Groups the containers by server name. serverNameList keeps first-seen order without repeats,
	 * while the map keeps every container under its server's name.
	 */
	public SelectProjectOnServerWidgetController(final Collection<ServerProjectContainer> projects, final boolean allowMultiSelection) {
		this.serverNameProjectMap = new ListMap<String, ServerProjectContainer>();
		this.allowMultiSelection = allowMultiSelection;

		// build up the combo
		for (final ServerProjectContainer serverProjectContainer : projects) {
			final String serverName = serverProjectContainer.getServer().getServerName();

			// Without this check, a server with several projects would appear once per project in
			// the combo.
			if (!this.serverNameList.contains(serverName)) {
				this.serverNameList.add(serverName);
			}

			this.serverNameProjectMap.add(serverName, serverProjectContainer);
		}
	}

	/**
	 * Must run before any selection events. It also creates projectNameFilterText, which stays
	 * null until then.
	 */
	public Control createDialogArea(final Composite parent) {

		// the common body of the widget
		final Composite base = new Composite(parent, SWT.NULL);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		// the combo and a corresponding label
		final Composite childComposite = new Composite(base, SWT.RESIZE);
		childComposite.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		childComposite.setLayoutData(layoutData);

		final Label lblProject = new Label(childComposite, SWT.NONE);
		lblProject.setText(Messages.getString("SelectProjectOnServerWidget.Server"));

		final Combo serverCombo = new Combo(childComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		serverCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (final String serverName : this.serverNameList) {
			serverCombo.add(serverName);
		}

		// the label and the parameter for the project name
		Label lblSearch = new Label(childComposite, SWT.NONE);
		lblSearch.setLayoutData(new GridData());
		lblSearch.setText(Messages.getString("SelectProjectOnServerWidget.ProjectFilter"));

		this.projectNameFilterText = new Text(childComposite, SWT.BORDER);
		this.projectNameFilterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// the list for project selection with one and multiselection is
		// supported
		int swtStyle = SWT.BORDER;

		if (this.allowMultiSelection) {
			swtStyle |= SWT.MULTI;
		} else {
			swtStyle |= SWT.SINGLE;
		}

		// The flags are ignore case, allow duplicates and match empty string, so an empty filter
		// lists every project of the chosen server.
		FilteredList fList = new FilteredList(base, swtStyle, this.labelProvider, true, true, true);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Fixed 300 pixel height hint, so the list keeps a usable size even when the dialog is
		// packed.
		layoutData.heightHint = 300;
		fList.setLayoutData(layoutData);

		// this is to get the selection correctly
		fList.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(final SelectionEvent e) {
				selectionChanged();
			}

			public void widgetSelected(final SelectionEvent e) {
				selectionChanged();
			}

			// The elements handed to setElements are ServerProjectContainers, so every selected
			// object can be cast. The result goes into a fresh list on each change.
			private void selectionChanged() {
				final Object[] selection = fList.getSelection();
				fList.getSelectionIndices();

				final List<ServerProjectContainer> selected = new ArrayList<ServerProjectContainer>();

				if (selection.length != 0) {
					for (final Object o : selection) {
						final ServerProjectContainer spc = (ServerProjectContainer) o;
						selected.add(spc);
					}

				} else {
					selectProjectContainer(null);
					return;
				}

				selectProjectContainer(selected);
			}
		});

		// setup the selection of the server
		serverCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				this.serverNameChanged();
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				this.serverNameChanged();
			}

			// Swaps the list contents for the chosen server's containers and resets the selection,
			// so listeners never hold projects of the previously shown server.
			private void serverNameChanged() {
				final int index = serverCombo.getSelectionIndex();
				SelectProjectOnServerWidgetController.this.selectedServerName = serverCombo.getItem(index);

				// now assign the correct elements to the list
				fList.setElements(SelectProjectOnServerWidgetController.this.serverNameProjectMap.get(SelectProjectOnServerWidgetController.this.selectedServerName).toArray());

				// reset the preselection
				selectProjectContainer(null);
			}
		});

		// filter for project
		this.projectNameFilterText.addModifyListener(new ModifyListener() {

			// Example: typing "Plan" sets the filter "*plan", which can match a name such as
			// "Project Plan" and not only names starting with "plan".
			public void modifyText(final ModifyEvent e) {

				// adds the character '*' as start to fit the usual
				// filtering way where the fuzzy start delivers better hits
				SelectProjectOnServerWidgetController.this.projectNameFilterString = "*" + SelectProjectOnServerWidgetController.this.projectNameFilterText.getText().toLowerCase();
				fList.setFilter(SelectProjectOnServerWidgetController.this.projectNameFilterString);
			}
		});

		// Preselects the first server so the list is filled on opening. With no servers, the combo
		// and list stay empty and selectedServerName stays null.
		if (this.serverNameList.size() > 0) {
			// set the preselection
			serverCombo.select(0);
			this.selectedServerName = serverCombo.getItem(0);
			// now assign the correct elements to the list
			fList.setElements(this.serverNameProjectMap.get(this.selectedServerName).toArray());
		}

		return base;
	}

	/*
	 * the callback on the list
	 */
	private void selectProjectContainer(final List<ServerProjectContainer> selectedContainers) {
		// null means reset: the current list is emptied in place. Otherwise the given list is
		// adopted as it is, without copying.
		if (selectedContainers == null) {
			this.selectedProjects.clear();
		} else {
			this.selectedProjects = selectedContainers;
		}
		// propagate the selection
		for (final ServerProjectContainerSelectedListener listener : this.selectionListeners) {
			listener.serverProjectSelectionChanged(this.selectedProjects);
		}
	}

	/**
	 * Empty until the user selects something or a server change resets it.
	 */
	public List<ServerProjectContainer> getSelectedProjects() {
		return this.selectedProjects;
	}

	/*
	 * is used for displaying the project names with the corresponding icons in
	 * the list
	 */
	class ServerProjectContainerLabelProvider implements ILabelProvider {

		private Image projectImage;

		/**
		 * Get the project icon, which is loaded from Frame.
		 */
		public Image getImage(final Object element) {
			// Created on first use and shared by all rows. It is released only in dispose.
			if (this.projectImage == null) {
				this.projectImage = FramePlugin.getImageDescriptor("cprj_obj.gif").createImage();
			}

			return this.projectImage;
		}

		public String getText(final Object element) {
			// Checked only when assertions are enabled. Otherwise a wrong element type fails at
			// the cast below.
			assert (element instanceof ServerProjectContainer) : "inavlid entry of type "+element.getClass();
			final ServerProjectContainer container = (ServerProjectContainer) element;
			final EOProject project = container.getProject();

			return Project.getProjectName(project);
		}

		/**
		 * The image holds a native SWT resource. Clearing the field lets a later getImage create a
		 * new one.
		 */
		public void dispose() {
			if (this.projectImage != null) {
				this.projectImage.dispose();
				this.projectImage = null;
			}
		}

		/**
		 * No element property change ever alters a label, so the list never needs to refresh
		 * labels.
		 */
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		/**
		 * Listeners are not kept because the labels never change.
		 */
		public void addListener(final ILabelProviderListener listener) {
			// we do not add anything
		}

		public void removeListener(final ILabelProviderListener listener) {
			// we do not remove anything
		}
	}

	/*
	 * the interface for delivering the selected projects
	 */
	public interface ServerProjectContainerSelectedListener {
		public void serverProjectSelectionChanged(List<ServerProjectContainer> selectedProjects);
	}

	/**
	 * Duplicates are allowed: a listener added twice is notified twice, and each remove call drops
	 * one entry.
	 */
	public boolean addSelectionListener(final ServerProjectContainerSelectedListener listener) {
		return this.selectionListeners.add(listener);
	}

	public boolean removeSelectionListener(final ServerProjectContainerSelectedListener listener) {
		return this.selectionListeners.remove(listener);
	}
}
