package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.PartSite;

/**
 * Runs inside the started client (from a test bundle ReportWritersTest adds, with the
 * client-server proxy and no licence): logs in, opens the test server's project from the
 * navigator and makes its reports through the product's DocGeneratorProjectAgent of the open
 * project: one per report type the way the report wizard's action does (a ReportJob with the
 * built-in PersonalArchitect template and the type's built-in output template, run by the report
 * type's generator), one from a template with a Velocity error, the report wizard's (Project >
 * Generate report) with the proposed and with a chosen file name, a cockpit: link of the Analyse
 * report followed in its view, and a cockpit script of "report", "reqifsync" and "commit"
 * commands, into the directory "reports" beside the file named by the system property
 * cockpit.check.result; writes what came out to that file and closes the workbench.
 */
public class ReportCheck implements IStartup {

	static final String PROJECT_UID = "docgen-project";
	static final String PROJECT_NAME = "Docgen test project";
	static final String SECTION_NAME = "Sales section";
	static final String PLAN_NAME = "Order process";
	static final String[] ELEMENT_NAMES = { "Check order", "Ship goods" };
	static final String TEMPLATE_UID = "Velocity.BuiltIn.PersonalArchitect.English";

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
		// the first start's notes
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		final Path result = Paths.get(System.getProperty("cockpit.check.result"));
		final Path dir = result.resolveSibling("reports");
		try {
			if (Files.exists(dir)) {
				try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
					files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			Files.createDirectories(dir);
			run(window, dir);
		} catch (Throwable t) {
			lines.add("FAIL " + t);
		}
		try {
			Files.write(result, lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		WorkbenchClosing.close();
	}

	void run(final IWorkbenchWindow window, final Path dir) throws Exception {
		final IWorkbenchPage page = window.getActivePage();
		// logged in, the server's project opens from the navigator (a double click)
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		PSCServices.getServiceFacade().login(server, "Administrator", "");
		final ProjectAgent project = ProjectMgr.getProjectMgr().getConfiguredProjects()[0];
		final ProjectView navigator = (ProjectView) page.showView(ProjectView.VIEW_ID);
		page.activate(navigator);
		navigator.getTreeViewer().expandAll();
		navigator.getTreeViewer().setSelection(new StructuredSelection(project), true);
		navigator.open(null);
		waitFor(project::isOpened, 30000);
		lines.add("open " + project.isOpened());
		final IDocGeneratorProjectAgent projectAgent = new DocGeneratorProjectAgent(project);
		IReportTemplate personalArchitect = null;
		for (IReportTemplate template : projectAgent.getBuiltInReportTemplates(Locale.ENGLISH)) {
			if (TEMPLATE_UID.equals(template.getUID())) {
				personalArchitect = template;
			}
		}
		// cockpit: links of an Analyse report, followed in its view (which keeps one report: this
		// one is made first)
		final IReportTemplate links = new FileTemplate(write(dir, "links.rpttpl", "## targetType = docbook\n<article><title>Links</title>\n"
				+ "#foreach( $plan in $project.project.allPlans )\n<para><ulink url=\"$plan.linkForShow\">$plan.name</ulink></para>\n"
				+ "#foreach( $element in $plan.allModelElements )\n<para><ulink url=\"$element.linkForShow\">$element.name</ulink></para>\n#end\n#end\n"
				+ "</article>\n"));
		make(page, dir, projectAgent, links, DocGeneratorManager.getReportType("ANALYSE_DOCUMENT"), "links");
		lines.add("analyseLinks " + follow(window, 0) + " | " + follow(window, 1));

		final IReportTemplate scriptTemplate = new FileTemplate(write(dir, "script.rpttpl", "## targetType = cockpitscript\n"
				+ "<script><report reporttype=\"NO_OUTPUT\" reporttemplate=\"" + write(dir, "names.rpttpl", "## targetType = docbook\n"
						+ "Report of the console: $outputFormatId\n") + "\" output=\"" + dir.resolve("scriptreport.txt") + "\"/></script>\n"));
		for (IReportType reportType : DocGeneratorManager.getAllReportTypes()) {
			final String id = reportType.getID();
			make(page, dir, projectAgent, id.startsWith("COCKPIT_SCRIPT") ? scriptTemplate : personalArchitect, reportType, id);
		}
		// a template with a Velocity error
		final IReportTemplate broken = new FileTemplate(write(dir, "broken.rpttpl", "## targetType = docbook\n"
				+ "<book>\n#foreach( $plan in $project.project.rootPlans )\n$plan.name\n</book>\n"));
		make(page, dir, projectAgent, broken, DocGeneratorManager.getReportType("PLAIN"), "broken");
		lines.add("analyseview " + (page.findView("com.velrevia.cockpit.docgen.writer.analyseview") != null));
		// the view's pages lie in the session's temporary directory, which goes when the client ends
		for (String line : new ArrayList<>(lines)) {
			if (line.startsWith("ANALYSE_DOCUMENT OK ")) {
				final Path pages = Paths.get(line.split(" ")[4]).getParent();
				try (var files = Files.walk(pages)) {
					for (Path file : files.collect(java.util.stream.Collectors.toList())) {
						Files.copy(file, dir.resolve("analyse").resolve(pages.relativize(file).toString()));
					}
				}
			}
		}

		// the report wizard, with the default file system path of the preferences
		VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().setValue("defaultFileSystemPath.Path", dir.toString());
		lines.add("wizard " + wizard(window, navigator, project, null));
		lines.add("wizardChosen " + wizard(window, navigator, project, "chosen.txt"));

		// the console commands "report", "reqifsync" and "commit" on the open project, as the
		// scripting console runs a script
		final String names = "servername=\"" + server.getServerName() + "\" projectname=\"" + PROJECT_NAME + "\" ";
		final File script = write(dir, "console.xml", "<script><report " + names + "reporttype=\"NO_OUTPUT\" reporttemplate=\""
				+ write(dir, "console.rpttpl", "## targetType = docbook\n<book><title>$outputFormatId report</title></book>\n") + "\"/>"
				+ "<report " + names + "reporttype=\"NO_OUTPUT\" reportlanguage=\"de\" reporttemplate=\""
				+ write(dir, "german.rpttpl", "## targetType = docbook\n<book><title>$outputFormatId Bericht</title></book>\n") + "\"/>"
				+ "<report " + names + "reporttype=\"NO_OUTPUT\" reporttemplate=\"" + dir.resolve("broken.rpttpl") + "\" continueInCaseOfError=\"true\"/>"
				+ "<report " + names + "reporttype=\"NO_OUTPUT\" reporttemplate=\"" + dir.resolve("missing.rpttpl") + "\" continueInCaseOfError=\"true\"/>"
				+ "<reqifsync " + names + "logDir=\"" + dir.resolve("reqif") + "\"/>"
				+ "<reqifsync " + names + "scriptfile=\"" + write(dir, "names.js", NAMES_SCRIPT) + "\" logDir=\"" + dir.resolve("reqif") + "\"/>"
				+ "<commit " + names + "commitcomment=\"reqifsync\"/><close " + names + "/></script>\n");
		final ScriptInterpreter interpreter = ScriptInterpreter.createScriptInterpreter(script, dir.resolve("consolelog").toFile(),
				new ScriptCommandContext(null, page, new NullProgressMonitor()));
		try {
			interpreter.executeCommands();
			lines.add("console OK " + interpreter.getCreatedLogFile());
		} catch (Exception e) {
			lines.add("console ERROR " + e.getMessage());
		}
		lines.add("closed " + !project.isOpened());
	}

	/** A script of our own for reqifsync: the project's sections, plans and model elements into logDir/names.txt. */
	static final String NAMES_SCRIPT = "var out = new java.io.PrintWriter(new java.io.File(cockpit.logDir, \"names.txt\"), \"UTF-8\");\n"
			+ "var project = cockpit.project.getProject();\n"
			+ "out.println(\"project \" + project.getName());\n"
			+ "var sections = project.getRootFolders();\n"
			+ "for (var i = 0; i < sections.size(); i++) {\n"
			+ "\tvar plans = sections.get(i).getPlans();\n"
			+ "\tfor (var j = 0; j < plans.size(); j++) {\n"
			+ "\t\tvar elements = plans.get(j).getAllModelElements();\n"
			+ "\t\tfor (var k = 0; k < elements.size(); k++) {\n"
			+ "\t\t\tout.println(sections.get(i).getName() + \"/\" + plans.get(j).getName() + \"/\" + elements.get(k).getName());\n"
			+ "\t\t}\n\t}\n}\n"
			+ "out.close();\n";

	/**
	 * The report wizard as Project > Generate report opens it on the project in the navigator:
	 * the built-in English template and the report type Plain chosen; given a NAME, the file
	 * chooser's button, the name typed into the system's file dialog; Finish, and No to opening
	 * the report. Returns the file name the page showed at Finish and the dialog that followed.
	 */
	private String wizard(final IWorkbenchWindow window, final ProjectView navigator, final ProjectAgent project, final String name) throws Exception {
		final String[] shown = { null, null };
		whenShown(window, shell -> {
			final Tree tree = find(shell, Tree.class);
			for (TreeItem item : tree.getItems()) {
				if (item.getData() instanceof IReportTemplate && TEMPLATE_UID.equals(((IReportTemplate) item.getData()).getUID())) {
					tree.setSelection(item);
					tree.notifyListeners(SWT.Selection, new Event());
				}
			}
			final Combo types = find(shell, Combo.class);
			for (int i = 0; i < types.getItemCount(); i++) {
				if ("PLAIN".equals(((IReportType) types.getData(String.valueOf(i))).getID())) {
					types.select(i);
					types.notifyListeners(SWT.Selection, new Event());
				}
			}
			Text fileName = null;
			for (Text text : all(shell, Text.class)) {
				if ((text.getStyle() & SWT.MULTI) == 0) {
					fileName = text;
				}
			}
			if (name != null) {
				// the system's file dialog opens in the folder of the proposed file
				Display.getDefault().timerExec(3000, () -> type(name));
				fileName.getParent().getChildren()[1].notifyListeners(SWT.Selection, new Event());
			}
			shown[0] = fileName.getText();
			for (Button button : all(shell, Button.class)) {
				if (button.getText().equals(IDialogConstants.FINISH_LABEL)) {
					// once the report is made: No to opening it
					whenShown(window, question -> {
						shown[1] = question.getText();
						for (Button no : all(question, Button.class)) {
							if (no.getText().equals(IDialogConstants.NO_LABEL)) {
								no.notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
						question.close();
					});
					button.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		});
		window.getActivePage().activate(navigator);
		navigator.getTreeViewer().setSelection(new StructuredSelection(project), true);
		window.getService(IHandlerService.class).executeCommand("com.velrevia.cockpit.menu.project.generatedoc", null);
		waitFor(() -> shown[1] != null, 30000);
		return shown[0] + " " + shown[1];
	}

	/**
	 * Clicks the INDEX-th cockpit: link of the page in the Analyse view; returns the link's text,
	 * the title of the editor then active and the name of the item then selected in the window.
	 */
	private String follow(final IWorkbenchWindow window, final int index) {
		final IWorkbenchPage page = window.getActivePage();
		final Browser browser = find((Control) ((PartSite) page.findView("com.velrevia.cockpit.docgen.writer.analyseview").getSite()).getModel().getWidget(),
				Browser.class);
		waitFor(() -> browser.getText().contains("cockpit:"), 10000);
		page.closeAllEditors(false);
		final CockpitSelectionService selection = CockpitSelectionManager.getSelectionService(window.getSelectionService());
		final Object link = browser.evaluate("var link = document.querySelectorAll('a[href^=\"cockpit:\"]')[" + index + "]; link.click(); return link.textContent;");
		waitFor(() -> String.valueOf(link).equals(name(selection.getLastSelection())), 10000);
		return link + ": " + (page.getActiveEditor() == null ? "-" : page.getActiveEditor().getTitle()) + " " + name(selection.getLastSelection());
	}

	private static String name(final IStructuredSelection selection) {
		final Object selected = selection == null ? null : selection.getFirstElement();
		return selected instanceof IPlan ? ((IPlan) selected).getPlanName() : selected instanceof IUniqueElement ? ((IUniqueElement) selected).getElementName() : null;
	}

	/** Runs ACTION on the next dialog that shows (other than the window and a progress dialog), once; returns the watch, to cancel. */
	private static Runnable whenShown(final IWorkbenchWindow window, final java.util.function.Consumer<Shell> action) {
		final Runnable watch = new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != window.getShell() && shell.isVisible() && !(shell.getData() instanceof ProgressMonitorDialog)) {
						action.accept(shell);
						return;
					}
				}
				if (this.tries++ < 60) {
					Display.getDefault().timerExec(500, this);
				}
			}
		};
		Display.getDefault().timerExec(1000, watch);
		return watch;
	}

	/** Types into the focused window (the system's file dialog) what the keyboard gives: Ctrl+A, the text, then Enter. */
	private static void type(final String text) {
		key(SWT.CTRL, 'a', 0);
		for (char c : text.toCharArray()) {
			key(0, c, 0);
		}
		Display.getDefault().timerExec(1000, () -> key(0, SWT.CR, SWT.CR));
	}

	private static void key(final int modifier, final char character, final int keyCode) {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			final Event event = new Event();
			event.type = type;
			event.keyCode = modifier;
			if (modifier != 0 && type == SWT.KeyDown) {
				Display.getDefault().post(event);
			}
			event.character = character;
			event.keyCode = keyCode;
			Display.getDefault().post(event);
			event.character = 0;
			event.keyCode = modifier;
			if (modifier != 0 && type == SWT.KeyUp) {
				Display.getDefault().post(event);
			}
		}
	}

	/** The controls of the type under the control, depth first. */
	static <T extends Control> List<T> all(final Control control, final Class<T> type) {
		final List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			found.addAll(all(child, type));
		}
		return found;
	}

