/*
 * Shows an FMCAServerPreferencePage inside a title-area dialog to add a new server or change an
 * existing one, with the dialog acting as the page's IPreferencePageContainer. The mode set at
 * construction decides in createDialogArea how the page is initialised and which titles appear.
 * The page calls back updateButtons and updateMessage to drive the OK button state and the message
 * area. OK closes the dialog only when the page's performOk succeeds, and the per-instance title
 * image is disposed once the dialog really closes.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import de.welreren.fmca.client.FMCAServerPreferencePage;
import de.welreren.psc.shared.message.EOServer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ServerPropertiesDialog extends TitleAreaDialog implements IPreferencePageContainer {

	public static final int OPEN_FOR_ADD = 1;
	public static final int OPEN_FOR_MODIFY = 2;

	private EOServer server;

	private FMCAServerPreferencePage page;

	/**
	 * Zero matches neither mode constant; both constructors overwrite it.
	 */
	private int mode = 0;

	private Image titleImage;

	public ServerPropertiesDialog(final Shell parentShell) {
		super(parentShell);
		this.mode = OPEN_FOR_ADD;
		this.titleImage = FramePlugin.getImageDescriptor("newserver_wiz_big.gif").createImage(); //$NON-NLS-1$
		setTitleImage(this.titleImage);
	}

	/**
	 * mode must be OPEN_FOR_ADD or OPEN_FOR_MODIFY, as other values hit the assertion in
	 * createDialogArea. server is only read in modify mode.
	 */
	public ServerPropertiesDialog(final EOServer server, final Shell parentShell, final int mode) {
		super(parentShell);
		this.server = server;
		this.mode = mode;
		this.titleImage = FramePlugin.getImageDescriptor("newserver_wiz_big.gif").createImage(); //$NON-NLS-1$
		setTitleImage(this.titleImage);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayout(new GridLayout(1, false));
		base.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.page = new FMCAServerPreferencePage();
		// Binds the page to this dialog before it is initialised, so its updateButtons and
		// updateMessage callbacks land here.
		this.page.setContainer(this);
		switch (this.mode) {
		case OPEN_FOR_ADD:
			this.page.initForAdd(base);
			setTitle(Messages.getString("ServerPropertiesDialog.Add_server_1")); //$NON-NLS-1$
			getShell().setText(Messages.getString("ServerPropertiesDialog.Add_Server_1")); //$NON-NLS-1$
			break;
		case OPEN_FOR_MODIFY:
			this.page.initForModify(base, this.server);
			setTitle(Messages.getString("ServerPropertiesDialog.Change_Server_Properties_2")); //$NON-NLS-1$
			getShell().setText(Messages.getString("ServerPropertiesDialog.Change_Server_2")); //$NON-NLS-1$
			break;
		default:
			assert false : "invalid mode"; //$NON-NLS-1$
			break;
		}

		return base;
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		Control c = super.createButtonBar(parent);
		// The OK button exists only after super.createButtonBar, so this is the first point where
		// its initial state can follow the page's validity.
		updateButtons();
		return c;
	}

	@Override
	protected void okPressed() {
		// When performOk returns false, the dialog stays open so the user can correct the input.
		if (this.page.performOk()) {
			super.okPressed();
		}
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// Disposed only when closing succeeded; nulling it prevents a second dispose on a repeated
		// close.
		if (closed && this.titleImage != null) {
			this.titleImage.dispose();
			this.titleImage = null;
		}
		return closed;
	}

	/*********************************** IPreferencePageContainer Methodes **********************************************/

	@Override
	public IPreferenceStore getPreferenceStore() {
		// The container supplies no preference store to the page.
		return null;
	}

	@Override
	public void updateButtons() {
		Button ok = getButton(OK);
		// Earlier callbacks from the page, made before the button bar exists, are ignored here.
		if (ok != null) {
			ok.setEnabled(this.page.isValid());
		}
	}

	@Override
	public void updateMessage() {
		// An error message takes precedence over the page's normal message and type.
		if (this.page.getErrorMessage() != null) {
			setMessage(this.page.getErrorMessage(), IMessageProvider.ERROR);
		} else {
			setMessage(this.page.getMessage(), this.page.getMessageType());
		}

	}

	@Override
	public void updateTitle() {
		// ignored
	}
}
