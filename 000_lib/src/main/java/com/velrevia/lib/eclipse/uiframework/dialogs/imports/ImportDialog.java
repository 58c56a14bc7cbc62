/*
 * Shows an import job for review in a title area dialog and writes every choice the user makes
 * back to the job through the model access's current agent. For a job with one object it shows
 * that object with merge and create radio buttons; otherwise it builds one checkbox tree per tab
 * description, each with object, mode and message columns. After a check change the check states
 * of all trees, the message box and the title message are read back from the agent, so the display
 * follows what the agent holds. openImportDialog runs the dialog on a thread that owns a display
 * and returns how it was closed.
 */
package com.velrevia.lib.eclipse.uiframework.dialogs.imports;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.frontend.definition.lib.ui.editor.imports.modelaccess.ModelAccess;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.dialog.imports.TabDescription;
import com.velrevia.lib.ui.dialog.imports.TreeViewInput;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user check an import before it is carried out: which objects are imported (one tab
 * per part of the model, plus a tab listing the objects with messages), whether an object
 * recognised as an existing one is merged into it or created anew, and what the messages of the
 * job say. All changes go to the import job through the model access.
 */
public class ImportDialog extends TitleAreaDialog {

	/**
	 * When set, only the single object area is shown and no trees are built.
	 */
	private final IImportedObject singleObject;
	private final List<TabDescription> tabDescriptions;
	private final ModelAccess modelAccess;
	/**
	 * Every tree built, so that a check change in one tab can refresh the others.
	 */
	private final List<CheckboxTreeViewer> viewers = new ArrayList<CheckboxTreeViewer>();
	/**
	 * Created after the trees or the single object area, so it stays null until the end of
	 * createDialogArea.
	 */
	private Text messagesText;

