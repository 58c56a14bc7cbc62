/*
 * Runs module jobs that need no project inside the started client, with the same startup as the
 * migrated-dump check: the check waits for the workbench window, its page and the frame's
 * initialized preference, then closes other visible shells. The jobs run in order: the documents
 * view, each entry of MODULES with its relation graph views, the import and export wizard hosts,
 * the CRM importer, and two preference pages. Each job adds "name result" or "name FAIL throwable"
 * to the shared `lines` list, which is written to the file named by cockpit.check.result before
 * the workbench closes.
 */
package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.genericmodule.client.exceladapter.exporter.ExcelExportPreferencePage;
import com.velrevia.cockpit.modulelib2.client.DataViewAppearancePreferencePage;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AbstractImporterManager;

/**
 * Runs inside the started client (from a test bundle ModuleJobsTest adds, with the standalone
 * server proxy and no licence): once the workbench window is open, opens the perspective and the
 * data view of the document module and of each concrete generic module with its relation graph
 * views, creates the modules' import and export wizard hosts as the frame does and stores the
 * modules' preference pages; writes one line "JOB RESULT" per job to the file named by the
 * system property cockpit.check.result and closes the workbench.
 */
public class ModuleJobsCheck implements IStartup {

	/**
	 * Each id gives the perspective id module + ".perspective" and the id of its table-tree data
	 * view. ModuleJobsTest goes through the same array.
	 */
	static final String[] MODULES = {"changedocumentationmodule", "crmdocumentationmodule", "documentcontentmodule", "issuemodule2",
			"organisationalmanualmodule", "organisationmodule", "reportdesignermodule", "requirementsmodule3", "swotmodule"};

	/**
	 * Holds one entry per job in call order and is written once at the end of check.
	 */
	private final List<String> lines = new ArrayList<>();

