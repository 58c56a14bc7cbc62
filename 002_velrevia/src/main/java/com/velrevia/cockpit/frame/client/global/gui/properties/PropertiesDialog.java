/*
 * Shows a modal, resizable properties dialog with a tree of entries on the left and, on the right,
 * a stacked page for the selected entry. Root entries are added before opening, and open returns
 * CANCEL_ID without showing anything if there are none. Selecting an entry builds its page the
 * first time and caches it. If the license check fails, a limited-version page is built instead.
 * Selection also links category change providers to listeners and restores the entry's stored
 * title and message. OK requests and then commits every visited entry under the project lock,
 * while Cancel and close discard changes, first asking the user if any licensed entry has changes.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaTitleAreaDialog;
import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertiesDialog extends VelreviaTitleAreaDialog implements IFramePropertiesDialog, ISelectionChangedListener {

	private static final ILogger logger = Logger.getLogger(PropertiesDialog.class);

	public static final int DEFAULT_PROPERTIES_PAGE_MINIMUM_WITH = 600;

	/**
	 * Pixel size hints for the sash area built in createDialogArea.
	 */
	private static final int HEIGHT = 500;
	private static final int WIDTH = 850;

	/**
	 * Set once entries have been committed or cancelled, so the later close skips the discard
	 * question and does not cancel the entries a second time.
	 */
	private boolean informedAboutClosing = false;

	/**
	 * Stays null until addRootProperty is first called; createTreeViewer sorts it in place, so the
	 * tree shows entries in comparator order rather than insertion order.
	 */
	private List<IPropertiesListEntry> propertiesList = null;

	private TreeViewer treeViewer;
	private Composite propertiesPage;
	private StackLayout stackLayout;

	/**
	 * Entry whose page is on top of the stack; null until the first selection.
	 */
	private IPropertiesListEntry currentProperty;
	private final IWorkbenchPage workbenchPage;
	private final IFrameProjectAgent projectAgent;
	/**
	 * Exposed through mayModify; only the constructor clears it.
	 */
	private boolean mayEditProperties = true;

	/**
	 * Last message and title per entry, kept so they can be restored whenever that entry is
	 * selected again.
	 */
	private final Map<IPropertiesListEntry, TitleMessage> messages = new HashMap<IPropertiesListEntry, TitleMessage>();
	private final Map<IPropertiesListEntry, String> titles = new HashMap<IPropertiesListEntry, String>();

	/**
	 * Entries that currently veto OK or Cancel; contains checks keep each entry at most once, and
	 * each button is enabled only while its list is empty.
	 */
	private final Collection<IPropertiesListEntry> notCommittableEntries = new ArrayList<IPropertiesListEntry>();
	private final Collection<IPropertiesListEntry> notCancelableEntries = new ArrayList<IPropertiesListEntry>();

	/**
	 * Dialog-level problems, here the lock problems found in the constructor, merged into every
	 * update of the shown problems.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();

	/**
	 * Page cache keyed by entry; its keys are exactly the entries the user has selected, and only
	 * those are committed, cancelled or disposed.
	 */
	private final Map<IPropertiesListEntry, Control> entries_controls_map = new HashMap<IPropertiesListEntry, Control>();

	/**
	 * Orders by page type ascending, then by name ignoring case: type 1 "Zeta" precedes type 2
	 * "Alpha", and within one type "alpha" precedes "Beta".
	 */
	private final Comparator<IPropertiesListEntry> entriesComparator = new Comparator<IPropertiesListEntry>() {

		public int compare(IPropertiesListEntry e0, IPropertiesListEntry e1) {
			Integer i0 = Integer.valueOf(e0.getTypeOfPage());
			Integer i1 = Integer.valueOf(e1.getTypeOfPage());

			if (!i0.equals(i1)) {
				return i0.compareTo(i1);
			}

			return e0.getPropertyName().compareToIgnoreCase(e1.getPropertyName());
		}
	};
	/**
	 * Decorated images made by the label provider, which are new images and so are disposed in
	 * dispose.
	 */
	private final HashSet<Image> storeOfImagesWithNoLicenseLabel = new HashSet<Image>();

	/**
	 * Elements checked by hasLicense against each entry's required license type.
	 */
	private ArrayList<ICockpitProjectData> currentlySelectedData = null;

	/**
	 * Providers and listeners among built pages, kept so a page built later can be linked to
	 * earlier ones and every pair can be unlinked in close.
	 */
	private final Set<IObjectTypeCategoryChangeListener> objectTypeCategoryChangeListener = new HashSet<IObjectTypeCategoryChangeListener>();
	private final Set<IObjectTypeCategoryChangeProvider> objectTypeCategoryChangeProvider = new HashSet<IObjectTypeCategoryChangeProvider>();

	/**
	 * Requires a page whose workbench window supplies the parent shell. Any selected element that
	 * is not an IAttributeOwnerRW turns editing off without recording a problem. An element whose
	 * checkLocks result is non-null turns editing off and also adds that result as a dialog-level
	 * problem.
	 */
	public PropertiesDialog(IWorkbenchPage page, IFrameProjectAgent projectAgent, ICockpitProjectData[] selectedData) {
		super(page.getWorkbenchWindow().getShell(), true);

		setShellStyle(getShellStyle() | SWT.RESIZE);
		setBlockOnOpen(true);
		setHelpAvailable(true);

		this.workbenchPage = page;
		this.projectAgent = projectAgent;

		currentlySelectedData = new ArrayList<ICockpitProjectData>(Arrays.asList(selectedData));

		// if one of the currently selected data objects is locked, editing may not be allowed
		for (ICockpitProjectData element : selectedData) {
			if (element instanceof IAttributeOwnerRW) {
				IAttributeOwnerRW rw = (IAttributeOwnerRW) element;
				IModificationProblem modProblem = rw.checkLocks();
				if (modProblem != null) {
					addModificationProblem(modProblem);
					mayEditProperties = false;
				}
			} else {
				mayEditProperties = false;
			}
		}
	}

	@Override
	public IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	@Override
	public String getProjectUID() {
		return this.projectAgent.getProjectUID();
	}

	/**
	 * Must be called before open, because the tree reads this list when it is created.
	 */
	public void addRootProperty(IPropertiesListEntry property) {
		if (this.propertiesList == null) {
			this.propertiesList = new ArrayList<IPropertiesListEntry>();
		}
		this.propertiesList.add(property);
	}

	/**
	 * Returns a copy, so callers cannot change the tree's list; with no entries the result is an
	 * immutable empty list.
	 */
	public Collection<IPropertiesListEntry> getRootProperties() {
		if (this.propertiesList != null) {
			return new ArrayList<IPropertiesListEntry>(this.propertiesList);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		this.getShell().setText(Messages.getString("PropertiesDialog.Properties_1")); //$NON-NLS-1$

		IWorkbenchHelpSystem helpSystem = this.workbenchPage.getWorkbenchWindow().getWorkbench().getHelpSystem();
		helpSystem.setHelp(this.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$

		this.getTitleImageLabel().setText("\n\n\n\n\n");

		// The tree and the page stack share a sash weighted 1 to 3, so the page gets three
		// quarters of the width.
		SashForm area = new SashForm(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = PropertiesDialog.WIDTH;
		gd.heightHint = PropertiesDialog.HEIGHT;

		area.setLayout(new GridLayout(2, false));

		createTreeViewer(area);

		propertiesPage = createPropPage(area);

		area.setLayoutData(gd);

		treeViewer.getTree().setFocus();
		area.setWeights(new int[] { 1, 3 });

		return area;
	}

	/**
	 * Selecting the first root item goes through the viewer, so selectionChanged builds and shows
	 * its page; an empty tree leaves nothing selected.
	 */
	protected void dialogConstructed() {
		Tree tree = treeViewer.getTree();
		if (tree.getItemCount() > 0) {
			TreeItem item = tree.getItem(0);
			ISelection selection = new StructuredSelection(item.getData());
			treeViewer.setSelection(selection);
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control bar = super.createButtonBar(parent);

		setErrorMessage(null);

		return bar;
	}

	private void createTreeViewer(Composite parent) {
		// Relies on propertiesList being non-null, which open ensures by not opening the dialog
		// when no entry was added.
		Collections.sort(propertiesList, entriesComparator);

		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridData data = new GridData(GridData.FILL_VERTICAL);

		treeViewer.getTree().setLayoutData(data);
		TreeViewerContentProvider cp = new TreeViewerContentProvider();
		treeViewer.setContentProvider(cp);
		treeViewer.setLabelProvider(cp);
		treeViewer.addSelectionChangedListener(this);
		// The input is a placeholder; getElements ignores it and always returns the root list.
		treeViewer.setInput("start"); //$NON-NLS-1$
	}

	private Composite createPropPage(Composite parent) {
		Composite c = new Composite(parent, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

		c.setLayoutData(data);

		// The stack shows one child at a time; selectionChanged picks it by setting topControl.
		stackLayout = new StackLayout();
		c.setLayout(stackLayout);

		return c;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
		if (sel.size() > 0) {
			IPropertiesListEntry newProperty = (IPropertiesListEntry) sel.getFirstElement();

			// Reselecting the entry already shown does nothing, because this is a reference
			// comparison.
			if (newProperty != currentProperty) {
				currentProperty = newProperty;

				// Clears the header before the new entry's stored title and message are restored.
				setErrorMessage(null);
				setTitle(null);
				setMessage(null);

				Control control;
				if (hasLicense(newProperty)) {
					control = entries_controls_map.get(currentProperty);
					if (control == null) {
						control = currentProperty.getPropertyPage(propertiesPage);
						entries_controls_map.put(currentProperty, control);

						// A new provider receives every known listener, and a new listener joins
						// every known provider. For example, if A is a provider and B is a
						// listener selected later, B is registered on A. An entry that is both is
						// added as a provider first and then registered as a listener on itself.
						if (currentProperty instanceof IObjectTypeCategoryChangeProvider) {
							IObjectTypeCategoryChangeProvider provider = (IObjectTypeCategoryChangeProvider) currentProperty;
							objectTypeCategoryChangeProvider.add(provider);
							for (IObjectTypeCategoryChangeListener listener : objectTypeCategoryChangeListener) {
								provider.addCategoryChangeListener(listener, true);
							}
						}
						if (currentProperty instanceof IObjectTypeCategoryChangeListener) {
							IObjectTypeCategoryChangeListener listener = (IObjectTypeCategoryChangeListener) currentProperty;
							objectTypeCategoryChangeListener.add(listener);
							for (IObjectTypeCategoryChangeProvider provider : objectTypeCategoryChangeProvider) {
								provider.addCategoryChangeListener(listener, true);
							}
						}
					}
				} else {
					// Unlicensed entries are cached too, so they also become keys of the map and
					// are cancelled rather than committed when OK is pressed.
					control = entries_controls_map.get(currentProperty);
					if (control == null) {
						control = getPropertyPageForUnlicensedEntries(propertiesPage);
						entries_controls_map.put(currentProperty, control);
					}
				}

				// Takes effect at the propertiesPage.layout call below.
				stackLayout.topControl = control;

				TitleMessage messageToShow = messages.get(currentProperty);
				if (messageToShow != null) {
					setMessage(messageToShow.getNewMessage(), messageToShow.getNewSeverity());
				}

				String title = titles.get(currentProperty);
				// An entry without a stored title shows an empty title.
				if (title == null) {
					title = ""; //$NON-NLS-1$
				}
				setTitle(title);

				propertiesPage.layout();

				updateModificationProblems();
				updateDialogMessage();
			}
		}
	}

	/**
	 * The current entry's problems come first, followed by the dialog-level ones; with no current
	 * entry only the dialog-level problems are shown.
	 */
	public void updateModificationProblems() {
		Collection<IModificationProblem> currentModificationProblems = new ArrayList<IModificationProblem>();

		if (currentProperty != null) {
			currentModificationProblems.addAll(currentProperty.getModificationProblems());
		}

		currentModificationProblems.addAll(modificationProblems);

		setModificationProblems(currentModificationProblems);
	}

	/**
	 * Builds a page whose browser, or a substitute widget, shows the limited-version HTML on the
	 * system info background colour.
	 */
	private static Control getPropertyPageForUnlicensedEntries(Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		IBrowser browser = BrowserFactory.createBrowserOrSubstituteWidget(base, SWT.NONE);
		browser.setHtml(AbstractLicensesPreferencePage.getHTMLTextForLimitedVersion(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND),
				2));

		Control browserControl = browser.getSWTControl();
		browserControl.setLayoutData(new GridData(GridData.FILL_BOTH));

		return base;
	}

	@Override
	public boolean mayModify() {
		return mayEditProperties;
	}

	@Override
	public int open() {
		// With no entries, callers get CANCEL_ID just as if the user had cancelled.
		if ((propertiesList == null) || propertiesList.isEmpty()) {
			return IDialogConstants.CANCEL_ID;
		} else {
			return super.open();
		}
	}

	@Override
	protected void okPressed() {
		// Only visited entries take part, in comparator order. In the first phase, each licensed
		// entry's requestCommit may return problems. If none are returned, licensed entries commit
		// and unlicensed ones cancel, each is disposed, and the dialog closes; an exception from
		// one entry is logged and the rest still run. Otherwise licensed entries roll back their
		// requests, unlicensed ones cancel, and the dialog stays open.
		final Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();

		final List<IPropertiesListEntry> entries = new ArrayList<IPropertiesListEntry>(entries_controls_map.keySet());
		Collections.sort(entries, entriesComparator);

		// A false result from the lock call is taken as a conflicting exclusive project lock and
		// reported as a problem below.
		boolean exclusiveProjectLockIsConflicting = !projectAgent.getLockManager().doWithBlockOfflineModeProjectLock(new Runnable() {
			@Override
			public void run() {
				for (IPropertiesListEntry entry : entries) {
					if (hasLicense(entry)) {
						modProblems.addAll(entry.requestCommit());
					}
				}

				if (modProblems.isEmpty()) {
					// Set before committing, so the close that super.okPressed triggers does not
					// ask about discarding.
					PropertiesDialog.this.informedAboutClosing = true;
					for (IPropertiesListEntry entry : entries) {
						try {
							if (hasLicense(entry)) {
								entry.commitPropertyChanges1();
							} else {
								entry.cancelPropertyChanges1();
							}

							entry.disposeResources();
						} catch (Exception e) {
							logger.error("error while excuting property changes", e); //$NON-NLS-1$
						}
					}
					// Qualified with the outer class because this runs inside the anonymous
					// Runnable.
					PropertiesDialog.super.okPressed();
				} else {
					for (IPropertiesListEntry entry : entries) {
						if (hasLicense(entry)) {
							entry.rollbackCommitRequest();
						} else {
							entry.cancelPropertyChanges1();
						}
					}
				}
			}
		});

		if (exclusiveProjectLockIsConflicting) {
			modProblems.add(new ModificationProblem(
					com.velrevia.cockpit.frame.client.global.gui.Messages.getString("PropertiesDialogue.ExclusiveProjectLockMessage.Cause"), //$NON-NLS-1$
					com.velrevia.cockpit.frame.client.global.gui.Messages.getString("PropertiesDialogue.ExclusiveProjectLockMessage.Problem"))); //$NON-NLS-1$
		}

		// Problems from the request phase or a lock conflict are shown in their own dialog while
		// this dialog stays open.
		if (!modProblems.isEmpty()) {
			ModificationProblemsDialog modificationProblemsDialog = new ModificationProblemsDialog(modProblems, this.getShell());
			modificationProblemsDialog.open();
		}
	}

	@Override
	protected void cancelPressed() {
		// cancelChanges returns false when the user keeps their changes; the dialog then stays
		// open.
		if (cancelChanges()) {
			informedAboutClosing = true;
			super.cancelPressed();
		}
	}

	@Override
	public boolean close() {
		// A close not preceded by OK or Cancel goes through the same discard question, and
		// declining it keeps the dialog open.
		if (!informedAboutClosing) {
			if (!cancelChanges()) {
				return false;
			}
			informedAboutClosing = true;
		}

		// Removes every listener from every provider, covering all pairs linked in
		// selectionChanged.
		for (IObjectTypeCategoryChangeProvider provider : objectTypeCategoryChangeProvider) {
			for (IObjectTypeCategoryChangeListener listener : objectTypeCategoryChangeListener) {
				provider.removeCategoryChangeListener(listener);
			}
		}

		return super.close();
	}

	@Override
	public void setIsCommitable(boolean isCommitable, IPropertiesListEntry entry) {
		if (isCommitable) {
			notCommittableEntries.remove(entry);
		} else {
			if (!notCommittableEntries.contains(entry)) {
				notCommittableEntries.add(entry);
			}
		}

		Button btn = getButton(IDialogConstants.OK_ID);
		if (btn != null) {
			btn.setEnabled(notCommittableEntries.isEmpty());
		}
	}

	@Override
	public void setIsCancelable(boolean isCancelable, IPropertiesListEntry entry) {
		if (isCancelable) {
			notCancelableEntries.remove(entry);
		} else {
			if (!notCancelableEntries.contains(entry)) {
				notCancelableEntries.add(entry);
			}
		}

		Button btn = getButton(IDialogConstants.CANCEL_ID);
		if (btn != null) {
			btn.setEnabled(notCancelableEntries.isEmpty());
		}
	}

	/**
	 * Asks at most once: the first licensed visited entry with changes triggers the question, and
	 * the answer applies to all entries. Unlicensed entries never trigger it. When the answer
	 * allows it, every visited entry, licensed or not, is cancelled and disposed; the result tells
	 * callers whether closing may proceed.
	 */
	private boolean cancelChanges() {
		boolean execute = true;

		for (IPropertiesListEntry entry : entries_controls_map.keySet()) {
			if (hasLicense(entry)) {
				if (entry.hasChanges()) {
					boolean discard = MessageDialog.openQuestion(this.getShell(), Messages.getString("PropertiesDialog.discard_changes"), //$NON-NLS-1$
							Messages.getString("PropertiesDialog.do_you_want_discard")); //$NON-NLS-1$
					execute = discard;
					break;
				}
			}
		}

		if (execute) {
			for (IPropertiesListEntry entry : entries_controls_map.keySet()) {
				entry.cancelPropertyChanges1();
				entry.disposeResources();
			}
		}
		return execute;
	}

	/**
	 * Disposes cached page controls not yet disposed and all decorated images, then empties the
	 * image set.
	 */
	protected void dispose() {
		for (Control control : entries_controls_map.values()) {
			if (!control.isDisposed()) {
				control.dispose();
			}
		}

		for (Image image : storeOfImagesWithNoLicenseLabel) {
			image.dispose();
		}
		storeOfImagesWithNoLicenseLabel.clear();

	}

	/**
	 * Provides both content and labels: roots come from propertiesList, children from each entry,
	 * and getParent reports no parent for any element.
	 */
	private class TreeViewerContentProvider implements ITreeContentProvider, ILabelProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return propertiesList.toArray();
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			IPropertiesListEntry entry = (IPropertiesListEntry) parentElement;
			return entry.getPropertyChildren1();
		}

		@Override
		public boolean hasChildren(Object element) {
			IPropertiesListEntry entry = (IPropertiesListEntry) element;
			// Any non-null children array counts, even an empty one.
			return (entry.getPropertyChildren1() != null);
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			IPropertiesListEntry entry = (IPropertiesListEntry) element;
			return entry.getPropertyName();
		}

		@Override
		public Image getImage(Object element) {
			IPropertiesListEntry entry = (IPropertiesListEntry) element;
			Image image = entry.getPropertyImage();
			if (image == null) {
				if (hasChildren(element)) {
					image = Icons.getImageForObjectsWithChildren();
				} else {
					image = Icons.getImageForObjectsWithoutChildren();
				}
			}
			if (!hasLicense(entry)) {
				image = addNoLicenseDecorator(image);
				storeOfImagesWithNoLicenseLabel.add(image);
			}

			return image;
		}

		private Image addNoLicenseDecorator(Image image) {
			DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(image);
			decoratedImage.addDecorator(FramePlugin.getImageDescriptor("license_restriction.gif"), 3);
			return decoratedImage.createImage();

		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	@Override
	public IWorkbenchPage getWorkbenchPage() {
		return workbenchPage;
	}

	/**
	 * Adds a dialog-level problem and refreshes the combined list that is shown.
	 */
	private void addModificationProblem(IModificationProblem modificationProblem) {
		modificationProblems.add(modificationProblem);

		updateModificationProblems();
	}

	@Override
	public void setMessage(String message, int severity, IPropertiesListEntry entry) {
		TitleMessage titleMessage;
		if (message != null) {
			titleMessage = new TitleMessage(message, severity, null);
		} else {
			titleMessage = new TitleMessage("", IMessageProvider.NONE, null); // $NON-NLS-1$
		}
		messages.put(entry, titleMessage);

		updateDialogMessage();
	}

	/**
	 * Shows the most severe stored message of all entries, but only when the current entry has a
	 * stored message; otherwise the header message is cleared. Only strictly higher severity
	 * replaces the current entry's message, so ties keep it. A message from another entry is
	 * prefixed with that entry's name. For example, if the current entry holds a warning and an
	 * entry named "Rights" holds an error, the header shows "Rights: " plus the error text at
	 * error severity.
	 */
	private void updateDialogMessage() {
		TitleMessage mostSevereMessage = messages.get(currentProperty);

		if (mostSevereMessage != null) {

			IPropertiesListEntry mostSevereEntry = currentProperty;

			for (Map.Entry<IPropertiesListEntry, TitleMessage> singleMessageEntry : messages.entrySet()) {
				IPropertiesListEntry entry = singleMessageEntry.getKey();
				TitleMessage message = singleMessageEntry.getValue();

				if (message.getNewSeverity() > mostSevereMessage.getNewSeverity()) {
					mostSevereMessage = message;
					mostSevereEntry = entry;
				}
			}

			StringBuilder message = new StringBuilder(128);

			if ((mostSevereEntry != null) && !mostSevereEntry.equals(currentProperty)) {
				message.append(mostSevereEntry.getPropertyName()).append(": "); //$NON-NLS-1$
			}

			message.append(mostSevereMessage.getNewMessage());

			setMessage(message.toString(), mostSevereMessage.getNewSeverity());
		} else {
			setMessage(null, IMessageProvider.NONE);
		}
	}

	@Override
	public void setTitle(String title, IPropertiesListEntry entry) {
		titles.put(entry, title);
		setTitle(title);
	}

	/**
	 * Immutable message and severity pair; every construction in this file passes null for
	 * oldMessage.
	 */
	private static class TitleMessage {

		private final String message;
		private final int severity;
		private final TitleMessage oldMessage;

		public TitleMessage(String newMessage, int newSeverity, TitleMessage oldMessage) {
			this.message = newMessage;
			this.severity = newSeverity;
			this.oldMessage = oldMessage;
		}

		public String getNewMessage() {
			return message;
		}

		public int getNewSeverity() {
			return severity;
		}

		public TitleMessage getOldMessage() {
			return oldMessage;
		}

	}

	/**
	 * Returns true unless, for some selected element, the entry requires a license type that the
	 * server license manager does not allow. A null type means no requirement for that element.
	 * For example, with two elements whose required types are null and a disallowed type, the
	 * result is false; once false, later elements cannot restore it.
	 */
	private boolean hasLicense(IPropertiesListEntry entry) {
		boolean hasLicense = true;

		if (currentlySelectedData != null) {
			for (ICockpitProjectData element : currentlySelectedData) {
				IClientFunctionLicenseType2 licenseType = entry.getRequiredLicenseTypeForModifying(element);
				if (licenseType != null) {
					hasLicense = hasLicense && projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType);
				}
			}
		} else {
			return hasLicense;
		}
		return hasLicense;
	}

	@Override
	protected void handleShellCloseEvent() {
		if (!notCancelableEntries.isEmpty()) {
			return;
		} else {
			super.handleShellCloseEvent();
		}
	}
}
