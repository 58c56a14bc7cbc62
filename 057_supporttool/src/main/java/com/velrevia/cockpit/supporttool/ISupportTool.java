/*
 * Contract for support tools; CHSupportTool calls run with the active window's shell.
 */
package com.velrevia.cockpit.supporttool;

import org.eclipse.swt.widgets.Shell;

public interface ISupportTool {
	
	void run(Shell shell);

}
