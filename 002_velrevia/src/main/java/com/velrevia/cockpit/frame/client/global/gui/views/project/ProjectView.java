/*
 * Shows configured servers, their projects and the projects' contents in a workbench tree view,
 * and keeps that tree in step with server, project and model events. When no server is configured
 * and the user may administrate servers, a stacked page with an add-server button replaces the
 * tree. Server status changes, project open and close events, property changes and expand or
 * collapse requests all go through refreshViewer, which schedules a deferred refresh() on this
 * view. refresh() redraws the tree while keeping its expanded nodes, adds any ancestors queued in
 * additionalElementsToExpand, and then re-applies the selection. Each open view adds itself to a
 * static set in createPartControl and removes itself in dispose, so the static select and refresh1
 * methods can reach every open instance.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.ChangeServerPropertiesAction;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ModuleLinkViewContribution;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UniqueElementLabelDecorator;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainExportWizard;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainSynchronizeWizard;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectOpenListener;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.RoleList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderList;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.modules.ModuleController;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorLauncher;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.LayoutHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.util.gui.DecoratingLabelProvider;
import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ServerConnectionFailureUI;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ProjectView extends ViewPart implements IServerStatusChangedListener, ISelectionChangedListener,
		IOpenListener, IProjectOpenListener, IProjectCloseListener, IPropertyChangesListener, ISelectionListener,
		IRefreshableDisplay {

	/**
	 * Public id under which the workbench knows this view.
	 */
	public static final String VIEW_ID = "de.welreren.fmca.frame.ProjectView"; //$NON-NLS-1$

	/**
	 * Id passed to registerContextMenu so that menu contributions can target the tree's context
	 * menu.
	 */
	private static final String PROJECTVIEW_CONTEXTMENU_ID = "de.welreren.fmca.frame.ProjectView.contextmenu"; //$NON-NLS-1$

	private static final ILogger logger = Logger.getLogger(ProjectView.class);

	/**
	 * Created in createPartControl, so it is null until the part control exists.
	 */
	private TreeViewer treeViewer;
	/**
	 * Placeholder built without a link-view contribution; init replaces it before the part control
	 * is created.
	 */
	private ProjectTreeContentProvider projectTreeContentProvider = new ProjectTreeContentProvider(null);
	private DecoratingLabelProvider projectTreeLabelProvider;
	private final MenuManager contextMenuMgr = new MenuManager("ProjectViewContextMenu"); //$NON-NLS-1$
	/**
	 * Elements that the next refresh() must expand in addition to the ones already expanded; null
	 * when nothing is pending and reset to null once refresh() consumes it.
	 */
	private Set<Object> additionalElementsToExpand;

	private ChangeServerPropertiesAction addServerAction;

	/**
	 * Last selection reported by the tree; open() reads it instead of the event's own selection.
	 */
	private ISelection selection;
	/**
	 * Project that the tree selection or an editor selection last pointed to; expand, collapse,
	 * open and modelRefreshed use it.
	 */
	private IFrameProjectAgent currentProjectAgent;

	/**
	 * Created lazily by the first refreshViewer call and halted in dispose.
	 */
	private DeferredRefresher refresher;

	/**
	 * Projects where this view currently has property-change registrations;
	 * updatePropertyChangeListeners keeps it in step with the open projects.
	 */
	private final Set<IFrameProjectAgent> whereAmIRegistered = new HashSet<>();

	/**
	 * Projects this view listens to for closing; filled in projectOpened, emptied in closeProject
	 * and dispose.
	 */
	private final Set<IFrameProjectAgent> closeListenedProjects = new HashSet<>();

	/**
	 * Holds both pages in a StackLayout; only the page set as topControl is visible.
	 */
	private Composite pagebook;
	private StackLayout pageBookLayout;
	private Composite pageWithCreateServerButton;
	private Composite pageWithTreeViewer;

	@Override
	public void init(final IViewSite site) throws PartInitException {
		// The content provider needs the link-view contribution built from the site, so it is set
		// up here before super.init.
		final ModuleLinkViewContribution moduleLinkViewContribution = new ModuleLinkViewContribution(site);
		projectTreeContentProvider = new ProjectTreeContentProvider(moduleLinkViewContribution);
		super.init(site);
	}

	private void refreshPageBook() {
		// The add-server page appears only when no server is configured and the current user may
		// administrate servers; in every other case the tree page is shown, even if it is empty.
		if (ProjectMgr.getProjectMgr().getConfiguredServerConnections().size() == 0
				&& ProjectMgr.getProjectMgr().getGeneralServerProxy().mayAdministrateServers()) {
			pageBookLayout.topControl = pageWithCreateServerButton;
		} else {
			pageBookLayout.topControl = pageWithTreeViewer;
		}
		// StackLayout only shows a new topControl after the composite is laid out again.
		pagebook.layout();
	}

	private void refreshCreateProjectHint() {
		// The hint is removed whenever at least one project is configured. Otherwise it is
		// disposed and rebuilt, so the text picks up the current first server name.
		final IFrameProjectAgent[] configuredProjects = ProjectMgr.getProjectMgr().getConfiguredProjects();
		if (configuredProjects.length > 0) {
			// we need no help if we have at least one project configured...
			disposeProjectCreationHint();
		} else {
			// ... otherwise we may give a hint
			disposeProjectCreationHint();
			createProjectCreationHint();
		}
	}

	@Override
	public void createPartControl(final Composite pParent) {

		// Both the add-server page and its text use the system white so the text blends into the
		// page.
		final Color white = pParent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		pagebook = new Composite(pParent, SWT.NONE);
		pageBookLayout = new StackLayout();
		pagebook.setLayout(pageBookLayout);

		pageWithCreateServerButton = new Composite(pagebook, SWT.NONE);
		pageWithCreateServerButton.setLayout(new GridLayout());
		pageWithCreateServerButton.setBackground(white);

		pageWithTreeViewer = new Composite(pagebook, SWT.NONE);
		pageWithTreeViewer.setLayout(LayoutHelper.createGridLayout(1, true, 0, 0));

		// Chooses the visible page right away; the page contents created below show up because
		// both pages already sit in the stack.
		refreshPageBook();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(pagebook,
				"com.velrevia.cockpit.frame.help.project_navigator_index"); //$NON-NLS-1$

		final Text textToCreateAServer = new Text(pageWithCreateServerButton, SWT.WRAP);
		textToCreateAServer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textToCreateAServer.setBackground(white);
		textToCreateAServer.setText(Messages.getString("ProjectView.YouMustAddAServer")); //$NON-NLS-1$

		final Button buttonToCreateAServer = new Button(pageWithCreateServerButton, SWT.NONE);
		buttonToCreateAServer.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		buttonToCreateAServer.setText(Messages.getString("ProjectView.AddAServer")); //$NON-NLS-1$

		// The action is created once and shared by both handlers of the button.
		if (addServerAction == null) {
			addServerAction = new ChangeServerPropertiesAction(treeViewer, 1);
		}

		buttonToCreateAServer.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// update() recomputes the enabled state, so the action only runs when it is
				// allowed at the moment of the click.
				addServerAction.update();
				if (addServerAction.isEnabled()) {
					addServerAction.run();
				}
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				addServerAction.update();
				if (addServerAction.isEnabled()) {
					addServerAction.run();
				}
			}
		});

		// SWT.MULTI allows several elements to be selected at once; the label provider stacks the
		// unique-element and project-view decorators over the content provider's labels.
		treeViewer = new TreeViewer(pageWithTreeViewer, SWT.MULTI);
		treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer.setContentProvider(projectTreeContentProvider);
		projectTreeLabelProvider = new DecoratingLabelProvider(projectTreeContentProvider);
		projectTreeLabelProvider.addLabelDecorator(new UniqueElementLabelDecorator());
		projectTreeLabelProvider.addLabelDecorator(new ProjectViewLabelDecorator(projectTreeContentProvider));
		treeViewer.setLabelProvider(projectTreeLabelProvider);
		treeViewer.setSorter(ProjectViewSorter.getSingleton());
		// This view listens to its own tree: selectionChanged tracks the current project and open
		// handles double-clicks.
		treeViewer.addSelectionChangedListener(this);
		treeViewer.addOpenListener(this);

		// The menu is emptied before each showing, so contributions registered below rebuild it
		// for the current selection.
		contextMenuMgr.setRemoveAllWhenShown(true);

		getSite().registerContextMenu(PROJECTVIEW_CONTEXTMENU_ID, contextMenuMgr, treeViewer);
		final Menu menu = contextMenuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);

		// The tree becomes the site's selection provider, which refresh() and the single-server
		// preselection below rely on.
		getSite().setSelectionProvider(treeViewer);
		// Editor selections come in through the cockpit selection service and are handled by
		// selectionChanged(IWorkbenchPart, ISelection).
		CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService())
				.addSelectionListener(this);

		// register as listener of project opening
		ProjectAgent.addProjectOpenListener(this);
		// Registers property-change listeners for projects that are already open when the view is
		// created.
		updatePropertyChangeListeners(false);

		// Expands the first two levels of new input automatically.
		treeViewer.setAutoExpandLevel(2);
		// The project manager is the tree's root input.
		treeViewer.setInput(ProjectMgr.getProjectMgr());

		refreshCreateProjectHint();

		new ProjectViewDragAgent(this);
		final ProjectViewDropAgent dropAgent = new ProjectViewDropAgent(this);
		dropAgent.addFileDropListener(new ProjectTemplateFileDropListener(getSite().getPage().getWorkbenchWindow()));

		// Server additions, changes, deletions, logins and logoffs all trigger refreshViewer; the
		// listener is removed again in dispose.
		PSCServices.getServiceFacade().getRequestForwarder().addServerStatusChangedListener(this);

		final Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr()
				.getConfiguredServerConnections();
		// With exactly one configured server, that server connection is selected at start-up.
		if (serverConnections.size() == 1) {
			getSite().getSelectionProvider()
					.setSelection(new StructuredSelection(serverConnections.iterator().next()));
		}

		// Only from here on can the static select and refresh1 methods reach this view.
		openProjectViews.add(this);
	}

	/**
	 * Hint panel shown under the tree when no project is configured; null while no hint is shown.
	 */
	private Composite projectCreationHint = null;

	private void createProjectCreationHint() {
		// Does nothing if a hint already exists or the tree page is missing or disposed, so
		// repeated calls never stack a second hint.
		if (projectCreationHint == null && pageWithTreeViewer != null && !pageWithTreeViewer.isDisposed()) {

			// get the server name
			final String serverName;
			final Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr()
					.getConfiguredServerConnections();
			if (serverConnections.isEmpty()) {
				// Placeholder server name put into the hint text when no server is configured.
				serverName = "[???]"; //$NON-NLS-1$
			} else {
				// just use the first one
				final ServerConnection serverConnection = serverConnections.iterator().next();
				serverName = serverConnection.getServerName();
			}

			// create GUI
			final Color white = pageWithTreeViewer.getDisplay().getSystemColor(SWT.COLOR_WHITE);

			projectCreationHint = new Composite(pageWithTreeViewer, SWT.NONE);
			// The hint fills the width and sits at the bottom without taking vertical space from
			// the tree.
			projectCreationHint.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
			projectCreationHint.setLayout(LayoutHelper.createGridLayout(1, true, 10, 0));
			projectCreationHint.setBackground(white);

			final Label helpHowToOpenProjects = new Label(projectCreationHint, SWT.WRAP);
			helpHowToOpenProjects.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
			helpHowToOpenProjects.setBackground(white);

			final String message = Messages.getString("ProjectView.ProjectCreationHint"); //$NON-NLS-1$
			// The server name is bound into the message's placeholder with NLS.bind.
			helpHowToOpenProjects.setText(NLS.bind(message, serverName));

			// The page is laid out again so the new hint gets space in the grid.
			pageWithTreeViewer.layout();
		}
	}

	private void disposeProjectCreationHint() {
		if (projectCreationHint != null) {
			if (!projectCreationHint.isDisposed()) {
				projectCreationHint.dispose();
			}
			// The field is reset even if the widget was already disposed with its parent, so a
			// later create call can build a new hint.
			projectCreationHint = null;

			if (!pageWithTreeViewer.isDisposed()) {
				pageWithTreeViewer.layout();
			}
		}
	}

	@Override
	public void dispose() {
		// Detaches from every listener source registered in createPartControl and projectOpened,
		// so no later event reaches a disposed view.
		ProjectAgent.removeProjectOpenListener(this);
		PSCServices.getServiceFacade().getRequestForwarder().removeServerStatusChangedListener(this);
		for (final IFrameProjectAgent closeListenedProject : closeListenedProjects) {
			closeListenedProject.removeProjectCloseListener(this);
		}
		closeListenedProjects.clear();

		// Passing true treats no project as open, which deregisters this view from every project
		// in whereAmIRegistered.
		updatePropertyChangeListeners(true);

		if (refresher != null) {
			// Stops the deferred refresher so no refresh runs after the widgets are gone.
			refresher.halt();
		}

		CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService())
				.removeSelectionListener(this);
		// Removed before super.dispose so the static select and refresh1 methods stop reaching
		// this view.
		openProjectViews.remove(this);

		super.dispose();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void activateExportWizard(final MainExportWizard wizard) {
		// The wizard dialog is parented to this view's shell and opened right away.
		assert wizard != null : "wizard is null"; //$NON-NLS-1$
		final WizardDialog dialog = new WizardDialog(getSite().getShell(), wizard);
		dialog.open();
	}

	public void activateSynchronizeWizard(final MainSynchronizeWizard wizard) {
		assert wizard != null : "wizard is null"; //$NON-NLS-1$
		final WizardDialog dialog = new WizardDialog(getSite().getShell(), wizard);
		dialog.open();
	}

	@Override
	public void refresh() {
		// Called from the DeferredRefresher; each widget is checked for disposal because the
		// refresh can come in after the view closed.
		if (!pagebook.isDisposed()) {
			refreshPageBook();
		}

		refreshCreateProjectHint();

		if (!treeViewer.getTree().isDisposed()) {
			// Expanded elements are saved first because treeViewer.refresh() can rebuild tree
			// items and lose their expanded state.
			final Object[] expandedElements = treeViewer.getExpandedElements();
			final Collection<Object> elementsToExpand = new ArrayList<>(Arrays.asList(expandedElements));

			if (additionalElementsToExpand != null) {
				// Pending elements from projectOpened or modelRefreshed are merged once, then
				// cleared so the next refresh does not expand them again.
				elementsToExpand.addAll(additionalElementsToExpand);
				additionalElementsToExpand = null;
			}

			// update project tree
			treeViewer.refresh();

			// restore/update expanded state
			treeViewer.setExpandedElements(elementsToExpand.toArray());

			// set selection
			final ISelection oldSelection = getSite().getSelectionProvider().getSelection();
			// Setting null and then the old selection makes the provider report a selection
			// change, so selection listeners pick up the refreshed elements.
			getSite().getSelectionProvider().setSelection(null);
			getSite().getSelectionProvider().setSelection(oldSelection);
		}
	}

	private void updatePropertyChangeListeners(final boolean deregisterAll) {
		// When deregisterAll is true an empty array stands in for the configured projects, so
		// every project where this view is registered ends up deregistered.
		final IFrameProjectAgent[] currentlyConfiguredProjects = deregisterAll ? new IFrameProjectAgent[] {}
				: ProjectMgr.getProjectMgr().getConfiguredProjects();

		// Starts as all registered projects; each project still open is taken out below, and
		// whatever remains gets deregistered. Example: registered {A, B}, open {B, C} gives B
		// kept, C registered and A deregistered, leaving {B, C}.
		final Set<IFrameProjectAgent> noLongerOpenProjects = new HashSet<>(whereAmIRegistered);

		for (final IFrameProjectAgent currentlyConfiguredProject : currentlyConfiguredProjects) {
			// Projects that are closing, or not open, are never registered and stay in the
			// deregistration set.
			if (currentlyConfiguredProject.isOpenAndNotClosing()) {

				if (whereAmIRegistered.contains(currentlyConfiguredProject)) {
					noLongerOpenProjects.remove(currentlyConfiguredProject);

				} else {
					// A project is registered only on its first call as an open project; later
					// calls skip it because it is already in whereAmIRegistered.
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
							IFrameProjectAgent.class);
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
							ICockpitProjectData.class);
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
							IRoleAndStakeholder.class);
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
							IAttributeType.class);
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this, ICockpitProject.class);
					currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
							IReportTemplateFolderRW.class);
					// Section, plan, stakeholder and role changes are listened to only if the
					// project is fully opened at the time of registration.
					if (currentlyConfiguredProject.isOpened()) {
						currentlyConfiguredProject.getPropertyChangesListenerManager().register(this, ISection.class);
						currentlyConfiguredProject.getPropertyChangesListenerManager().register(this, IPlan.class);
						currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
								IStakeholder.class);
						currentlyConfiguredProject.getPropertyChangesListenerManager().register(this,
								IStakeholderRole.class);
					}
					whereAmIRegistered.add(currentlyConfiguredProject);
				}
			}
		}

		for (final IFrameProjectAgent noLongerOpenProject : noLongerOpenProjects) {
			// deregister removes every registration this view has on that project at once.
			noLongerOpenProject.getPropertyChangesListenerManager().deregister(this);
			whereAmIRegistered.remove(noLongerOpenProject);
		}
	}

	private void refreshViewer() {
		// The refresher is created and started on first use, with this view as the display it
		// refreshes.
		if (refresher == null) {
			refresher = new DeferredRefresher(this);
			refresher.start();
		}
		refresher.scheduleDeferredRefresh();
	}

	/*
	 * ISelectionChangedListener
	 */
	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// Stored for open(), which reads this field rather than the open event's selection.
		selection = event.getSelection();

		// maintain current project agent
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			final IStructuredSelection sel = (IStructuredSelection) selection;
			final Object obj = sel.getFirstElement();

			if (obj instanceof ICockpitProjectData) {
				final ICockpitProjectData cpd = (ICockpitProjectData) obj;
				setCurrentProjectAgent(cpd.getProjectUID());
			} else if (obj instanceof ModuleController) {
				final ModuleController moduleController = (ModuleController) obj;
				final String id = moduleController.getProjectAgent().getProjectUID();
				setCurrentProjectAgent(id);
			} else if (obj instanceof UniqueElementMgr) {
				final UniqueElementMgr uniqueElementMgr = (UniqueElementMgr) obj;
				final String projectUID = uniqueElementMgr.getProjectAgent().getProjectUID();
				setCurrentProjectAgent(projectUID);
			} else if (obj instanceof IUniqueElement) {
				final IUniqueElement uniqueElement = (IUniqueElement) obj;
				setCurrentProjectAgent(uniqueElement.getProjectUID());
			} else if (obj instanceof IStakeholder[]) {
				final IStakeholder[] stakeholders = (IStakeholder[]) obj;
				// An empty stakeholder array carries no project UID and leaves the current project
				// unchanged.
				if (stakeholders.length > 0) {
					setCurrentProjectAgent(stakeholders[0].getProjectUID());
				}
			} else if (obj instanceof IStakeholderRole[]) {
				final IStakeholderRole[] roles = (IStakeholderRole[]) obj;
				if (roles.length > 0) {
					setCurrentProjectAgent(roles[0].getProjectUID());
				}
			} else if (obj instanceof IStakeholderManager) {
				final IStakeholderManager manager = (IStakeholderManager) obj;
				setCurrentProjectAgent(manager.getProjectUID());
			} else if (obj instanceof StakeholderList) {
				final StakeholderList stakeholderList = (StakeholderList) obj;
				setCurrentProjectAgent(stakeholderList.getProjectUID());
			} else if (obj instanceof RoleList) {
				final RoleList roleList = (RoleList) obj;
				setCurrentProjectAgent(roleList.getProjectUID());
			}

		}

	}

	/*
	 * IProjectOpenListener
	 */
	@Override
	public void projectOpened(final IProjectAgent projectAgent) {
		((IFrameProjectAgent) projectAgent).addProjectCloseListener(this);
		// Kept so that dispose can remove this close listener again.
		closeListenedProjects.add((IFrameProjectAgent) projectAgent);

		// Registers this view for property changes of the newly opened project.
		updatePropertyChangeListeners(false);

		if (additionalElementsToExpand == null) {
			additionalElementsToExpand = new HashSet<>();
		}
		// The opened project is expanded on the next refresh along with whatever is already
		// expanded.
		additionalElementsToExpand.add(projectAgent);
		refreshViewer();
	}

	/*
	 * IProjectCloseListener
	 */
	@Override
	public void closeProject(final IFrameProjectAgent projectAgent) {
		// Once closed the project no longer needs a close listener; updatePropertyChangeListeners
		// then deregisters it because it is no longer open.
		projectAgent.removeProjectCloseListener(this);
		closeListenedProjects.remove(projectAgent);
		updatePropertyChangeListeners(false);
		refreshViewer();
	}

	/*
	 * IOpenListener
	 */
	@Override
	public void open(final OpenEvent event) {
		// Assumes selectionChanged has already stored a structured selection for the element being
		// opened.
		final IStructuredSelection sel = (IStructuredSelection) selection;
		final Object obj = sel.getFirstElement();

		if (obj instanceof IPlan) {
			// open plan view for this plan
			assert currentProjectAgent != null;
			assert currentProjectAgent.isOpened();

			final IWorkbenchPage page = getSite().getPage();
			// Opens or shows the plan editors for the whole stored selection, not just the first
			// element.
			final PlanEditorLauncher planEditorLauncher = new PlanEditorLauncher(3, false);

			planEditorLauncher.openOrShowPlanEditors(page, selection);

		} else if (obj instanceof ISection) {
			// Double-clicking a section, an opened project or a module toggles its expanded state.
			if (treeViewer.getExpandedState(obj)) {
				collapse(obj);
			} else {
				expand(obj);
			}

		} else if (obj instanceof IFrameProjectAgent) {
			final IFrameProjectAgent projectAgent = (IFrameProjectAgent) obj;
			final boolean isOpened = projectAgent.isOpened();
			if (isOpened) {
				if (treeViewer.getExpandedState(obj)) {
					collapse(obj);
				} else {
					expand(obj);
				}
			} else {
				// open if not already opened
				Throwable th = null;
				try {
					// Opening from the tree runs the user's on-open actions, with a progress bar
					// on this page.
					final boolean triggerUserOnOpenActions = true;
					projectAgent.openWithProgressbar(false, triggerUserOnOpenActions, getSite().getPage());
				} catch (final LoginCanceledException e) {
					// login canceled by the user, nothing to report
				} catch (final ServerNotAvailableException e) {
					th = e;
				} catch (final UnknownServerException e) {
					th = e;
				} catch (final EXServerException e) {
					th = e;
				} catch (final InterruptedException e) {
					th = e;
				} catch (final ExProjectOpenAbortWithMessage e) {
					th = e;
				}
				if (th != null) {
					logger.error("could not open project", th); //$NON-NLS-1$
					// An abort with a message gets the project agent's own dialog; every other
					// failure goes to the server-connection troubleshooting dialog, titled with
					// the project name.
					if (th instanceof ExProjectOpenAbortWithMessage) {
						projectAgent.showProjectOpenAbortWithMessageDialog(getSite().getShell(),
								(ExProjectOpenAbortWithMessage) th);
					} else {
						ServerConnectionFailureUI.troubleshootServerConnectionFailure(getSite().getShell(),
								NLS.bind(Messages.getString("ProjectView.open_OpenEvent_CouldNotOpenProject"), //$NON-NLS-1$
										projectAgent.getProjectName()),
								th);
					}
				}
			}
		} else if (obj instanceof ModuleController) {
			if (treeViewer.getExpandedState(obj)) {
				collapse(obj);
			} else {
				expand(obj);
			}

		} else if (obj instanceof IUniqueElement) {
			final IUniqueElement ue = (IUniqueElement) obj;
			// Uses currentProjectAgent, which selectionChanged set from the unique element's
			// project UID.
			currentProjectAgent.getFrameUniqueElementMgr().openPlanForUniqueElement(ue, null, getViewSite().getPage());
		} else if (obj instanceof ICockpitProjectData) {
			// Properties open only when CEProperties accepts the selection; otherwise nothing
			// happens.
			final CEProperties.Input input = CEProperties.checkSuitabilityForPropertiesCommand(sel);
			if (input != null) {
				CEProperties.openProperties(input, getSite().getPage());
			}
		}
	}

	/**
	 * Every view whose part control is built and not yet disposed; filled in createPartControl and
	 * emptied in dispose.
	 */
	private static Set<ProjectView> openProjectViews = new HashSet<>();

	/**
	 * Schedules a deferred refresh in every open project view.
	 */
	public static void refresh1() {
		for (final ProjectView projectView : openProjectViews) {
			projectView.refreshViewer();
		}
	}

	public static void select(final Object o) {
		// Objects that are neither a project agent nor a server connection are ignored.
		if (o instanceof IFrameProjectAgent) {
			selectProject((IFrameProjectAgent) o);
		} else if (o instanceof ServerConnection) {
			selectServerConnection((ServerConnection) o);
		}
	}

	private static void selectServerConnection(final ServerConnection serverConnection) {
		for (final ProjectView view : openProjectViews) {
			// Refreshes right away rather than deferred, so the tree holds current items before
			// expanding and selecting.
			view.refresh();

			final List<Object> elementsToExpand = new ArrayList<>();
			// The server connection is put ahead of the expanded elements, so it is expanded as
			// well and nothing already open collapses.
			elementsToExpand.add(serverConnection);

			elementsToExpand.addAll(Arrays.asList(view.getTreeViewer().getExpandedElements()));

			view.getTreeViewer().setExpandedElements(elementsToExpand.toArray());
			final StructuredSelection sel = new StructuredSelection(serverConnection);
			// true reveals the selected item by scrolling it into view.
			view.treeViewer.setSelection(sel, true);

			// Also fires the selection through the cockpit selection service, so its listeners see
			// it with this view as the source.
			CockpitSelectionManager
					.getSelectionService(view.getSite().getPage().getWorkbenchWindow().getSelectionService())
					.fireSelection(sel, view);
		}
	}

	private static void selectProject(final IFrameProjectAgent projectAgent) {
		for (final ProjectView view : openProjectViews) {
			view.refresh();

			// Expand the server and project
			final List<Object> elementsToExpand = new ArrayList<>();

			// The project's server is looked up by server ID and expanded together with the
			// project, so the project's own node can be shown.
			final ServerConnection serverConnection = ProjectMgr.getProjectMgr()
					.getServerConnectionByServerID(projectAgent.getServerID());
			elementsToExpand.add(serverConnection);
			elementsToExpand.add(projectAgent);
			elementsToExpand.addAll(Arrays.asList(view.getTreeViewer().getExpandedElements()));

			view.getTreeViewer().setExpandedElements(elementsToExpand.toArray());
			final StructuredSelection sel = new StructuredSelection(projectAgent);
			view.treeViewer.setSelection(sel, true);

			CockpitSelectionManager
					.getSelectionService(view.getSite().getPage().getWorkbenchWindow().getSelectionService())
					.fireSelection(projectAgent, view);
		}
	}

	private void expand(final Object obj) {
		if (obj instanceof ISection) {
			final ISection section = (ISection) obj;
			// The section is looked up in the section manager of its own project, so the tree is
			// expanded for the instance held there; a section missing from that manager is not
			// expanded.
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr()
					.getProjectAgent(section.getProjectUID());

			final ISection containedSection = projectAgent.getFrameSectionManager().getSection(section.getUID());
			if (containedSection != null) {
				treeViewer.expandToLevel(containedSection, 1);
			}
		} else if (obj instanceof IPlan) {
			final IPlan plan = (IPlan) obj;
			// A plan is looked up in the current project's section manager.
			final IPlan containedPlan = currentProjectAgent.getFrameSectionManager().getPlan(plan.getUID());
			if (containedPlan != null) {
				treeViewer.expandToLevel(containedPlan, 1);
			}
		} else if (obj instanceof IFrameProjectAgent) {
			// Level 1 expands only the direct children of the node.
			treeViewer.expandToLevel(obj, 1);
		} else if (obj instanceof ModuleController) {
			treeViewer.expandToLevel(obj, 1);
		}

		// Each expand or collapse is followed by a deferred refresh.
		refreshViewer();
	}

	private void collapse(final Object obj) {
		if (obj instanceof ISection) {
			final ISection section = (ISection) obj;
			final ISection containedSection = currentProjectAgent.getFrameSectionManager().getSection(section.getUID());
			if (containedSection != null) {
				// Collapsing applies to all levels, so expanded descendants are closed too.
				treeViewer.collapseToLevel(containedSection, TreeViewer.ALL_LEVELS);
			}
		} else if (obj instanceof IFrameProjectAgent) {
			treeViewer.collapseToLevel(obj, TreeViewer.ALL_LEVELS);
		} else if (obj instanceof ModuleController) {
			treeViewer.collapseToLevel(obj, TreeViewer.ALL_LEVELS);
		}

		refreshViewer();
	}

	/*
	 * IPropertyChangesListener
	 */
	@Override
	public void modelRefreshed(final IPropertyChanges<?> changes, final Class<?> clazz, final String projectUID) {
		// Ancestors are queued only while the current project is opened; the refresh below is
		// scheduled in every case.
		if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
			final Collection<?> added = changes.getCreatedElements();
			final Collection<?> modified = changes.getModifiedElements();

			final Collection<Object> allChildren = new ArrayList<>();

			if (added != null) {
				allChildren.addAll(added);
			}
			if (modified != null) {
				allChildren.addAll(modified);
			}

			if (additionalElementsToExpand == null) {
				additionalElementsToExpand = new HashSet<>();
			}

			for (final Object o : allChildren) {
				// Only attribute owners and project agents among the created and modified elements
				// get their ancestors queued.
				if (o instanceof IAttributeOwner || o instanceof IFrameProjectAgent) {
					addParentsToBeExpanded(o, additionalElementsToExpand);
				}
			}
		}

		refreshViewer();
	}

	/**
	 * Walks up the tree by asking the content provider for parents and adds each one to the
	 * collection. The walk stops at an element without a parent, or at a parent already in the
	 * collection, because add then returns false. Example: element E under section S under project
	 * P queues S, then the agent for P, then that agent's own ancestors.
	 */
	private void addParentsToBeExpanded(final Object elementToBeExpanded, final Collection<Object> parentsToBeExpanded) {
		Object parent = projectTreeContentProvider.getParent(elementToBeExpanded);
		if (parent != null) {
			if (parent instanceof Project) {
				// A Project parent is replaced by the project agent looked up by its UID, and the
				// walk goes on from that agent.
				parent = ProjectMgr.getProjectMgr().getProjectAgent(((Project) parent).getProjectUID());
			}
			if (parentsToBeExpanded.add(parent)) {
				addParentsToBeExpanded(parent, parentsToBeExpanded);
			}
		}
	}

	/*
	 * ISelectionListener
	 */
	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection newSelection) {
		// Only selections from editors are followed; this view's own selection is ignored.
		if (part != null && part instanceof IEditorPart) {
			if (newSelection != null && part != this) {
				if (!newSelection.isEmpty() && newSelection instanceof IStructuredSelection) {
					final IStructuredSelection sel = (IStructuredSelection) newSelection;

					final Collection<ICockpitProjectData> elementsToSelect = new ArrayList<>();

					final Iterator<?> i = sel.iterator();
					while (i.hasNext()) {
						final Object o = i.next();
						if (o instanceof ICockpitProjectData) {
							final ICockpitProjectData cpd = (ICockpitProjectData) o;

							// Sections and plans are queued to be selected in the tree.
							if (cpd instanceof ISection || cpd instanceof IPlan) {
								elementsToSelect.add(cpd);
							}

							final IFrameProjectAgent selectedProjectAgent = ProjectMgr.getProjectMgr()
									.getProjectAgent(cpd.getProjectUID());
							// When the editor's element belongs to another project, that project
							// becomes current. If the element itself is not shown in the tree, the
							// project agent is queued as a fallback.
							if (currentProjectAgent != selectedProjectAgent) {
								setCurrentProjectAgent(selectedProjectAgent);
								if (!shownInTree(treeViewer.getTree().getItems(), cpd)) {

									elementsToSelect.add(selectedProjectAgent);
								}
							}
						}
					}
					if (!elementsToSelect.isEmpty()) {
						// Only the first queued element is selected. Example: an editor selection
						// of plan P from project B while A is current queues P and, if P has no
						// tree item, B's agent, then selects P.
						final ISelection selToSet = new StructuredSelection(elementsToSelect.iterator().next());
						treeViewer.setSelection(selToSet);
					}
				}
			}
		}
	}

	/**
	 * Depth-first search through tree items that already exist, comparing item data by identity.
	 */
	private boolean shownInTree(final TreeItem[] items, final Object data) {
		for (final TreeItem item : items) {
			if (item.getData() == data) {
				return true;
			}
			if (shownInTree(item.getItems(), data)) {
				return true;
			}
		}

		return false;
	}

	private void setCurrentProjectAgent(final String projectUID) {
		// An unknown UID yields no agent, and the current project then stays unchanged.
		final IFrameProjectAgent newProjectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		if (newProjectAgent != null) {
			setCurrentProjectAgent(newProjectAgent);
		}
	}

	private void setCurrentProjectAgent(final IFrameProjectAgent projectAgent) {
		assert projectAgent != null;

		// Listeners are updated only when the current project actually changes.
		if (projectAgent != currentProjectAgent) {
			currentProjectAgent = projectAgent;
			updatePropertyChangeListeners(false);
		}
	}

	public Display getDisplay() {
		// Display of the site's shell.
		return getSite().getShell().getDisplay();
	}

	@Override
	public void setFocus() {
		treeViewer.getTree().setFocus();
	}

	/*
	 * IServerStatusChangedListener
	 */
	@Override
	public void addedServer(final ServerConnection serverConnection) {
		refreshViewer();
	}

	@Override
	public void modifiedServer(final ServerConnection serverConnection) {
		refreshViewer();
	}

	@Override
	public void deletedServer(final ServerConnection serverConnection) {
		refreshViewer();
	}

	@Override
	public boolean serverAboutToBeDeleted(final ServerConnection serverConnection) {
		// Always returns true.
		return true;
	}

	@Override
	public void login(final ServerConnection serverConnection) {
		refreshViewer();
	}

	@Override
	public void logoff(final ServerConnection serverConnection) {
		refreshViewer();
	}

	@Override
	public boolean isDisposed() {
		// The view counts as disposed once its tree widget is disposed.
		return treeViewer.getTree().isDisposed();
	}
}
