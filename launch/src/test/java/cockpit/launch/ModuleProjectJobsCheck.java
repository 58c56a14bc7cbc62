package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewContainerSet;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardDescription;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainExportWizard;
import com.velrevia.cockpit.frame.client.global.gui.wizards.WizardInformation;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.StringValueFilterItem;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.util.LogFileAppender;
import de.welreren.psc.client.communication.ServerConnection;

/**
 * Runs inside the started client (from a test bundle ModuleProjectJobsTest adds, with the
 * client-server proxy and no licence): logs in, opens the server's project from the navigator,
 * shows the modules' data views on it and runs their import and export wizards from File > Import
 * and Export, writing one line "JOB RESULT" per job to the file named by
 * the system property cockpit.check.result, and closes the workbench.
 */
public class ModuleProjectJobsCheck implements IStartup {

	/** The files ModuleProjectJobsTest writes for the import and reads after the export. */
	static final java.nio.file.Path FILES = Paths.get(System.getProperty("cockpit.check.result")).getParent();

	private final List<String> lines = new ArrayList<>();

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		final ProjectAgent project = ProjectMgr.getProjectMgr().getConfiguredProjects()[0];
		job("login", () -> {
			PSCServices.getServiceFacade().login(server, "Administrator", "");
			return server.isConnected();
		});
		job("open", () -> {
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			// a double click in the navigator
			navigator.getTreeViewer().expandAll();
			navigator.getTreeViewer().setSelection(new StructuredSelection(project), true);
			navigator.open(null);
			waitFor(project::isOpened, 30000);
			return project.isOpened();
		});
		job("documents", () -> tree(window, "com.velrevia.cockpit.documentmodule.client.gui.dataview"));
		job("openMissingFile", () -> {
			// the file link selected in the Documents view, then Open link
			final Tree tree = find((Control) window.getActivePage().findView("com.velrevia.cockpit.documentmodule.client.gui.dataview").getSite()
					.getService(MPart.class).getWidget());
			final TreeItem link = tree.getItem(0).getItem(0).getItem(0);
			tree.setSelection(link);
			tree.notifyListeners(SWT.Selection, new Event());
			final String[] shown = {null};
			Display.getDefault().timerExec(2000, () -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != window.getShell() && shell.isVisible()) {
						shown[0] = shell.getText();
						shell.close();
					}
				}
			});
			window.getService(IHandlerService.class).executeCommand("com.velrevia.cockpit.documentmodule.openlink", null);
			waitFor(() -> shown[0] != null, 5000);
			return shown[0];
		});
		job("newSetName", () -> {
			// the new set wizard (behind New set's licence check): Finish with an empty name and with one
			final StringBuilder result = new StringBuilder();
			Display.getDefault().timerExec(2000, () -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != window.getShell() && shell.isVisible()) {
						final List<Button> buttons = new ArrayList<>();
						final List<Text> texts = new ArrayList<>();
						controls(shell, Button.class, SWT.PUSH, buttons);
						controls(shell, Text.class, 0, texts);
						final Button finish = buttons.stream().filter(b -> b.getText().equals(IDialogConstants.FINISH_LABEL)).findFirst().get();
						for (String name : new String[] {"", "Reports"}) {
							texts.get(0).setText(name);
							result.append(finish.isEnabled()).append(' ');
						}
						shell.close();
					}
				}
			});
			new ActionNewContainerSet(window.getShell(), DocumentModulePlugin.getDefault().getProjectManager().getModelController(project.getProjectUID())).run();
			return result.toString().trim();
		});
		job("requirements", () -> tree(window, "com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1"));
		job("moduleExports", () -> {
			// the export wizards the frame's export wizard offers on the project from the modules' hosts
			final List<String> ids = new ArrayList<>();
			for (Object provider : MainExportWizard.getExportWizardProviders()) {
				for (IWizardDescription wizard : ((IWizardProvider) provider).getWizardDescriptions(ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID()))) {
					if (wizard.getID().contains("requirementsmodule3")) {
						ids.add(wizard.getID());
					}
				}
			}
			java.util.Collections.sort(ids);
			return ids;
		});
		job("moduleImports", () -> wizard(window, project, "com.velrevia.cockpit.menu.file.import", dialog -> {
			// File > Import on the project selected in the navigator: the import wizards it offers
			final List<String> ids = new ArrayList<>();
			for (TableItem item : find(dialog.getShell(), Table.class).getItems()) {
				if (((WizardInformation) item.getData()).getWizardID().contains("requirementsmodule3") || ((WizardInformation) item.getData()).getWizardID().contains("xmladapter")) {
					ids.add(((WizardInformation) item.getData()).getWizardID());
				}
			}
			java.util.Collections.sort(ids);
			return ids.toString();
		}));
		job("details", () -> {
			// the details view on the requirement set and on the document set selected in their views
			final StringBuilder result = new StringBuilder();
			for (String viewID : new String[] {"com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1",
					"com.velrevia.cockpit.documentmodule.client.gui.dataview"}) {
				final Tree tree = find((Control) window.getActivePage().showView(viewID).getSite().getService(MPart.class).getWidget());
				tree.setSelection(tree.getItem(0));
				tree.notifyListeners(SWT.Selection, new Event());
				final Control details = (Control) window.getActivePage().showView("com.velrevia.cockpit.frame.detailsview").getSite().getService(MPart.class).getWidget();
				window.getActivePage().showView(viewID);
				waitFor(() -> false, 1000);
				result.append(texts(details)).append(" | ");
			}
			return result;
		});
		job("searchWithoutLicence", () -> {
			// the search field in the toolbar of the modules' data views on the project
			final StringBuilder result = new StringBuilder();
			for (String viewID : new String[] {"com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1",
					"com.velrevia.cockpit.documentmodule.client.gui.dataview"}) {
				final MPart part = window.getActivePage().showView(viewID).getSite().getService(MPart.class);
				waitFor(() -> false, 500);
				final List<org.eclipse.swt.widgets.Combo> combos = new ArrayList<>();
				if (part.getToolbar() != null) {
					controls((Control) part.getToolbar().getWidget(), org.eclipse.swt.widgets.Combo.class, 0, combos);
				}
				result.append(combos.size()).append(combos.stream().anyMatch(Control::isEnabled) ? " enabled " : " disabled ");
			}
			return result.toString().trim();
		});
		job("deselectAll", () -> {
			// Edit > Deselect all in the requirements view with its requirement set selected
			final IViewPart view = window.getActivePage().showView("com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1");
			final Tree tree = find((Control) view.getSite().getService(MPart.class).getWidget());
			tree.setSelection(tree.getItem(0));
			tree.notifyListeners(SWT.Selection, new Event());
			final int selected = ((IStructuredSelection) view.getSite().getSelectionProvider().getSelection()).size();
			window.getService(IHandlerService.class).executeCommand("com.velrevia.cockpit.menu.edit.deselectall", null);
			return selected + " " + ((IStructuredSelection) view.getSite().getSelectionProvider().getSelection()).size() + " " + tree.getSelectionCount();
		});
		job("projectProperties", () -> {
			// the project's properties dialog (selected in the navigator): its pages
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			navigator.getTreeViewer().setSelection(new StructuredSelection(ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID())), true);
			final StringBuilder shown = new StringBuilder();
			closeDialogs(window, 3000, shown);
			window.getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.properties", null);
			waitFor(() -> shown.length() > 0, 10000);
			return shown;
		});
		job("itemCommandsWithoutLicence", () -> {
			// the requirement set selected in its data view
			final Tree tree = find((Control) window.getActivePage().showView("com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1")
					.getSite().getService(MPart.class).getWidget());
			tree.setSelection(tree.getItem(0));
			tree.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> false, 1000);
			final ICommandService commands = window.getService(ICommandService.class);
			final StringBuilder result = new StringBuilder();
			for (String command : new String[] {"com.velrevia.cockpit.genericmodule.requirementsmodule3.new.requirementSet",
					"com.velrevia.cockpit.genericmodule.requirementsmodule3.new.requirement.in.requirementSet",
					"com.velrevia.cockpit.genericmodule.requirementsmodule3.showhistory", "org.eclipse.ui.edit.delete",
					"com.velrevia.cockpit.documentmodule.new.containerset"}) {
				result.append(commands.getCommand(command).isEnabled()).append(' ');
			}
			// the document set selected in the Documents view
			final Tree documents = find((Control) window.getActivePage().showView("com.velrevia.cockpit.documentmodule.client.gui.dataview")
					.getSite().getService(MPart.class).getWidget());
			documents.setSelection(documents.getItem(0));
			documents.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> false, 1000);
			for (String command : new String[] {"com.velrevia.cockpit.documentmodule.new.container", "org.eclipse.ui.edit.delete"}) {
				result.append(commands.getCommand(command).isEnabled()).append(' ');
			}
			return result.toString().trim();
		});
		job("requirementContextMenu", () -> {
			// REQ-1 selected in the requirements view, then its context menu (a right click)
			final String requirements = "com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1";
			tree(window, requirements);
			final Tree tree = find((Control) window.getActivePage().findView(requirements).getSite().getService(MPart.class).getWidget());
			tree.setSelection(tree.getItem(0).getItem(0));
			tree.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> false, 1000);
			return tree.getItem(0).getItem(0).getText() + " " + menu(tree.getMenu());
		});
		job("documentProperties", () -> {
			// the document set, its container and its file link selected in the Documents view: Properties
			// (Alt+Enter) is refused without the licence to modify documents; behind that check the
			// properties dialog it would open, with the pages of the providers for the item
			final String documents = "com.velrevia.cockpit.documentmodule.client.gui.dataview";
			tree(window, documents);
			final Tree tree = find((Control) window.getActivePage().findView(documents).getSite().getService(MPart.class).getWidget());
			final StringBuilder result = new StringBuilder();
			for (TreeItem item : new TreeItem[] {tree.getItem(0), tree.getItem(0).getItem(0), tree.getItem(0).getItem(0).getItem(0)}) {
				tree.setSelection(item);
				tree.notifyListeners(SWT.Selection, new Event());
				waitFor(() -> false, 500);
				final String enabled = menu(tree.getMenu()).replaceAll(".*,Properties[^:]*:(\\w+),\\]$", "$1");
				final ICockpitProjectData data = (ICockpitProjectData) item.getData();
				final List<IPropertiesListEntry> providers = new ArrayList<>();
				for (IPropertiesListEntry entry : ExtensionMgr.getDefault().getAllPropertiesProvider()) {
					if (entry.providesPropertiesFor(new ICockpitProjectData[] {data})) {
						providers.add(entry);
					}
				}
				final StringBuilder shown = new StringBuilder();
				closeDialogs(window, 2000, shown);
				CEProperties.openProperties(new CEProperties.Input(data.getProjectUID(), CEProperties.PropertiesMethod.PropertiesDialogue,
						new CEProperties.InputForPropertiesDialogue(List.of(data), providers, providers)), window.getActivePage());
				result.append(item.getText()).append(' ').append(enabled).append(' ').append(shown).append(" | ");
			}
			return result;
		});
		job("selectLinkedContainer", () -> {
			// the container linked to the model element selected in the Documents view: nothing in the client's log
			final String documents = "com.velrevia.cockpit.documentmodule.client.gui.dataview";
			tree(window, documents);
			final Tree tree = find((Control) window.getActivePage().findView(documents).getSite().getService(MPart.class).getWidget());
			final java.nio.file.Path log = Paths.get(LogFileAppender.getInstanceIfInitialized().getLogFileName());
			final long before = Files.size(log);
			tree.setSelection(tree.getItem(0).getItem(0));
			tree.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> false, 2000);
			return tree.getItem(0).getItem(0).getText() + " [" + new String(Files.readAllBytes(log), java.nio.charset.StandardCharsets.UTF_8).substring((int) before) + "]";
		});
		job("filter", () -> {
			// the filter button in the Documents view's toolbar; in the dialog the first text filter
			// (the container name) set to a name no container has, then OK
			final String documents = "com.velrevia.cockpit.documentmodule.client.gui.dataview";
			final String before = tree(window, documents);
			Display.getDefault().timerExec(2000, () -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != window.getShell() && shell.isVisible()) {
						final List<Tree> trees = new ArrayList<>();
						final List<ScrolledComposite> values = new ArrayList<>();
						final List<Text> texts = new ArrayList<>();
						final List<Button> buttons = new ArrayList<>();
						controls(shell, Tree.class, SWT.CHECK, trees);
						controls(shell, ScrolledComposite.class, 0, values);
						controls(shell, Button.class, SWT.PUSH, buttons);
						for (TreeItem item : trees.get(0).getItems()) {
							if (item.getData() instanceof StringValueFilterItem && texts.isEmpty()) {
								final Event event = new Event();
								event.item = item;
								trees.get(0).notifyListeners(SWT.Selection, event);
								controls(values.get(0).getContent(), Text.class, 0, texts);
							}
						}
						texts.get(0).setText("Reports");
						texts.get(0).notifyListeners(SWT.FocusOut, new Event());
						buttons.stream().filter(b -> b.getText().equals(IDialogConstants.OK_LABEL)).findFirst().get().notifyListeners(SWT.Selection, new Event());
					}
				}
			});
			for (IContributionItem item : window.getActivePage().findView(documents).getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getStyle() == IAction.AS_CHECK_BOX) {
					((ToolItem) ((ActionContributionItem) item).getWidget()).setSelection(true);
					((ActionContributionItem) item).getWidget().notifyListeners(SWT.Selection, new Event());
				}
			}
			return before + " " + tree(window, documents);
		});
		job("linkView", () -> {
			// the model element selected in the model element view, then the link view
			final String shown = tree(window, "com.velrevia.cockpit.frame.uniqueelementsview");
			final Tree elements = find((Control) window.getActivePage().findView("com.velrevia.cockpit.frame.uniqueelementsview").getSite().getService(MPart.class).getWidget());
			elements.setSelection(elements.getItem(0));
			elements.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> false, 1000);
			return shown + " " + tree(window, "de.welreren.fmca.frame.client.gui.links.LinkView");
		});
		job("jiraConfiguration", () -> {
			// the project's properties (the project selected in the navigator): the Jira adapter's page
			// shows the stored configuration; another component and OK; what the client logs then,
			// and the component read back
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			navigator.getTreeViewer().setSelection(new StructuredSelection(ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID())), true);
			final java.nio.file.Path log = Paths.get(LogFileAppender.getInstanceIfInitialized().getLogFileName());
			final long before = Files.size(log);
			final StringBuilder shown = new StringBuilder();
			Display.getDefault().timerExec(3000, () -> {
				final Shell dialog = dialog(window);
				final Tree pages = find(dialog);
				for (TreeItem page : pages.getItems()) {
					if (page.getText().equals("!ConfigurationPage.Name!")) {
						pages.setSelection(page);
						final Event event = new Event();
						event.item = page;
						pages.notifyListeners(SWT.Selection, event);
					}
				}
				shown.append(textAfter(dialog, "!ConfigurationPage.URL.Label!:").getText()).append(' ');
				textAfter(dialog, "!ConfigurationPage.Component.Label!:").setText("Web");
				press(dialog, IDialogConstants.OK_LABEL);
			});
			closeDialogs(window, 6000, shown);
			window.getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.properties", null);
			waitFor(() -> false, 7000);
			final String logged = new String(Files.readAllBytes(log), java.nio.charset.StandardCharsets.UTF_8).substring((int) before);
			return shown.toString().trim() + " [" + java.util.Arrays.stream(logged.split("\n")).filter(l -> l.contains("GeneralConfigurationPage") || l.contains("EXPermissionDenied"))
					.collect(java.util.stream.Collectors.joining(" ")) + "] " + com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration.getConfiguration(
					project.getConfigurationManager().getConfigurationValue("qualitycenteradapter")).getComponent();
		});
		job("jiraExport", () -> {
			// File > Export on the project: the Jira export of requirements with the stored configuration,
			// on its login page the user with a wrong and then with the right password, Finish; the
			// message shown at the end
			final StringBuilder result = new StringBuilder();
			for (String password : new String[] {"wrong", "jira"}) {
				final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
				navigator.getTreeViewer().setSelection(new StructuredSelection(ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID())), true);
				final StringBuilder shown = new StringBuilder();
				Display.getDefault().timerExec(2000, () -> {
					final Shell wizard = dialog(window);
					final List<org.eclipse.swt.widgets.Table> tables = new ArrayList<>();
					controls(wizard, org.eclipse.swt.widgets.Table.class, 0, tables);
					final org.eclipse.swt.widgets.Table wizards = tables.get(0);
					for (int i = 0; i < wizards.getItemCount(); i++) {
						if (wizards.getItem(i).getText().contains("QCExportWizard")) {
							wizards.setSelection(i);
							wizards.notifyListeners(SWT.Selection, new Event());
						}
					}
					press(wizard, IDialogConstants.NEXT_LABEL);
					textAfter(wizard, "!QCExportWizard.QCLoginPage.Username.Label!:").setText("jira");
					textAfter(wizard, "!QCExportWizard.QCLoginPage.Password.Label!:").setText(password);
					// the message the export ends with, noted and closed
					Display.getDefault().timerExec(2000, () -> {
						for (Shell shell : Display.getDefault().getShells()) {
							if (shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
								shown.append(shell.getText()).append(':').append(texts(shell));
								shell.close();
							}
						}
					});
					press(wizard, IDialogConstants.FINISH_LABEL);
				});
				window.getService(IHandlerService.class).executeCommand("com.velrevia.cockpit.menu.file.export", null);
				waitFor(() -> false, 1000);
				result.append(shown).append(" | ");
			}
			return result;
		});
		job("excelExport", () -> wizard(window, project, "com.velrevia.cockpit.menu.file.export", dialog -> {
			// the requirements' Excel export into a workbook (ModuleProjectJobsTest reads it), before the
			// import adds REQ-3
			choose(dialog, "com.velrevia.cockpit.genericmodule.exceladapter.exporter.requirementsmodule3.requirement");
			find((Control) dialog.getCurrentPage().getControl(), Text.class).setText(FILES.resolve("exported.xls").toString());
			return answered(() -> press(dialog, IDialogConstants.FINISH_LABEL));
		}));
		job("excelImport", () -> wizard(window, project, "com.velrevia.cockpit.menu.file.import", dialog -> {
			// the requirements' Excel import with the workbook: its mapping page, the error for two
			// columns on one attribute, then Finish with the columns on their attributes
			choose(dialog, "com.velrevia.cockpit.genericmodule.exceladapter.importer.requirementsmodule3.requirement");
			find((Control) dialog.getCurrentPage().getControl(), Text.class).setText(FILES.resolve("requirements.xls").toString());
			press(dialog, IDialogConstants.NEXT_LABEL);
			final StringBuilder result = new StringBuilder(dialog.getCurrentPage().getClass().getSimpleName());
			final Table mapping = find((Control) dialog.getCurrentPage().getControl(), Table.class);
			final List<Combo> targets = new ArrayList<>();
			controls(mapping, Combo.class, 0, targets);
			for (int i = 0; i < mapping.getItemCount(); i++) {
				result.append(' ').append(mapping.getItem(i).getText(0)).append('>').append(targets.get(i).getText());
			}
			// the ID column onto the Name attribute, as the Name column is
			final Combo id = targets.get(0);
			final String idTarget = id.getText();
			id.select(java.util.Arrays.asList(id.getItems()).indexOf("Name"));
			id.notifyListeners(SWT.Selection, new Event());
			result.append(" | ").append(dialog.getCurrentPage().getErrorMessage()).append(' ').append(dialog.getCurrentPage().getWizard().canFinish());
			id.select(java.util.Arrays.asList(id.getItems()).indexOf(idTarget));
			id.notifyListeners(SWT.Selection, new Event());
			result.append(" | ").append(dialog.getCurrentPage().getErrorMessage()).append(' ').append(dialog.getCurrentPage().getWizard().canFinish());
			return result.append(" | ").append(answered(() -> press(dialog, IDialogConstants.FINISH_LABEL))).toString();
		}) + " " + requirements(project));
		job("xmlImport", () -> wizard(window, project, "com.velrevia.cockpit.menu.file.import", dialog -> {
			// the CRM documentation module's XML import with a folder of two applets
			choose(dialog, "com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter.importer.crmdocumentationmodule.folder");
			find((Control) dialog.getCurrentPage().getControl(), Text.class).setText(FILES.resolve("crm.xml").toString());
			return answered(() -> press(dialog, IDialogConstants.FINISH_LABEL));
		}));
		job("unlinkedRequirement", () -> {
			// REQ-1 dropped on the model element Check order, as the plan editor's drop links them (the
			// link is saved with the local changes), then that link deleted in the link view (behind its
			// licence check); the project closed without a commit and opened again: the elements REQ-1
			// is linked to each time, and the dialogs shown on the deletion
			final String requirement = "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement";
			final String linkType = GMLinkTypeHelper_Shared.getDefault("requirementsmodule3").getModelElementLinkTypeID(requirement);
			final Callable<String> linked = () -> {
				final IModelController requirements = GenericModulePlugin.getDefault().getProjectManager("requirementsmodule3").getModelController(project.getProjectUID());
				final List<String> elements = new ArrayList<>();
				requirements.getLinkableObjects(requirements.getItem(requirement, "module-REQ-1"), linkType).forEach(e -> elements.add(((IUniqueElement) e).getElementName()));
				return elements.toString();
			};
			final IModelController requirements = GenericModulePlugin.getDefault().getProjectManager("requirementsmodule3").getModelController(project.getProjectUID());
			final IModuleData login = requirements.getItem(requirement, "module-REQ-1");
			requirements.executeTransaction(() -> requirements.createLink("Check-order", login, linkType));
			final String dropped = linked.call();
			final String shown = answered(() -> requirements.executeTransaction(() -> requirements.deleteLink("Check-order", login.getUID(), linkType)));
			final String deleted = linked.call();
			final ProjectAgent agent = ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID());
			agent.close(window.getShell());
			agent.open(false, false, window.getActivePage());
			return dropped + " " + deleted + " [" + shown + "] " + linked.call();
		});
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/** A wizard step on the open wizard dialog; returns what the step shows. */
	interface WizardStep {
		String run(WizardDialog dialog) throws Exception;
	}

	/**
	 * Runs the command (File > Import or Export) on the project selected in the navigator; once its
	 * wizard shows, STEP runs on it, and the wizard is closed if still open.
	 */
	static String wizard(IWorkbenchWindow window, ProjectAgent project, String commandID, WizardStep step) throws Exception {
		final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
		navigator.getTreeViewer().setSelection(new StructuredSelection(ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID())), true);
		final String[] shown = {null};
		Display.getDefault().timerExec(1000, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
						try {
							shown[0] = step.run((WizardDialog) shell.getData());
						} catch (Throwable e) {
							shown[0] = "FAIL " + e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 4));
						}
						if (!shell.isDisposed()) {
							shell.close();
						}
						return;
					}
				}
				if (this.tries++ < 60) {
					Display.getDefault().timerExec(500, this);
				}
			}
		});
		window.getService(IHandlerService.class).executeCommand(commandID, null);
		waitFor(() -> shown[0] != null, 60000);
		return shown[0];
	}

	/** The requirements of the project's requirements module: their labels and descriptions. */
	static List<String> requirements(ProjectAgent project) {
		final List<String> labels = new ArrayList<>();
		for (Object item : GenericModulePlugin.getDefault().getProjectManager("requirementsmodule3").getModelController(project.getProjectUID())
				.getAllItems("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement")) {
			labels.add(((IModuleData) item).getDisplayRepresentation() + ": " + ((IModuleData) item).getAttribute("description").getDisplayStringRepresentation());
		}
		java.util.Collections.sort(labels);
		return labels;
	}

	/** Selects the wizard of the ID on the selection page, as a click on its entry does, and presses Next. */
	static void choose(WizardDialog dialog, String wizardID) {
		final Table wizards = find((Control) dialog.getCurrentPage().getControl(), Table.class);
		for (TableItem item : wizards.getItems()) {
			if (((WizardInformation) item.getData()).getWizardID().equals(wizardID)) {
				wizards.setSelection(item);
				final Event event = new Event();
				event.item = item;
				wizards.notifyListeners(SWT.Selection, event);
			}
		}
		press(dialog, IDialogConstants.NEXT_LABEL);
	}

	static void press(WizardDialog dialog, String label) {
		final List<Button> buttons = new ArrayList<>();
		controls(dialog.getShell(), Button.class, SWT.PUSH, buttons);
		buttons.stream().filter(b -> b.getText().equals(label)).findFirst().get().notifyListeners(SWT.Selection, new Event());
	}

	/** Runs PRESS; the dialogs it opens are read and closed (a question is answered No). Returns their titles and texts. */
	static String answered(Runnable press) {
		final Shell[] before = Display.getDefault().getShells();
		final StringBuilder shown = new StringBuilder();
		final Runnable answer = new Runnable() {
			public void run() {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.isVisible() && !java.util.Arrays.asList(before).contains(shell) && !(shell.getData() instanceof ProgressMonitorDialog)) {
						shown.append(shell.getText()).append(": ").append(texts(shell));
						// the problems a problems dialog lists: consequence and cause
						final List<Table> problems = new ArrayList<>();
						controls(shell, Table.class, 0, problems);
						for (Table table : problems) {
							for (TableItem item : table.getItems()) {
								shown.append('[').append(item.getText(0)).append(" / ").append(item.getText(1)).append(']');
							}
						}
						shown.append(' ');
						shell.close();
					}
				}
				Display.getDefault().timerExec(1000, this);
			}
		};
		Display.getDefault().timerExec(1000, answer);
		try {
			press.run();
		} finally {
			Display.getDefault().timerExec(-1, answer);
		}
		return shown.toString().trim();
	}

	/** The first control of the type under the control. */
	static <T extends Control> T find(Control control, Class<T> type) {
		final List<T> found = new ArrayList<>();
		controls(control, type, 0, found);
		return found.get(0);
	}

	/** Shows the view and returns the items of its tree, once it has some (at most 10 seconds). */
	static String tree(IWorkbenchWindow window, String viewID) throws Exception {
		final Control control = (Control) window.getActivePage().showView(viewID).getSite().getService(MPart.class).getWidget();
		final Tree[] tree = {null};
		waitFor(() -> (tree[0] = find(control)) != null && tree[0].getItemCount() > 0, 10000);
		if (tree[0] == null) {
			return "no tree";
		}
		expand(tree[0], tree[0].getItems());
		return "[" + items(tree[0].getItems()) + "]";
	}

	/** Expands the items as a click on their expanders does. */
	static void expand(Tree tree, TreeItem[] items) {
		for (TreeItem item : items) {
			final Event event = new Event();
			event.item = item;
			tree.notifyListeners(SWT.Expand, event);
			item.setExpanded(true);
			expand(tree, item.getItems());
		}
	}

	/** The controls of the type (and of the style, if not 0) in the tree under the control. */
	static <T extends Control> void controls(Control control, Class<T> type, int style, List<T> found) {
		if (type.isInstance(control) && (style == 0 || (control.getStyle() & style) != 0)) {
			found.add(type.cast(control));
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				controls(child, type, style, found);
			}
		}
	}

	/** The texts of the labels, texts and styled texts under the control. */
	static String texts(Control control) {
		final StringBuilder text = new StringBuilder();
		if (control instanceof org.eclipse.swt.widgets.Label && !((org.eclipse.swt.widgets.Label) control).getText().isEmpty()) {
			text.append(((org.eclipse.swt.widgets.Label) control).getText()).append(';');
		} else if (control instanceof Text) {
			text.append(((Text) control).getText()).append(';');
		} else if (control instanceof org.eclipse.swt.custom.StyledText) {
			text.append(((org.eclipse.swt.custom.StyledText) control).getText()).append(';');
		} else if (control instanceof org.eclipse.swt.widgets.Link) {
			text.append(((org.eclipse.swt.widgets.Link) control).getText()).append(';');
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text.append(texts(child));
			}
		}
		return text.toString();
	}

	static Tree find(Control control) {
		if (control instanceof Tree && !control.isDisposed() && control.isVisible()) {
			return (Tree) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			final Tree found = find(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text after the label (or the first one in the composite after it) under the control. */
	static Text textAfter(Composite composite, String label) {
		final Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof org.eclipse.swt.widgets.Label && ((org.eclipse.swt.widgets.Label) children[i]).getText().equals(label)) {
				final List<Text> texts = new ArrayList<>();
				controls(children[i + 1], Text.class, 0, texts);
				return texts.get(0);
			} else if (children[i] instanceof Composite) {
				final Text found = textAfter((Composite) children[i], label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog shown over the window. */
	static Shell dialog(IWorkbenchWindow window) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				return shell;
			}
		}
		return null;
	}

	/** Presses the push button of the label in the dialog. */
	static void press(Shell dialog, String label) {
		final List<Button> buttons = new ArrayList<>();
		controls(dialog, Button.class, SWT.PUSH, buttons);
		buttons.stream().filter(b -> b.getText().equals(label)).findFirst().get().notifyListeners(SWT.Selection, new Event());
	}

	/** After MILLIS closes the dialogs over the window, noting the items of their trees (a properties dialog's pages). */
	static void closeDialogs(IWorkbenchWindow window, int millis, StringBuilder shown) {
		Display.getDefault().timerExec(millis, () -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell != window.getShell() && shell.isVisible()) {
					final List<Tree> trees = new ArrayList<>();
					controls(shell, Tree.class, 0, trees);
					for (Tree tree : trees) {
						shown.append('[').append(items(tree.getItems())).append(']');
					}
					shell.close();
				}
			}
		});
	}

	/** The items of the menu as it is shown ("text:enabled", a submenu's items in brackets after it). */
	static String menu(org.eclipse.swt.widgets.Menu menu) {
		menu.notifyListeners(SWT.Show, new Event());
		final StringBuilder text = new StringBuilder("[");
		for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
			if ((item.getStyle() & SWT.SEPARATOR) == 0) {
				text.append(item.getText()).append(':').append(item.isEnabled()).append(item.getMenu() != null ? menu(item.getMenu()) : "").append(',');
			}
		}
		menu.notifyListeners(SWT.Hide, new Event());
		return text.append(']').toString();
	}

	private static String items(TreeItem[] items) {
		final StringBuilder text = new StringBuilder();
		for (TreeItem item : items) {
			text.append(item.getText()).append(item.getItemCount() > 0 ? "(" + items(item.getItems()) + ")" : "").append(',');
		}
		return text.toString();
	}

	/** Runs the event loop until the condition holds, at most MILLIS. */
	private static void waitFor(BooleanSupplier condition, long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().timerExec(100, () -> { });
				Display.getDefault().sleep();
			}
		}
	}

	private void job(String job, Callable<Object> run) {
		try {
			this.lines.add(job + " " + String.valueOf(run.call()).replaceAll("\\s+", " "));
		} catch (Throwable e) {
			this.lines.add(job + " FAIL " + e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 4)));
		}
	}
}
