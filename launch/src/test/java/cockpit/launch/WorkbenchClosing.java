package cockpit.launch;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the workbench for a launch check once the platform has delivered the events it posted
 * before, its start-up-complete event among them, which its handlers hand to the display: posted
 * events are delivered in order on one thread, so a marker posted now arrives after them.
 * ClientStartTest packs this class into every check bundle.
 */
final class WorkbenchClosing {

	static final String MARKER = "cockpit/launch/check/close";

	private WorkbenchClosing() {
	}

	static void close() {
		final IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
		broker.subscribe(MARKER, event -> Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close()));
		broker.post(MARKER, null);
	}
}
