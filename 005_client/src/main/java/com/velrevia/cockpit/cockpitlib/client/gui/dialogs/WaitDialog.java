package com.velrevia.cockpit.cockpitlib.client.gui.dialogs;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.dialogs.swt.ExceptionDialog;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The "Wait Dialog" is a dialog with no buttons that is used
 * to indicate background work. It executes the runnable passed to it
 * within the <code>open</code> method. The dialog is closed when the work is
 * completed. Exceptions that occur are shown in an exception dialog and logged.
 */
public class WaitDialog extends IconAndMessageDialog {

    private static final ILogger logger = Logger.getLogger(WaitDialog.class);

    private final ISafeRunnable runnable;

    private String title;

    /**
     * Creates a new wait dialog under the given parent shell.
     * 
     * @param parentShell
     *            the parent shell, or <code>null</code> to create a top-level
     *            shell
     */
    public WaitDialog(Shell parentShell, ISafeRunnable runnable, String title, String message) {
        super(parentShell);
        assert runnable != null;
        this.runnable = runnable;

        // Null title or message fails the assertion when assertions are on, and otherwise falls
        // back to an empty string.
        if (title == null) {
            assert false;
            this.title = "";
        } else {
            this.title = title;
        }
        if (message == null) {
            assert false;
            this.message = "";
        } else {
            this.message = message;
        }
    }

    /**
     * Returns the info image.
     * 
     * @return the image
     */
    protected Image getImage() {
        return super.getInfoImage();
    }

    protected Control createDialogArea(Composite parent) {
        // see IconAndMessageDialog#createDialogArea(Composite)
        createMessageArea(parent);
        return super.createDialogArea(parent);
    }

    /*
     * @see Dialog#open()
     */
    public int open() {
        // Shows the dialog, runs the runnable on the calling thread, then closes. Returns OK, or
        // CANCEL if the runnable threw an Exception.
        int status = Window.OK;
        // Must not block. A blocking open would run the event loop until close and the runnable
        // would never start. Called via super because the override ignores the setting.
        super.setBlockOnOpen(false);
        super.open();

        getShell().setText(title);

        try {
            runnable.run();
        } catch (Exception e) {
            // Server exceptions use the dedicated ExceptionDialog constructor.
            if (e instanceof EXServerException) {
                final ExceptionDialog dialog = new ExceptionDialog(getShell(), (EXServerException) e);
                dialog.open();
            } else {
                final ExceptionDialog dialog = new ExceptionDialog(getShell(), e);
                dialog.open();
            }
            status = Window.CANCEL;

            logger.error("Wait dialog encountered exception: ", e);
        }

        // dialog finishes, close shell.
        close();
        return status;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Window#setBlockOnOpen(boolean)
     */
    public void setBlockOnOpen(boolean shouldBlock) {
        // ignored; open() always runs the runnable before returning
    }

    /**
     * An empty composite replaces the buttons, so the user cannot close the dialog early.
     */
    protected Control createButtonBar(Composite parent) {
        Composite emptyBar = new Composite(parent, SWT.NONE);
        return emptyBar;
    }
}
