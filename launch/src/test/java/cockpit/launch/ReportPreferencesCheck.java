package cockpit.launch;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Runs inside the started client (from a test bundle ReportPreferencesTest adds): opens each
 * report writer's preference page as Window > Preferences does, writes "ok PAGE" when the writer's
 * preference initializer gave each of the page's field editors its default and OK stores the page,
 * else "FAIL PAGE: ...", and closes the workbench.
 */
public class ReportPreferencesCheck implements IStartup {

	static final String[] PAGES = { "com.velrevia.cockpit.docgen.writer.analyse.preferences", "com.velrevia.cockpit.docgen.writer.html.preferences",
			"com.velrevia.cockpit.docgen.writer.odt.preferences", "com.velrevia.cockpit.docgen.writer.word.preferences",
			"com.velrevia.cockpit.docgen.writer.wordML.preferences" };

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		final List<String> lines = new ArrayList<>();
		for (final String page : PAGES) {
			try {
				lines.add(page(window, page));
			} catch (Throwable t) {
				lines.add("FAIL " + page + ": " + t);
			}
		}
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	@SuppressWarnings("unchecked")
	private static String page(final IWorkbenchWindow window, final String id) throws Exception {
		final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window.getShell(), id, new String[] { id }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			final FieldEditorPreferencePage page = (FieldEditorPreferencePage) dialog.getSelectedPage();
			if (page.getControl() == null) {
				return "FAIL " + id + ": no page";
			}
			// the page's field editors, each naming its preference
			final Field fields = FieldEditorPreferencePage.class.getDeclaredField("fields");
			fields.setAccessible(true);
			final List<String> noDefault = new ArrayList<>();
			for (final FieldEditor editor : (List<FieldEditor>) fields.get(page)) {
				if (editor.getPreferenceStore().getDefaultString(editor.getPreferenceName()).isEmpty()) {
					noDefault.add(editor.getPreferenceName());
				}
			}
			if (!noDefault.isEmpty()) {
				return "FAIL " + id + ": no default for " + noDefault;
			}
			return page.performOk() ? "ok " + id : "FAIL " + id + ": OK refused";
		} finally {
			dialog.close();
		}
	}
}
