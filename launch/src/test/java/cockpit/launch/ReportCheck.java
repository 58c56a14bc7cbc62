package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planview.agent.PlanExporterAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs inside the started client (from a test bundle ReportWritersTest adds): once the workbench
 * window is open, makes one report per report type the way the report wizard's action does (a
 * ReportJob with the built-in PersonalArchitect template and the type's built-in output template,
 * run by the report type's generator), a report from a template with a Velocity error, and one
 * through the console command "report" in a cockpit script, into the directory "reports" beside the
 * file named by the system property cockpit.check.result; writes what came out to that file and
 * closes the workbench.
 * The project is test data: sections, plans and model elements behind IDocGeneratorProjectAgent.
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
			run(window.getActivePage(), dir);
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

	void run(final IWorkbenchPage page, final Path dir) throws Exception {
		// the project is known to the client as a project of its (standalone) server
		final ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		if (projectMgr.getProjectAgent(PROJECT_UID) == null) {
			projectMgr.configureProject(projectMgr.getConfiguredServerConnections().iterator().next().getServerID(), PROJECT_UID, PROJECT_NAME);
		}
		final IDocGeneratorProjectAgent projectAgent = projectAgent(planFile(dir));
		IReportTemplate personalArchitect = null;
		for (IReportTemplate template : projectAgent.getBuiltInReportTemplates(Locale.ENGLISH)) {
			if (TEMPLATE_UID.equals(template.getUID())) {
				personalArchitect = template;
			}
		}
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
		// the console command "report", as the scripting console runs a script
		// (a report of the project is for an open project: licence-gated; this one is tied to none)
		final File script = write(dir, "console.xml", "<script><report reporttype=\"NO_OUTPUT\" reporttemplate=\""
				+ write(dir, "console.rpttpl", "## targetType = docbook\n<book><title>$outputFormatId report</title></book>\n") + "\"/>"
				+ "<report reporttype=\"NO_OUTPUT\" reporttemplate=\"" + dir.resolve("broken.rpttpl") + "\" continueInCaseOfError=\"true\"/></script>\n");
		final ScriptInterpreter interpreter = ScriptInterpreter.createScriptInterpreter(script, dir.resolve("consolelog").toFile(),
				new ScriptCommandContext(null, page, new NullProgressMonitor()));
		try {
			interpreter.executeCommands();
			lines.add("console OK " + interpreter.getCreatedLogFile());
		} catch (Exception e) {
			lines.add("console ERROR " + e.getMessage());
		}
		lines.add("analyseview " + (page.findView("com.velrevia.cockpit.docgen.writer.analyseview") != null));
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

	/**
	 * A project of one section with one plan of two model elements, and report types, formats,
	 * generators and built-in templates from the frame's DocGeneratorManager, as the project agent
	 * of an open project gives them.
	 */
	static IDocGeneratorProjectAgent projectAgent(final File planFile) {
		final DocGeneratorManager manager = new DocGeneratorManager();
		final ISection root = data(ISection.class, "getUID", "root", "getSectionName", "", "getDescription", "");
		final ISection section = data(ISection.class, "getUID", "section1", "getSectionName", SECTION_NAME, "getDescription",
				"The section of the sales department.");
		final IPlan plan = data(IPlan.class, "getUID", "plan1", "getPlanName", PLAN_NAME, "getDescription", "How an order is handled.",
				"getPlantypeUID", "bpre.epc");
		final List<IUniqueElement> elements = new ArrayList<>();
		for (int i = 0; i < ELEMENT_NAMES.length; i++) {
			elements.add(data(IUniqueElement.class, "getUID", "element" + i, "getElementName", ELEMENT_NAMES[i], "getDescription", "",
					"getElementTypeID", "function"));
		}
		final ICockpitProject project = data(ICockpitProject.class, "getUID", PROJECT_UID, "getName", PROJECT_NAME, "getDescription",
				"A project for the report writers.", "getLanguage", "en");
		return (IDocGeneratorProjectAgent) Proxy.newProxyInstance(ReportCheck.class.getClassLoader(), new Class<?>[] { IDocGeneratorProjectAgent.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getProject":
						return project;
					case "getProjectName":
						return PROJECT_NAME;
					case "getProjectDescription":
						return "A project for the report writers.";
					case "getProjectUID":
						return PROJECT_UID;
					case "getProjectLocale":
						return Locale.ENGLISH;
					case "getLanguageID":
						return "en";
					case "getRootSection":
						return root;
					case "getSection":
						return "section1".equals(args[0]) ? section : "root".equals(args[0]) ? root : null;
					case "getPlan":
						return "plan1".equals(args[0]) ? plan : null;
					case "getUniqueElement":
						return elements.stream().filter(e -> e.getUID().equals(args[0])).findFirst().orElse(null);
					case "getAllFolders":
						return new ArrayList<>(List.of(section));
					case "getChildSections":
						return new ArrayList<>(args[0] == root ? List.of(section) : List.of());
					case "getAllPlans":
						return new ArrayList<>(args.length == 1 || args[0] == section ? List.of(plan) : List.of());
					case "getChildPlans":
						return new ArrayList<>(args[0] == section ? List.of(plan) : List.of());
					case "getParent":
						return args[0] == plan ? section : null;
					case "getParentsOfPlan":
						return new ArrayList<>(List.of(section));
					case "getAllUniqueElements":
					case "getRootElementsOfPlan":
						return new ArrayList<>(elements);
					case "getUEForPlan":
						return new ArrayList<>(args[0] == plan ? elements : List.of());
					case "getPlansForUniqueElement":
						return new ArrayList<>(List.of(plan));
					case "getModule":
						return data(IFMCAModule.class, "getModuleID", args[0]);
					case "launchPlanAgent":
						// the plan exporter on the plan's file, as the project's plan agent manager launches it
						final PlanExporterAgent exporter = new PlanExporterAgent(new PlanAgentInput(plan.getUID(), plan.getPlantypeUID(), planFile, null,
								data(IAbstractPlanAgentController.class)));
						((IInternalPlanAgentControllerExtension) args[2]).setPlanAgentExtension(exporter);
						return exporter;
					case "getReportType":
						return DocGeneratorManager.getReportType((String) args[0]);
					case "getReportOutputFormat":
						return DocGeneratorManager.getReportOutputFormat((String) args[0]);
					case "getReportOutputTemplateType":
						return manager.getReportOutputTemplateType((String) args[0]);
					case "getReportGeneratorForReportType":
						return manager.getReportGeneratorForReportType((String) args[0]);
					case "getBuiltInReportTemplates":
						return manager.getBuiltInReportTemplates((Locale) args[0]);
					case "getBuiltInOutputTemplates":
						return manager.getBuiltInOutputTemplates((String) args[0], (Locale) args[1]);
					case "getPossibleReportTypes":
						return DocGeneratorManager.getPossibleReportTypes((IReportTemplate) args[0], (Boolean) args[1]);
					default:
						return empty(method);
					}
				});
	}

	/** The plan's file: an event-driven process chain of the model elements' functions. */
	static File planFile(final Path dir) throws Exception {
		final PlanModelMgr planModelMgr = new PlanModelMgr();
		final PMPlan plan = planModelMgr.create("bpre.epc");
		((IPMPlanRW) plan).setName(PLAN_NAME);
		for (int i = 0; i < ELEMENT_NAMES.length; i++) {
			new TAInsertPlanElements(plan, ActionParameters.DUMMY, PlanFragments.instantiate(planModelMgr, PlanFragments.createDefaultFragment("bpre.epc",
					"bpre.epc.function", PlanFragments.createDefaultArea(new Point(0, 40 * i)), ELEMENT_NAMES[i]), null), null).dodo();
		}
		final File file = dir.resolve("order.bpre").toFile();
		planModelMgr.save(file);
		return file;
	}

	/** Test data: the named getters give the values after them, all else is empty. */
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
			return map.containsKey(method.getName()) ? map.get(method.getName()) : empty(method);
		}));
	}

	static Object empty(final Method method) {
		final Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		} else if (type == int.class || type == long.class || type == short.class || type == byte.class) {
			return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == short.class ? (Object) (short) 0 : (Object) (byte) 0;
		} else if (type == double.class || type == float.class) {
			return type == double.class ? (Object) 0d : (Object) 0f;
		} else if (type.isAssignableFrom(ArrayList.class)) {
			return new ArrayList<>();
		} else if (type.isAssignableFrom(HashMap.class)) {
			return new HashMap<>();
		} else if (Collection.class.isAssignableFrom(type) && type.isAssignableFrom(java.util.HashSet.class)) {
			return new java.util.HashSet<>();
		}
		return null;
	}
}