	static <T extends Control> T find(final Control control, final Class<T> type) {
		final List<T> found = all(control, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Runs the event loop until the condition holds, at most MILLIS. */
	private static void waitFor(final BooleanSupplier condition, final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
	}

	/** One report, as DocGenerationAction makes it once the wizard has filled the job. */
	private void make(final IWorkbenchPage page, final Path dir, final IDocGeneratorProjectAgent projectAgent, final IReportTemplate template,
			final IReportType reportType, final String name) {
		final ReportJob job = new ReportJob(projectAgent);
		job.setReportTemplate(template);
		job.setReportType(reportType);
		final String outputTemplateType = reportType.getRequiredOutputTemplateTypeID();
		if (outputTemplateType != null) {
			for (IReportOutputTemplate outputTemplate : projectAgent.getBuiltInOutputTemplates(outputTemplateType, Locale.ENGLISH)) {
				job.setOutputTemplate(outputTemplate);
			}
			if (job.getOutputTemplate() == null) {
				// none built in (the Analyse style sheet): one the user made from the HTML one
				for (IReportOutputTemplate html : projectAgent.getBuiltInOutputTemplates("HTML_DOCUMENT", Locale.ENGLISH)) {
					job.setOutputTemplate(data(IReportOutputTemplate.class, "getUID", "css", "getName", "Analysis style", "getDescription", "",
							"getReportOutputTemplateTypeID", outputTemplateType, "getFile", html.getFile()));
				}
			}
		}
		final ReportResultFileType fileType = job.getReportFileType();
		final IReportOutputFormat format = projectAgent.getReportOutputFormat(reportType.getOutputFormat(template));
		final String extension = format == null ? null : format.getReportFileExtension();
		final Path reportFile = dir.resolve(fileType == ReportResultFileType.FILE && extension != null ? name + "." + extension : name);
		job.setReportFileName(reportFile.toString());
		try {
			// the wizard creates the directory of the result
			Files.createDirectories(fileType == ReportResultFileType.DIRECTORY ? reportFile : dir);
			final IFrameDocGenerator generator = projectAgent.getReportGeneratorForReportType(reportType.getID());
			generator.executeReportJob(job, page);
			lines.add(name + " OK " + fileType + " " + job.getReportFilename() + " " + job.getReportMainFileName());
		} catch (ReportGenerationException e) {
			lines.add(name + " ERROR " + e.getTitle() + " | " + e.getMessage().replace('\n', ' '));
			trace(dir, name, e);
		} catch (Throwable t) {
			trace(dir, name, t);
			lines.add(name + " FAIL " + t);
		}
	}

	/** The stack trace of a failed report, for the reader of the test's output. */
	private static void trace(final Path dir, final String name, final Throwable t) {
		final java.io.StringWriter trace = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(trace));
		try {
			write(dir, name + ".trace", trace.toString());
		} catch (IOException e) {
			// the result line tells of the failure
		}
	}

	private static File write(final Path dir, final String name, final String text) throws IOException {
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	/** A template from a file, handed out as a copy (the engine deletes the file it merged). */
	static class FileTemplate implements IReportTemplate {

		private final File file;

		FileTemplate(final File file) {
			this.file = file;
		}

		@Override
		public String getUID() {
			return this.file.getName();
		}

		@Override
		public String getName() {
			return this.file.getName();
		}

		@Override
		public String getDescription() {
			return "";
		}

		@Override
		public List<String> getIDsOfFilteringModules() {
			return Collections.emptyList();
		}

		@Override
		public File getReportFile() {
			try {
				final File copy = File.createTempFile("template", ".rpttpl");
				Files.copy(this.file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				return copy;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/** Test data: the named getters give the values after them, all else null. */
	static <T> T data(final Class<T> type, final Object... values) {
		final Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < values.length; i += 2) {
			map.put((String) values[i], values[i + 1]);
		}
		return type.cast(Proxy.newProxyInstance(ReportCheck.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("equals")) {
				return proxy == args[0];
			} else if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (method.getName().equals("toString")) {
				return type.getSimpleName() + map;
			}
			return map.get(method.getName());
		}));
	}
}
