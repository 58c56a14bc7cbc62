/*
 * Gives DeferredRefresher a refresh target and its SWT display.
 */
package com.velrevia.cockpit.cockpitlib.client.gui;

import org.eclipse.swt.widgets.Display;

public interface IRefreshableDisplay {

    void refresh();

    boolean isDisposed();

    Display getDisplay();
}
