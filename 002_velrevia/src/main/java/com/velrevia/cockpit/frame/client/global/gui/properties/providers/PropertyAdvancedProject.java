package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.java.locale.LocaleHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyAdvancedProject implements IPropertiesListEntry {
	private static final ILogger logger = Logger.getLogger(PropertyAdvancedProject.class);

	/**
	 * Size hint of the logo canvas and the box the paint listener scales the logo into; the same
	 * numbers span the cross drawn when there is no logo.
	 */
	private static final int LOGO_WIDTH = 300;
	private static final int LOGO_HEIGHT = 100;

	/**
	 * Shown when there is no project agent, and staged again by resetLogoFile.
	 */
	private static final IStreamResource DEFAULT_LOGO = Icons.getImageFileResourceForBigVelreviaLogo();
	private static final String DEFAULT_COPYRIGHT_KEY = "PropertyAdvancedProject.9"; //$NON-NLS-1$

	private static final String getDefaultCopyright(Locale locale) {
		return Messages.getString(DEFAULT_COPYRIGHT_KEY, locale);
	}

	private IFrameProjectAgent projectAgent;
	private IPropertiesDialog dialog;
	/**
	 * True only when init received a project agent; it gates every use of the files manager, the
	 * transaction and the project attributes.
	 */
	private boolean workOnCockpitModel;

	private Composite base;
	private Label labelLogo;
	private Image logo;
	private Canvas logoCanvas;
	private Button selectLogoButton;
	/**
	 * Temporary-storage id of the logo staged by setLogoFile; it is set only in model mode and
	 * cleared by commit and cancel.
	 */
	private FileID logoFileID;
	private IStreamResource selectedLogoFile;
	private Label labelCopyRight;
	private Text copyrightText;
	private Combo cmbLanguage;
	/**
	 * Starts as the JVM default locale and is updated by combo selection and setLanguage;
	 * getLanguage reads its language code.
	 */
	private Locale selectedLanguage;

	/**
	 * These flags drive hasChanges; logoChanged also means logoFileID names a staged file that
	 * must be removed later.
	 */
	private boolean logoChanged = false;
	private boolean copyrightChanged = false;
	private boolean languageChanged = false;
	/**
	 * Cleared by init and getPropertyPage, filled by the lock and attribute-permission checks, and
	 * returned as this live list by getModificationProblems.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();

	/**
	 * Created by requestCommit, consumed by commitPropertyChanges1 and dropped by
	 * rollbackCommitRequest.
	 */
	private ILocksAndPermissionsTransactionController transactionController;
	private Collection<IAttribute> newAttributes;

	/**
	 * Casts the first element without checking it, so callers rely on providesPropertiesFor having
	 * accepted the array; forCreation is not used and the result is always null.
	 */
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		init_internal((IFrameProjectAgent) elements[0], true, newDialog);
		return null;
	}

	/**
	 * Without an agent the page shows defaults, and requestCommit and commit do nothing.
	 */
	public void init(IPropertiesDialog propertiesDialog) {
		init_internal(null, false, propertiesDialog);
	}

	private void init_internal(IFrameProjectAgent p_projectAgent, boolean p_workOnCockpitModel, IPropertiesDialog p_dialog) {
		assert p_workOnCockpitModel ? p_projectAgent != null : true;

		this.projectAgent = p_projectAgent;
		setDialog(p_dialog);
		this.workOnCockpitModel = p_workOnCockpitModel;

		this.base = null;
		this.labelLogo = null;
		this.logo = null;
		this.logoCanvas = null;
		this.selectLogoButton = null;

		// Expects any earlier staged logo to have been released by commit or cancel before the
		// page is initialised again.
		assert logoFileID == null;
		logoFileID = null;

		this.selectedLogoFile = null;
		this.labelCopyRight = null;
		this.copyrightText = null;
		this.cmbLanguage = null;
		this.selectedLanguage = Locale.getDefault();

		this.logoChanged = false;
		this.copyrightChanged = false;
		this.languageChanged = false;
		this.modificationProblems.clear();

		this.transactionController = null;
		this.newAttributes = null;
	}

	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public IStreamResource getLogoFile() {
		return selectedLogoFile;
	}

	/**
	 * Returns null until getPropertyPage has created the text field.
	 */
	public String getCopyrightNotice() {
		if (copyrightText != null) {
			return copyrightText.getText();
		} else {
			return null;
		}
	}

	/**
	 * Accepts only a single project agent that is currently opened.
	 */
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		if (elements.length == 1 && elements[0] instanceof IFrameProjectAgent) {
			IFrameProjectAgent p = (IFrameProjectAgent) elements[0];
			return p.isOpened();
		}
		return false;
	}

	public String getPropertyName() {
		return Messages.getString("PropertyAdvancedProject.2"); //$NON-NLS-1$
	}

	public Image getPropertyImage() {
		return null;
	}

	public void setCopyrightText(String newCopyright) {
		copyrightText.setText(newCopyright);
	}

	public void setDefaultCopyrightText(Locale language) {
		copyrightText.setText(getDefaultCopyright(language));
	}

	/**
	 * Compares the language code case-insensitively with the Locale stored under each entry's
	 * index key; if several entries match, each is selected in turn, so the last one wins. Does
	 * nothing before the combo exists, and never exists without a project agent.
	 */
	public void setLanguage(String newLanguage) {
		if (cmbLanguage != null) {
			for (int i = 0; i < cmbLanguage.getItemCount(); i++) {
				Locale local = (Locale) cmbLanguage.getData(Integer.toString(i));
				if (local.getLanguage().equalsIgnoreCase(newLanguage)) {
					cmbLanguage.select(i);
					selectedLanguage = local;
					languageChanged = true;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * The image is created before staging so it can be disposed if staging throws. In model mode,
	 * the new stream is staged first. A file staged by an earlier call in this session
	 * (logoChanged) is then removed, so at most one staged file is held. On failure the field
	 * state stays as it was and a file-system error dialog opens. logoCanvas must already exist.
	 */
	public void setLogoFile(IStreamResource newLogo) {
		Image logoImage = getImageForStream(newLogo);
		try {
			if (workOnCockpitModel) {
				FileID newLogoFileID = projectAgent.getFilesManager().loadFileIntoTemporaryStorage(newLogo);
				if (workOnCockpitModel && logoChanged) {
					projectAgent.getFilesManager().removeFileFromTemporaryStorage(logoFileID);
				}
				logoFileID = newLogoFileID;
			}

			selectedLogoFile = newLogo;
			logoChanged = true;

			// Releases the native image being replaced; the new one is owned from here on and
			// disposed with the page.
			if (logo != null) {
				logo.dispose();
			}
			logo = logoImage;
			logoCanvas.redraw();
		} catch (JvmExternalResourceInteractionException jeriE) {
			logoImage.dispose();
			FileSystemErrorMessageDialogue.openFileSystemError(logoCanvas.getShell());
		}
	}

	/**
	 * Each call creates a new Image that the caller must dispose.
	 */
	private static Image getImageForStream(IStreamResource stream) {
		ImageDescriptor imageDescriptor = ImageCache.getImageDescriptor(stream);
		return imageDescriptor.createImage();
	}

	/**
	 * Stages the default logo like a user choice, so it counts as a change and is committed as the
	 * logo attribute.
	 */
	public void resetLogoFile() {
		setLogoFile(DEFAULT_LOGO);
	}

	/**
	 * The lock and permission checks run before any widgets are created, so each control can be
	 * enabled or disabled as it is built.
	 */
	public Composite getPropertyPage(Composite parent) {
		modificationProblems.clear();
		logo = null;

		dialog.setTitle(Messages.getString("PropertyAdvancedProject.3"), this); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("PropertyAdvancedProject.4"), SWT.NONE, this); //$NON-NLS-1$

		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		// Shows the help at once when the dialog's tray is open; otherwise it registers the
		// context help on the shell.
		if (dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog) dialog).getTray();

			if (tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}

		// OwnComposite makes enabling or disabling the page reach the child controls.
		base = new OwnComposite(parent, SWT.NONE);
		base.setLayout(new GridLayout());
		base.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		boolean mayEdit = true;

		// A lock problem on the project disables all three fields through mayEdit, which
		// checkAttributeModificationPermission falls back to.
		if (workOnCockpitModel && projectAgent != null) {
			IModificationProblem modProblem = projectAgent.getProjectMetaDataManager().getProject().checkLocks();
			if (modProblem != null) {
				modificationProblems.add(modProblem);
				mayEdit = false;
			}
		}

		boolean mayEditLogo = true;
		boolean mayEditCopyright = true;
		boolean mayEditLanguage = true;

		// If an attribute type lookup throws, the error is logged before any flag is assigned, so
		// all three flags stay true.
		if (workOnCockpitModel && projectAgent != null) {
			final Project project = projectAgent.getProjectMetaDataManager().getProject();

			try {
				IAttributeType attributeLogo = project.getAttributeType(ProjectAttributeTypeProvider.ATTRID_LOGO);
				IAttributeType attributeCopyright = project.getAttributeType(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT);
				IAttributeType attributeLanguage = project.getAttributeType(ProjectAttributeTypeProvider.ATTRID_LANGUAGE);

				mayEditLogo = this.checkAttributeModificationPermission(mayEdit, project, attributeLogo);
				mayEditCopyright = this.checkAttributeModificationPermission(mayEdit, project, attributeCopyright);
				mayEditLanguage = this.checkAttributeModificationPermission(mayEdit, project, attributeLanguage);
			} catch (ExInvalidAttributeType e) {
				logger.error("attribute type not defined", e); //$NON-NLS-1$
			}
		}

		Composite logoGroup = new Composite(base, SWT.NONE);
		logoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		logoGroup.setLayout(new GridLayout());

		labelLogo = new Label(logoGroup, SWT.NONE);
		labelLogo.setText(Messages.getString("PropertyAdvancedProject.5")); //$NON-NLS-1$

		// When the project has no logo, logo stays null and the canvas draws a cross.
		if (projectAgent != null) {
			ImageDescriptor id = projectAgent.getProjectLogo();
			if (id != null) {
				this.logo = id.createImage();
			}
		} else {
			logo = getImageForStream(DEFAULT_LOGO);
		}

		GridData data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		data.heightHint = LOGO_HEIGHT;
		data.widthHint = LOGO_WIDTH;
		data.horizontalSpan = 2;

		logoCanvas = new Canvas(logoGroup, SWT.BORDER);
		logoCanvas.setLayoutData(data);
		logoCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {

				GC gc = e.gc;
				// Only shrinks, never enlarges, because both divisors start at 1. For example, a
				// 600x100 image gives divisors 2 and 1, so it is drawn at 300x50 from (0,25). A
				// 150x50 image keeps divisor 1 and is centred at (75,25).
				if (logo != null) {

					float divisorWidth = 1;
					float divisorHeight = 1;
					int width = logo.getImageData().width;
					int height = logo.getImageData().height;

					if (width > LOGO_WIDTH) {
						divisorWidth = width / (float) LOGO_WIDTH;
					}
					if (height > LOGO_HEIGHT) {
						divisorHeight = height / (float) LOGO_HEIGHT;
					}
					float divisor = Math.max(divisorHeight, divisorWidth);

					int newWidth = Math.round(width / divisor);
					int newHeight = Math.round(height / divisor);

					gc.drawImage(logo, 0, 0, width, height, (LOGO_WIDTH - newWidth) / 2, (LOGO_HEIGHT - newHeight) / 2, newWidth, newHeight);
				} else {
					// A cross over the empty canvas marks that no logo is set.
					gc.drawLine(0, 0, LOGO_WIDTH, LOGO_HEIGHT);
					gc.drawLine(LOGO_WIDTH, 0, 0, LOGO_HEIGHT);
				}
			}
		});

		selectLogoButton = new Button(logoGroup, SWT.NONE);
		data = new GridData();
		data.horizontalSpan = 2;
		selectLogoButton.setLayoutData(data);
		selectLogoButton.setEnabled(mayEditLogo);
		// Both selection callbacks open the file chooser.
		selectLogoButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(final SelectionEvent e) {
				findLogo();
			}

			public void widgetDefaultSelected(final SelectionEvent e) {
				findLogo();
			}

		});
		selectLogoButton.setText(Messages.getString("PropertyAdvancedProject.6")); //$NON-NLS-1$

		Composite copyrightBase = new Composite(base, SWT.NONE);
		copyrightBase.setLayout(new GridLayout(1, false));
		copyrightBase.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

		labelCopyRight = new Label(copyrightBase, SWT.NONE);
		labelCopyRight.setText(Messages.getString("PropertyAdvancedProject.7")); //$NON-NLS-1$

		copyrightText = new Text(copyrightBase, SWT.BORDER | SWT.SINGLE);
		copyrightText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		copyrightText.setEnabled(mayEditCopyright);

		if (projectAgent != null) {
			final Project project = projectAgent.getProjectMetaDataManager().getProject();
			String cn = project.getCopyRight();
			if (cn != null) {
				copyrightText.setText(cn);
			}
		}

		copyrightText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				copyrightChanged = true;
			}
		});

		if (projectAgent == null) {
			copyrightText.setText(getDefaultCopyright(Locale.getDefault()));
		}

		if (projectAgent != null) {
			Label label = new Label(copyrightBase, SWT.NONE);
			label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			label.setText(Messages.getString("PropertyAdvancedProject.language")); //$NON-NLS-1$
			
			cmbLanguage = new Combo(copyrightBase, SWT.NONE);
			cmbLanguage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			// The set is ordered by display language, ignoring case; locales with equal display
			// names compare as duplicates, and only the first one added is kept.
			Set<Locale> sortedLanguages = new TreeSet<Locale>(new Comparator<Locale>() {

				@Override
				public int compare(Locale arg0, Locale arg1) {
					return LocaleHelper.getDisplayLanguage(arg0).compareToIgnoreCase(LocaleHelper.getDisplayLanguage(arg1));
				}
			});
			sortedLanguages.addAll(Arrays.asList(LocaleHelper.getAvailableLocales()));

			String defaultLanguage = Locale.getDefault().getLanguage();
			// Inside this branch the agent is never null, so the preselected entry is the
			// project's language.
			if (this.projectAgent != null) {
				defaultLanguage = this.projectAgent.getLanguage();
			}
			
			for (Locale locale : sortedLanguages) {
				cmbLanguage.add(LocaleHelper.getDisplayLanguage(locale));
				int index = cmbLanguage.getItemCount()-1;
				
				if (locale.getLanguage().equals(defaultLanguage)) {
					cmbLanguage.select(index);
				}
				String strIndex = Integer.toString(index);
				// Each entry's Locale is stored under its index as a string key; setLanguage, the
				// selection listener and requestCommit read it back with the same key.
				cmbLanguage.setData(strIndex, locale);
			}
			
			cmbLanguage.setEnabled(mayEditLanguage);
			// Updates only selectedLanguage and the flag; requestCommit reads the combo's current
			// selection itself.
			cmbLanguage.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					String strIndex = Integer.toString(cmbLanguage.getSelectionIndex());
					Locale locale = (Locale) cmbLanguage.getData(strIndex);
					selectedLanguage = locale;
					languageChanged = true;
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		
		// The logo Image lives as long as the page, so it is released when the page is disposed.
		base.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (logo != null && !logo.isDisposed()) {
					logo.dispose();
				}
			}

		});

		return base;
	}
	
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	public boolean hasChanges() {
		if (logoChanged || copyrightChanged || languageChanged) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes each attribute collected by requestCommit; a failing attribute is logged and the
	 * others are still written. The staged logo file is then removed from temporary storage and
	 * the logo state reset.
	 */
	public void commitPropertyChanges1() {
		if (workOnCockpitModel) {
			if (transactionController != null) {
				final Project project = projectAgent.getProjectMetaDataManager().getProject();

				for (IAttribute attribute : newAttributes) {
					try {
						project.setAttribute(attribute);
					} catch (ExInvalidAttributeType e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (ExInvalidDataType e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (EXNoPermission e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (EXNoLock e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					}
				}
			}
			if (logoChanged) {
				projectAgent.getFilesManager().removeFileFromTemporaryStorage(logoFileID);
				logoFileID = null;
				logoChanged = false;
			}
		}
	}

	public Collection<IModificationProblem> requestCommit() {
		if (workOnCockpitModel) {
			final Project project = projectAgent.getProjectMetaDataManager().getProject();

			transactionController = new LocksAndPermissionsTransactionController(projectAgent);
			newAttributes = new ArrayList<IAttribute>();

			String cn = copyrightText.getText();
			if (cn != null && copyrightChanged) {
				IAttribute attribute = new Attribute(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT, cn);
				newAttributes.add(attribute);
			}

			if (logoFileID != null && logoChanged) {
				IAttribute newLogoAttribute = new Attribute(ProjectAttributeTypeProvider.ATTRID_LOGO, logoFileID);
				newAttributes.add(newLogoAttribute);
			}

			// Index -1 means nothing is selected, and then no language attribute is built.
			int index = cmbLanguage.getSelectionIndex();
			if (index > -1) {
				String strIndex = Integer.toString(index);
				Locale locale = (Locale) cmbLanguage.getData(strIndex);

				if (!locale.getLanguage().equals(projectAgent.getLanguage())) {
					IAttribute attribute = new Attribute(ProjectAttributeTypeProvider.ATTRID_LANGUAGE, locale.getLanguage());
					newAttributes.add(attribute);

					// A language change first requires all editors to be saved; if saving is
					// refused, a modification problem is added to the transaction.
					boolean allSaved = projectAgent.saveAllEditors(base.getShell(), Messages.getString("PropertyAdvancedProject.save"), false, true, false); //$NON-NLS-1$
					if (!allSaved) {
						transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("Formeditors.cancelSaveing"), //$NON-NLS-1$
								Messages.getString("PropertyAdvancedProject.canceled"), 4)); //$NON-NLS-1$
					}
				}
			}
			for (IAttribute attribute : newAttributes) {
				project.requestAttributeModificationPermission(attribute, transactionController);
			}
			return transactionController.execute();
		} else {
			// Without a project there is nothing to lock, so no problems are reported.
			return Collections.emptySet();
		}
	}
	
	public String getLanguage() {
		return selectedLanguage.getLanguage();
	}

	/**
	 * Undoes the transaction reservations and forgets the collected attributes, so a later
	 * requestCommit starts again from the widgets.
	 */
	public void rollbackCommitRequest() {
		if (workOnCockpitModel) {
			if (transactionController != null) {
				transactionController.rollback();
			}
			transactionController = null;
			newAttributes = null;
		}
	}

	public void cancelPropertyChanges1() {
		if (workOnCockpitModel) {
			String cn = projectAgent.getProjectMetaDataManager().getProject().getCopyRight();

			if (cn == null) {
				cn = ""; //$NON-NLS-1$
			}
			copyrightText.setText(cn);
			selectedLogoFile = null;
			if (logoChanged) {
				projectAgent.getFilesManager().removeFileFromTemporaryStorage(logoFileID);
			}
			logoChanged = false;
			logoFileID = null;

			copyrightChanged = false;
			languageChanged = false;
		}
	}

	/**
	 * The logo Image is released by the page's dispose listener instead.
	 */
	public void disposeResources() {
		// nothing to dispose
	}

	public int getTypeOfPage() {
		return 20;
	}

	public Collection<IModificationProblem> getModificationProblems() {
		return modificationProblems;
	}

	@SuppressWarnings("synthetic-access")
	private boolean findLogo() {
		// One filter entry lists all accepted image extensions together.
		FileChooserDialog fileChooser = new FileChooserDialog(new String[] { "*.gif; *.jpg; *.png; *.ico; *.bmp" }, base.getShell()); //$NON-NLS-1$
		File chosenFile = fileChooser.openForLoad();
		// Returns whether a file was chosen; the button callbacks ignore the result.
		if (chosenFile != null) {
			setLogoFile(new FileResource(chosenFile));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lets the dialog enable or disable the whole page by passing the state to each control that
	 * has been created.
	 */
	private class OwnComposite extends Composite {
		private OwnComposite(Composite parent, int style) {
			super(parent, style);
		}

		public void setEnabled(boolean enabled) {
			if (selectLogoButton != null) {
				selectLogoButton.setEnabled(enabled);
			}
			if (labelLogo != null) {
				labelLogo.setEnabled(enabled);
			}
			if (labelCopyRight != null) {
				labelCopyRight.setEnabled(enabled);
			}
			if (copyrightText != null) {
				copyrightText.setEnabled(enabled);
			}
			if (cmbLanguage != null) {
				cmbLanguage.setEnabled(enabled);
			}
			super.setEnabled(enabled);
		}
	}

	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return null;
	}

	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		return null;
	}
	
	/**
	 * Any general permission problem for the attribute type is recorded and disables the field;
	 * otherwise the lock result decides. For example, no problems with mayEdit false still gives
	 * false.
	 */
	private boolean checkAttributeModificationPermission(boolean mayEdit, final Project project, IAttributeType attributeType) {
		boolean attributeModificationPermission = true;
		Collection<IModificationProblem> modProblems = project.checkGeneralAttributeModificationPermission(attributeType); 
		if(!modProblems.isEmpty()) {
			this.modificationProblems.addAll(modProblems);
			attributeModificationPermission = false;
		} else {
			attributeModificationPermission = mayEdit;  
		}
		return attributeModificationPermission;
	}
}
