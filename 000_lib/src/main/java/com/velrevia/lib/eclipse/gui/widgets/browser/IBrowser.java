package com.velrevia.lib.eclipse.gui.widgets.browser;

import org.eclipse.swt.widgets.Control;

/**
 * Shows HTML, in a web browser widget or in a substitute where no browser is available.
 */
public interface IBrowser {

	void setHtml(String html);

	Control getSWTControl();
}