	@Override
	public void earlyStartup() {
		// earlyStartup runs off the UI thread, so the check is queued on the display.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			// The check retries every 500 ms with no limit until the window, its page and the
			// preference are all ready.
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// Other visible shells are closed so that only the workbench window stays in front of the
		// jobs.
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		job("documents", () -> open(window, "com.velrevia.cockpit.module.documents.perspective", "com.velrevia.cockpit.documentmodule.client.gui.dataview"));
		for (String module : MODULES) {
			job(module, () -> {
				// The result starts with open's text, for example "swotmodule.perspective <view
				// class> [col1,col2,]".
				final StringBuilder result = new StringBuilder(open(window, module + ".perspective",
						"com.velrevia.cockpit.genericmodule." + module + ".TableTreeDataView.TableTreeDataView-1"));
				// Every view contribution whose id has the module's RelationGraphView prefix is
				// shown, and its class's simple name is appended. The test expects six of these
				// for crmdocumentationmodule.
				for (IConfigurationElement view : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.views")) {
					final String id = view.getAttribute("id");
					if (id != null && id.startsWith("com.velrevia.cockpit.genericmodule." + module + ".RelationGraphView.")) {
						result.append(' ').append(window.getActivePage().showView(id).getClass().getSimpleName());
					}
				}
				// The builder is turned into text by the string concatenation in job.
				return result;
			});
		}
		job("wizardHosts", () -> {
			final StringBuilder result = new StringBuilder();
			for (String point : new String[] {"importwizards", "exportwizards"}) {
				int created = 0;
				// Import contributions name their class in "wizard", and export contributions in
				// "wizardProvider".
				final String attribute = point.equals("importwizards") ? "wizard" : "wizardProvider";
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.velrevia.cockpit.frame.client", point)) {
					// Only contributions whose class value names a ModuleSpecification_ argument
					// are counted. String.valueOf turns a missing attribute into "null", so such a
					// contribution is skipped instead of throwing.
					if (String.valueOf(element.getAttribute(attribute)).contains(":ModuleSpecification_")) {
						// Creating the object is the check itself: an exception here fails the
						// whole wizardHosts job. Counts for the two points come out as, for
						// example, "9 9".
						element.createExecutableExtension(attribute);
						created++;
					}
				}
				result.append(created).append(' ');
			}
			return result.toString().trim();
		});
		job("crmImporters", () -> {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.velrevia.cockpit.frame.client", "importwizards")) {
				if (element.getAttribute("wizard").endsWith(":ModuleSpecification_crmdocumentationmodule")) {
					final AbstractImporterManager importers = (AbstractImporterManager) element.createExecutableExtension("wizard");
					// This returns the importer manager's answer for the Excel applet importer id.
					// "none" is returned only when no CRM import contribution exists.
					return importers.isUsingAttributeMapping("com.velrevia.cockpit.genericmodule.exceladapter.importer.crmdocumentationmodule.applet");
				}
			}
			return "none";
		});
		job("dataViewPreference", () -> {
			final StringBuilder result = new StringBuilder();
			// Storing twice with the box toggled each time records the value after each store. The
			// test accepts "always prompt" or "prompt always", that is, two different values.
			for (int i = 0; i < 2; i++) {
				storeWithCheckBoxToggled(window, new DataViewAppearancePreferencePage(), false);
				result.append(ModuleLib2Plugin.getDefault().getPreferenceStore().getString(ModuleLib2Plugin.PREF_PROMPT_WHEN_LINKING)).append(' ');
			}
			return result.toString().trim();
		});
		job("excelExportPreference", () -> {
			storeWithCheckBoxToggled(window, new ExcelExportPreferencePage(), true);
			return FramePlugin.getDefault().getPreferenceStore().getString(ExcelExportPreferencePage.STORE_KEY_OPEN_EXCEL_EXPORT);
		});
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/**
	 * Shows the perspective and the view in it: the perspective shown, the view's class and the
	 * columns of its tree.
	 */
	static String open(IWorkbenchWindow window, String perspective, String viewID) throws Exception {
		// The perspective id is read back from the page after showing it, so the result shows
		// which perspective is actually active.
		PlatformUI.getWorkbench().showPerspective(perspective, window);
		final IWorkbenchPage page = window.getActivePage();
		final IViewPart view = page.showView(viewID);
		final StringBuilder result = new StringBuilder(page.getPerspective().getId()).append(' ').append(view.getClass().getName()).append(" [");
		final List<Tree> trees = new ArrayList<>();
		// Style 0 collects every tree in the part's widget, and their column titles are all
		// appended inside the brackets, each followed by a comma.
		controls((org.eclipse.swt.widgets.Control) view.getSite().getService(MPart.class).getWidget(), Tree.class, 0, trees);
		for (Tree tree : trees) {
			for (TreeColumn column : tree.getColumns()) {
				result.append(column.getText()).append(',');
			}
		}
		return result.append(']').toString();
	}

	/** Creates the page, selects its second radio button (RADIO) or toggles its check box, and stores it. */
	static void storeWithCheckBoxToggled(IWorkbenchWindow window, PreferencePage page, boolean radio) {
		// The page is built in a temporary child shell, which the finally block disposes even when
		// a step throws.
		final Shell shell = new Shell(window.getShell());
		try {
			page.createControl(shell);
			final List<Button> buttons = new ArrayList<>();
			controls(page.getControl(), Button.class, radio ? SWT.RADIO : SWT.CHECK, buttons);
			final Button button = buttons.get(radio ? 1 : 0);
			// With radio set, the second radio button is selected; otherwise the first check box
			// is inverted. setSelection sends no event, so a Selection event is fired by hand
			// before performOk stores the page.
			button.setSelection(radio || !button.getSelection());
			button.notifyListeners(SWT.Selection, new Event());
			page.performOk();
		} finally {
			shell.dispose();
		}
	}

	/** The controls of the type (and of the style, if not 0) in the tree under the control. */
	static <T extends org.eclipse.swt.widgets.Control> void controls(org.eclipse.swt.widgets.Control control, Class<T> type, int style, List<T> found) {
		// A matching control is added without looking at its children, so matches nested inside a
		// matching composite are not found. A style of 0 accepts any style.
		if (type.isInstance(control) && (style == 0 || (control.getStyle() & style) != 0)) {
			found.add(type.cast(control));
		} else if (control instanceof Composite) {
			for (org.eclipse.swt.widgets.Control child : ((Composite) control).getChildren()) {
				controls(child, type, style, found);
			}
		}
	}

	/**
	 * Catching Throwable keeps one failing job from stopping the rest; the line then holds FAIL
	 * and the throwable.
	 */
	private void job(String job, Callable<Object> run) {
		try {
			this.lines.add(job + " " + run.call());
		} catch (Throwable e) {
			this.lines.add(job + " FAIL " + e);
		}
	}
}
