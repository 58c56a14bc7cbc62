/*
 * Asks the user for one line of text and keeps the current text in selectedString.
 * createDialogArea places a label beside a bordered text field and fills the field with
 * defaultValue when that is not null. It copies the text at once, so getSelectedString returns the
 * default even if the user never types. A modify listener then copies each edit into the same
 * field.
 */
package com.velrevia.cockpit.docgen.provider.dialogs;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StringInputDialog extends UserRequestDialog {

    private static final ILogger LOGGER = Logger.getLogger(StringInputDialog.class);

    protected String defaultValue;
    protected String selectedString;

    public StringInputDialog(final Shell parentShell, final String title, final String message, final String label, final String defaultValue) {
        super(parentShell, title, message, label);
        this.defaultValue = defaultValue;
    }

    /**
     * Returns null before createDialogArea runs. Afterwards it returns the field text, which is
     * empty rather than null when nothing was typed and no default was given.
     */
    public String getSelectedString() {
        return selectedString;
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = new Composite(parent, SWT.NONE);
        final GridLayout gl = new GridLayout(2, false);
        area.setLayout(gl);
        area.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

        final Label lblLabel = new Label(area, SWT.NONE);
        lblLabel.setText(label);
        lblLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));

        final Text text = new Text(area, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        // A null default leaves the field empty, because Text.setText rejects a null argument.
        if (defaultValue != null) {
            text.setText(defaultValue);
        }
        // The seed is needed because the modify listener is added afterwards and so never fires
        // for the default text.
        selectedString = text.getText();

        text.addModifyListener(new ModifyListener() {
            // Runs on each change to the text, whether typed, pasted or deleted, keeping
            // selectedString equal to what the field shows.
            public void modifyText(final ModifyEvent e) {
                selectedString = text.getText();
            }
        });

        return area;
    }

}
