package cockpit.launch;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the workbench for a launch check once the platform has delivered the events it posted
 * before, its start-up-complete event among them, which its handlers hand to the display: posted
 * events are delivered in order on one thread, so a marker posted now arrives after them. The
 * frame's question on exit about a project's uncommitted changes is answered with OK, so the
 * client ends. ClientStartTest packs this class into every check bundle.
 */
final class WorkbenchClosing {

	static final String MARKER = "cockpit/launch/check/close";

	private WorkbenchClosing() {
	}

	static void close() {
		final IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
		broker.subscribe(MARKER, event -> Display.getDefault().asyncExec(() -> {
			confirmExit(Display.getDefault());
			PlatformUI.getWorkbench().close();
		}));
		broker.post(MARKER, null);
	}

	/** Presses OK in the question on exit once it shows, until the display is gone. */
	private static void confirmExit(Display display) {
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof MessageDialogWithToggle && shell.isVisible()) {
				shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		}
		display.timerExec(500, () -> confirmExit(display));
	}
}
