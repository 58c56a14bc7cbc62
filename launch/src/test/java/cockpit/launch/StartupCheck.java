package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

import com.velrevia.cockpit.frame.client.global.FramePlugin;

/**
 * Runs inside the started client (from a test bundle ClientStartTest adds): once the workbench
 * window is open, checks that it shows the main perspective with the frame's views, that the
 * extension points the code reads are declared and that every class the client's bundles
 * contribute loads (each value of a class attribute, and each value naming a class in the
 * contributing bundle), writes the findings to the file named by the
 * system property cockpit.check.result and closes the workbench.
 */
public class StartupCheck implements IStartup {

	/** The attributes that name classes: the platform's and the project's points'. */
	static final Set<String> CLASS_ATTRIBUTES = Set.of("class", "Class", "Facade", "PropertyProvider", "PropertiesSupport",
			"wizard", "wizardProvider", "template", "ServerProxy", "serverproxy", "FilterItemProvider", "Migrator",
			"ProjectPermissionsGroup", "clientFunctionLicenseType", "consoleAction", "typeDescription", "DocumentationWriter",
			"provider", "ImportAdapter", "ExportAdapter", "linkTypeDescription", "SupportTool");

	/** The frame's views that its main perspective opens. */
	static final List<String> VIEWS = List.of("de.welreren.fmca.frame.ProjectView", "de.welreren.fmca.frame.client.gui.links.LinkView",
			"com.velrevia.cockpit.frame.detailsview", "com.velrevia.cockpit.frame.uniqueelementsview");

	static final Pattern CLASS_NAME = Pattern.compile("[a-z_][\\w]*(\\.[a-z_][\\w]*)*\\.[A-Z][\\w$]*");

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// and the frame's first-run work is done, which the closing workbench would cut off
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		final List<String> lines = new ArrayList<>();
		lines.add("window " + window.getShell().isVisible());
		lines.add("perspective " + window.getActivePage().getPerspective().getId());
		for (String view : VIEWS) {
			lines.add((window.getActivePage().findViewReference(view) != null ? "view " : "FAIL no view ") + view);
		}
		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		for (String point : System.getProperty("cockpit.check.points").split(",")) {
			lines.add((registry.getExtensionPoint(point) != null ? "declared " : "FAIL undeclared ") + point);
		}
		int loaded = 0;
		for (IExtensionPoint point : registry.getExtensionPoints()) {
			for (IExtension extension : point.getExtensions()) {
				final String contributor = extension.getContributor().getName();
				if (!contributor.startsWith("com.velrevia.") && !contributor.startsWith("cockpit.stubs")) {
					continue;
				}
				// the namespace is the host's for a fragment's contributions
				final Bundle bundle = Platform.getBundle(extension.getNamespaceIdentifier());
				for (IConfigurationElement element : extension.getConfigurationElements()) {
					loaded += loadClasses(bundle, extension, element, lines);
				}
			}
		}
		lines.add("loaded " + loaded);
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/** Loads each class that an attribute of the element or its children names in the bundle. */
	static int loadClasses(Bundle bundle, IExtension extension, IConfigurationElement element, List<String> lines) {
		int loaded = 0;
		for (String attribute : element.getAttributeNames()) {
			final String value = element.getAttribute(attribute).split(":")[0].trim();
			if (CLASS_NAME.matcher(value).matches()
					&& (CLASS_ATTRIBUTES.contains(attribute) || bundle.getResource(value.replace('.', '/') + ".class") != null)) {
				try {
					bundle.loadClass(value);
					loaded++;
				} catch (Throwable e) {
					lines.add("FAIL " + extension.getExtensionPointUniqueIdentifier() + " " + value + ": " + e);
				}
			}
		}
		for (IConfigurationElement child : element.getChildren()) {
			loaded += loadClasses(bundle, extension, child, lines);
		}
		return loaded;
	}
}
