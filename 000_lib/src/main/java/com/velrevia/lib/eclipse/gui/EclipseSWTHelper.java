package com.velrevia.lib.eclipse.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Finds the shell and workbench page to work with, and sets fonts.
 */
public class EclipseSWTHelper {

	private EclipseSWTHelper() {
	}

	/**
	 * The shell of the active workbench window, else the active shell of the display; null if
	 * there is none.
	 */
	public static Shell getShell() {
		final Shell[] shell = new Shell[1];
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
				if (window == null && PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
					window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				}
				shell[0] = window != null ? window.getShell() : Display.getCurrent().getActiveShell();
			}
		});
		return shell[0];
	}

	/**
	 * The active page of the given window, or of the active workbench window if null is given;
	 * null if there is none.
	 */
	public static IWorkbenchPage getWorkbenchPage(final IWorkbenchWindow window) {
		final IWorkbenchPage[] page = new IWorkbenchPage[1];
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow pageWindow = window;
				if (pageWindow == null && PlatformUI.isWorkbenchRunning()) {
					pageWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (pageWindow == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
						pageWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					}
				}
				page[0] = pageWindow != null ? pageWindow.getActivePage() : null;
			}
		});
		return page[0];
	}

	/**
	 * Gives the label a bold or normal variant of its font. The new font is disposed with the
	 * label.
	 */
	public static void setBoldFont(final Label label, boolean bold) {
		FontData[] fontData = label.getFont().getFontData();
		for (FontData data : fontData) {
			data.setStyle(bold ? (data.getStyle() | SWT.BOLD) : (data.getStyle() & ~SWT.BOLD));
		}
		final Font font = new Font(label.getDisplay(), fontData);
		label.setFont(font);
		label.addDisposeListener(event -> font.dispose());
	}
}