	/**
	 * @param singleObject the object if the job imports only one (then the dialog shows it alone),
	 *            else null
	 */
	public ImportDialog(Shell parentShell, IImportedObject singleObject, List<TabDescription> tabDescriptions, ModelAccess modelAccess) {
		super(parentShell);
		this.singleObject = singleObject;
		// A null list is treated as empty, giving a tab folder without tabs.
		this.tabDescriptions = tabDescriptions == null ? Collections.<TabDescription> emptyList() : tabDescriptions;
		this.modelAccess = modelAccess;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Opens the dialog on the window's shell (on the user interface thread) and waits for it.
	 *
	 * @return 0 (Window.OK) if the user confirmed the import, 1 (Window.CANCEL) otherwise
	 */
	public static int openImportDialog(final IWindow window, final IImportedObject singleObject, final List<TabDescription> tabDescriptions, final ModelAccess modelAccess) {
		// A one-element array lets the anonymous Runnable hand the return code back to this
		// method.
		final int[] result = new int[] { CANCEL };
		final Runnable open = new Runnable() {
			public void run() {
				// Without a window the dialog gets no parent shell.
				final Shell shell = window != null ? window.getShell() : null;
				result[0] = new ImportDialog(shell, singleObject, tabDescriptions, modelAccess).open();
			}
		};
		// On a thread that owns a display the dialog opens directly; from any other thread it runs
		// on the default display through syncExec, which waits until the runnable, and with it the
		// blocking open, has finished.
		if (Display.getCurrent() != null) {
			open.run();
		} else {
			Display.getDefault().syncExec(open);
		}
		return result[0];
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("ImportDialog.Title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		setTitle(Messages.getString("ImportDialog.Title")); //$NON-NLS-1$
		final Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The two layouts exclude each other: the single object area builds no trees, so viewers
		// then stays empty.
		if (this.singleObject != null) {
			createSingleObjectArea(composite);
		} else {
			createTabs(composite);
		}

		final Label messagesLabel = new Label(composite, SWT.NONE);
		messagesLabel.setText(Messages.getString("ImportDialog.Messages")); //$NON-NLS-1$
		this.messagesText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		// A fixed height of 80 and no vertical grab keep the message box small, so extra height
		// goes to the trees or the single object area.
		final GridData messagesData = new GridData(SWT.FILL, SWT.FILL, true, false);
		messagesData.heightHint = 80;
		this.messagesText.setLayoutData(messagesData);
		// Fills the message box and the title message once at startup; later updates come from the
		// listeners.
		updateMessages();
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// The import button is the default button and closes the dialog with OK, which
		// openImportDialog returns.
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("ImportDialog.Import"), true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	private ModelAccess.ModelAndModificationsAccessAgent agent() {
		// Fetched anew on each call and never cached, so the dialog always works with the agent
		// the model access currently returns.
		return this.modelAccess.getCurrentModelAndModificationsAccessAgent();
	}

	private Locale getLocale() {
		final PresentationContext presentationContext = agent().getPresentationContext();
		// Falls back to the JVM default locale when there is no presentation context or the
		// context has no locale.
		return presentationContext != null && presentationContext.getLocale() != null ? presentationContext.getLocale() : Locale.getDefault();
	}

	private void createSingleObjectArea(Composite parent) {
		final IImportedObject object = this.singleObject;
		final IFrontendLabel label = agent().getLabel(object);
		final Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: icon and text on the first row, the radio buttons below, each spanning both
		// columns.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final Label iconLabel = new Label(composite, SWT.NONE);
		final Image icon = getImage(label.getIcon16x16());
		if (icon != null) {
			iconLabel.setImage(icon);
		}
		final Label textLabel = new Label(composite, SWT.NONE);
		textLabel.setText(label.getText() == null ? "" : label.getText()); //$NON-NLS-1$

		final String recognisedLabel = agent().getRecognisedObjectLabel(object);
		// The merge or create choice appears only when the agent names an existing object the
		// imported one was recognised as.
		if (recognisedLabel != null) {
			final Button mergeButton = new Button(composite, SWT.RADIO);
			mergeButton.setText(Messages.getString("ImportDialog.Merge") + " " + recognisedLabel); //$NON-NLS-1$ //$NON-NLS-2$
			mergeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			final Button createButton = new Button(composite, SWT.RADIO);
			createButton.setText(Messages.getString("ImportDialog.Create")); //$NON-NLS-1$
			createButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			// MERGE selects the merge button; any other mode selects create.
			final boolean merge = object.getImportMode() == IImportedObject.ImportMode.MERGE;
			mergeButton.setSelection(merge);
			createButton.setSelection(!merge);
			// Both buttons share this listener, and SWT notifies both radios of a change, so
			// setImportMode may run twice; each run reads mergeButton, so both runs set the same
			// mode.
			final SelectionAdapter modeListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					agent().setImportMode(object, mergeButton.getSelection() ? IImportedObject.ImportMode.MERGE : IImportedObject.ImportMode.CREATE);
					updateMessages();
				}
			};
			mergeButton.addSelectionListener(modeListener);
			createButton.addSelectionListener(modeListener);
		}
	}

	private void createTabs(Composite parent) {
		final TabFolder tabFolder = new TabFolder(parent, SWT.TOP);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Width and height hints set the folder's preferred size.
		data.widthHint = 500;
		data.heightHint = 300;
		tabFolder.setLayoutData(data);
		for (final TabDescription tabDescription : this.tabDescriptions) {
			final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setToolTipText(tabDescription.getToolTip());
			final Image icon = getImage(tabDescription.getIcon16x16());
			// A tab with an icon shows only the icon, named by its tool tip; without an icon the
			// tool tip text becomes the tab label.
			if (icon != null) {
				tabItem.setImage(icon);
			} else {
				tabItem.setText(tabDescription.getToolTip() == null ? "" : tabDescription.getToolTip()); //$NON-NLS-1$
			}
			tabItem.setControl(createTree(tabFolder, tabDescription));
		}
	}

	private Control createTree(Composite parent, final TabDescription tabDescription) {
		@SuppressWarnings("unchecked")
		final TreeViewInput<Object> input = (TreeViewInput<Object>) tabDescription.getInput();
		final CheckboxTreeViewer viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		final Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		// Column order matches the indices used by ImportedObjectLabelProvider: 0 object, 1 mode,
		// 2 messages.
		final TreeColumn objectColumn = new TreeColumn(tree, SWT.LEFT);
		objectColumn.setText(Messages.getString("ImportDialog.Column.Object")); //$NON-NLS-1$
		objectColumn.setWidth(250);
		final TreeColumn modeColumn = new TreeColumn(tree, SWT.LEFT);
		modeColumn.setText(Messages.getString("ImportDialog.Column.Mode")); //$NON-NLS-1$
		modeColumn.setWidth(100);
		final TreeColumn messageColumn = new TreeColumn(tree, SWT.LEFT);
		messageColumn.setText(Messages.getString("ImportDialog.Column.Messages")); //$NON-NLS-1$
		messageColumn.setWidth(250);

		viewer.setContentProvider(new ITreeContentProvider() {
			// The viewer asks for the roots again on every refresh, so the message tab's root list
			// changes as messages come and go.
			public Object[] getElements(Object inputElement) {
				final List<Object> roots = new ArrayList<Object>();
				for (final Object root : input.getRootObjects()) {
					// the message tab lists only the objects with messages
					if (!tabDescription.isMessageTab() || (root instanceof IImportedObject && !agent().getEditorMessageStorage().getMessageSetForObject((IImportedObject) root).isEmpty())) {
						roots.add(root);
					}
				}
				return roots.toArray();
			}

			public Object[] getChildren(Object parentElement) {
				return input.getChildren(parentElement).toArray();
			}

			public Object getParent(Object element) {
				// Only imported objects report a parent; for any other element the viewer gets
				// null.
				return element instanceof IImportedObject ? ((IImportedObject) element).getParent() : null;
			}

			public boolean hasChildren(Object element) {
				// Asks the input for the full child list just to see whether it is empty.
				return !input.getChildren(element).isEmpty();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		viewer.setLabelProvider(new ImportedObjectLabelProvider());
		viewer.setInput(input);
		viewer.expandAll();
		updateCheckStates(viewer);
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Only imported objects are written to the agent; any other element that is
				// clicked has its mark reset by the refresh below, since collectSelected checks
				// imported objects only.
				if (event.getElement() instanceof IImportedObject) {
					agent().setSelected((IImportedObject) event.getElement(), event.getChecked());
				}
				// Every viewer, this one included, is refreshed from the agent, so an object shown
				// in several tabs gets the same state in each.
				for (final CheckboxTreeViewer otherViewer : ImportDialog.this.viewers) {
					updateCheckStates(otherViewer);
				}
				updateMessages();
			}
		});
		this.viewers.add(viewer);
		return tree;
	}

	private void updateCheckStates(CheckboxTreeViewer viewer) {
		// Skips trees already disposed, as the listener loops over every viewer ever built.
		if (viewer.getControl().isDisposed()) {
			return;
		}
		// Refresh first, so the walk below and setCheckedElements work on the current elements,
		// including the message tab's filtered roots.
		viewer.refresh();
		final List<Object> checked = new ArrayList<Object>();
		// Walks from the content provider's roots rather than from the tree items, so the
		// collected list does not depend on which items exist in the tree.
		collectSelected(((ITreeContentProvider) viewer.getContentProvider()).getElements(viewer.getInput()), (ITreeContentProvider) viewer.getContentProvider(), checked);
		viewer.setCheckedElements(checked.toArray());
	}

	private void collectSelected(Object[] elements, ITreeContentProvider contentProvider, List<Object> checked) {
		for (final Object element : elements) {
			if (element instanceof IImportedObject && agent().isSelected((IImportedObject) element)) {
				checked.add(element);
			}
			// Descends into the children of every element, imported or not, so objects below other
			// elements are found too.
			collectSelected(contentProvider.getChildren(element), contentProvider, checked);
		}
	}

	/**
	 * Shows the messages of the job below the trees and the worst of them in the title area.
	 */
	private void updateMessages() {
		final ModelAccess.EditorMessageSet allMessages = agent().getEditorMessageStorage().getMessageSetForAllMessages();
		// Skips the box when it is not yet created or already disposed; the title message is still
		// set.
		if (this.messagesText != null && !this.messagesText.isDisposed()) {
			this.messagesText.setText(allMessages.getText(getLocale()));
		}
		// The worst level chooses the title message: no level means no messages, ERROR and WARNING
		// get their own text and icon, and any other level gets information.
		final ModelAccess.EditorMessageLevel highestLevel = allMessages.getHighestLevel();
		if (highestLevel == null) {
			setMessage(Messages.getString("ImportDialog.NoMessages"), IMessageProvider.NONE); //$NON-NLS-1$
		} else if (highestLevel == ModelAccess.EditorMessageLevel.ERROR) {
			setMessage(Messages.getString("ImportDialog.Errors"), IMessageProvider.ERROR); //$NON-NLS-1$
		} else if (highestLevel == ModelAccess.EditorMessageLevel.WARNING) {
			setMessage(Messages.getString("ImportDialog.Warnings"), IMessageProvider.WARNING); //$NON-NLS-1$
		} else {
			setMessage(Messages.getString("ImportDialog.Information"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		}
	}

	private Image getImage(IStreamResource resource) {
		// Images come from ImageCache, which owns them, so the dialog never disposes them; a null
		// or unreadable resource gives no image.
		return resource == null ? null : ImageCache.getImage(Display.getCurrent(), resource);
	}

	private class ImportedObjectLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			// Only the object column shows an icon.
			if (columnIndex == 0 && element instanceof IImportedObject) {
				return getImage(agent().getLabel((IImportedObject) element).getIcon16x16());
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof IImportedObject)) {
				// Elements that are not imported objects show their string form in the first
				// column and nothing in the others.
				return columnIndex == 0 ? String.valueOf(element) : ""; //$NON-NLS-1$
			}
			final IImportedObject object = (IImportedObject) element;
			switch (columnIndex) {
			case 0:
				final String text = agent().getLabel(object).getText();
				return text == null ? "" : text; //$NON-NLS-1$
			case 1:
				// MERGE shows the merge label; any other mode shows the create label.
				return object.getImportMode() == IImportedObject.ImportMode.MERGE ? Messages.getString("ImportDialog.Mode.Merge") //$NON-NLS-1$
						: Messages.getString("ImportDialog.Mode.Create"); //$NON-NLS-1$
			default:
				// Every index from 2 on gets the object's messages, with newlines turned into
				// spaces so they fit in one row.
				return agent().getEditorMessageStorage().getMessageSetForObject(object).getText(getLocale()).replace('\n', ' ');
			}
		}
	}
}
