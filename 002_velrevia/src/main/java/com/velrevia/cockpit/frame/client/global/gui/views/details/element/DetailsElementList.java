/*
 * Builds and refreshes a details-view block that shows a bold caption above a list of lines taken
 * from a DetailsValue's sub-items. createWidget must run first: it builds the outer composite, the
 * caption, the value area and the list that tracks entry controls. fillWidget then disposes the
 * old entry controls and rebuilds them through createEntryWidgets, which makes one line per
 * sub-item or, above 25 items, a single show-all link that builds the lines on demand under a
 * progress dialog. Each line can carry an icon, a hyperlink or plain text, a context menu and a
 * drag source, and its text is re-shortened to the real control width once resizing runs.
 * setHighlighted and showsEqualValues work on the same stored value and widgets.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewHyperlinkListener;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.widgets.UsableHyperlink;
import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class DetailsElementList extends DetailsElement {
	private static final ILogger LOGGER = Logger.getLogger(DetailsElementList.class);
	/**
	 * Above this count createEntryWidgets replaces the individual lines with one show-all control;
	 * 25 sub-items still get 25 lines, 26 get the link.
	 */
	private static final int MAX_ENTRY_WIDGETS = 25;
	/**
	 * Joined with a generated unique id in createContextMenu, so every entry's MenuManager gets
	 * its own id.
	 */
	private static final String CONTEXT_MENU_ID_PREFIX = "DetailsView.ElementTypeSelectableList.ContextMenu."; //$NON-NLS-1$

	private final String label;
	private final DetailsValue detailsValue;

	/**
	 * Set by fillWidget and read by setHighlighted, so highlighting depends on fillWidget having
	 * run first.
	 */
	private IDetailsResourceProvider currentRessourceProvider;

	private Composite detailsField;
	private StyledText labelWidget;
	protected Composite valueField;
	/**
	 * Top-level controls currently inside valueField; fillWidget disposes them before rebuilding,
	 * and the show-all handler swaps its own line here for the entry lines.
	 */
	private List<Control> valueWidgets;
	/**
	 * Shared by all entries: each createSelectableEntryWidgetWithContextMenu call overwrites it
	 * and addDragSourceListener reads it right away, so it only holds the listener of the entry
	 * being built.
	 */
	private IDragSourceListener dragListener;

	/**
	 * The public form accepts only a DetailsValueList; the protected one below accepts any
	 * DetailsValue for subclasses.
	 */
	public DetailsElementList(String id, String label, DetailsValueList detailsValue) {
		super(id);
		this.label = label;
		this.detailsValue = detailsValue;
	}

	protected DetailsElementList(String id, String label, DetailsValue detailsValue) {
		super(id);
		this.label = label;
		this.detailsValue = detailsValue;
	}


	@Override
	public Control createWidget(Composite parent, IWorkbenchPartSite site, IDetailsResourceProvider resourceProvider) {
		// Outer block: one column with the caption on top and the value area under it, 8 pixels of
		// top margin and no side margins.
		detailsField = new Composite(parent, SWT.NONE);
		detailsField.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		final GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 8;
		detailsField.setLayout(layout);

		labelWidget = new StyledText(detailsField, SWT.READ_ONLY);
		labelWidget.setText(label);
		labelWidget.setFont(resourceProvider.getLabelFont());
		final StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// The style range spans the whole caption so all of it is bold; label must be non-null
		// because its length is read.
		styleRange.length = label.length();
		styleRange.fontStyle = SWT.BOLD;
		labelWidget.setStyleRange(styleRange);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.horizontalAlignment = GridData.FILL;
		labelWidget.setLayoutData(gridData);

		valueField = new Composite(detailsField, SWT.NONE);
		valueField.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		valueField.setLayoutData(gridData);

		// The tracking list is only created here, so fillWidget must not run before createWidget.
		valueWidgets = new ArrayList<>();

		return detailsField;
	}

	@Override
	public void fillWidget(IDetailsResourceProvider resourceProvider) {
		currentRessourceProvider = resourceProvider;

		// remove old controls
		for (int c = 0; c < valueWidgets.size(); c++) {
			// Disposing a control also removes it from valueField; clearing the list afterwards
			// keeps disposed controls from being touched by setHighlighted.
			valueWidgets.get(c).dispose();
		}
		valueWidgets.clear();

		final List<Control> entryWidgets = this.createEntryWidgets(valueField, detailsValue.getSubItems(), resourceProvider);
		valueWidgets.addAll(entryWidgets);

		// With no sub-items the value area gets a fixed 10-pixel height so the empty block keeps a
		// small gap; otherwise SWT.DEFAULT lets the layout size it to its lines.
		final int valueFieldHeightHint;
		if (detailsValue.getSubItemCount() == 0) {
			valueFieldHeightHint = 10;
		} else {
			valueFieldHeightHint = SWT.DEFAULT;
		}
		// The cast relies on createWidget having given valueField a GridData.
		GridData valueFieldGridData = (GridData) valueField.getLayoutData();
		valueFieldGridData.heightHint = valueFieldHeightHint;

		final Color listBackground = resourceProvider.getColour(detailsValue.getBackgroundType());
		labelWidget.setBackground(listBackground);
		valueField.setBackground(listBackground);
		detailsField.setBackground(listBackground);

		// Inner area is packed and laid out before the outer block, so the outer size is computed
		// from the new inner size.
		valueField.pack();
		valueField.layout();
		detailsField.pack();
		detailsField.layout();
		detailsField.redraw();
	}

	/**
	 * Sets the parent's one-column layout on every call and returns the new top-level controls so
	 * the caller can track and later dispose them.
	 */
	protected List<Control> createEntryWidgets(Composite parent, List<DetailsValue> detailsValues, IDetailsResourceProvider resourceProvider) {
		final GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 5;
		layout.marginWidth = 15;
		layout.horizontalSpacing = 5;
		parent.setLayout(layout);

		final int entrySize = detailsValues.size();

		if (entrySize <= DetailsElementList.MAX_ENTRY_WIDGETS) {
			// The 250-pixel width is only a first estimate; applyLabel re-shortens each line once
			// its control has a real size.
			final List<Control> listEntryControls = new ArrayList<>(DetailsElementList.MAX_ENTRY_WIDGETS);
			for (DetailsValue subItem: detailsValues) {
				final Control listEntryWidget = this.createSelectableEntryWidgetWithContextMenu(parent, subItem, 250, //250 is an arbitrary value. This will be truncated at runtime.
						resourceProvider);
				listEntryControls.add(listEntryWidget);
			}
			return listEntryControls;
		} else {
			// Past the limit only one control is returned; the real lines are created later by the
			// show-all handler.
			final List<Control> listEntryControls = new ArrayList<>(1);
			final Control showAllWidget = this.createShowAllWidget(parent, detailsValues, entrySize, resourceProvider);
			listEntryControls.add(showAllWidget);
			return listEntryControls;
		}
	}

	/**
	 * Builds a line with the show-all image and an underlined link whose text and tooltip carry
	 * the item count; releasing the mouse on the link replaces the line with every entry line.
	 */
	private Control createShowAllWidget(final Composite parent, final List<DetailsValue> detailsValues, final int itemCount, IDetailsResourceProvider resourceProvider) {
		// Provider colour key 100 is the same one setHighlighted uses for the unhighlighted state.
		final Color backgroundColor = resourceProvider.getColour(100);

		String text = Messages.getString("DetailsElementList.ShowAll_title") ; //$NON-NLS-1$
		// NLS.bind puts itemCount into the message placeholder, for example 40 for a list of 40
		// sub-items.
		text = NLS.bind(text, new Object[] { Integer.valueOf(itemCount) });

		String tooltiptext = Messages.getString("DetailsElementList.ShowAll_tooltip") ; //$NON-NLS-1$
		tooltiptext = NLS.bind(tooltiptext, new Object[] { Integer.valueOf(itemCount) });

		final Composite valueFieldLine = new Composite(parent, SWT.NONE);
		valueFieldLine.setBackground(backgroundColor);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		valueFieldLine.setLayoutData(gridData);
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		valueFieldLine.setLayout(layout);
		valueFieldLine.setToolTipText(tooltiptext);

		final Label iconLabel = new Label(valueFieldLine, SWT.NONE); //insert symbol
		iconLabel.setImage(resourceProvider.getShowAllImage());
		iconLabel.setBackground(backgroundColor);
		iconLabel.setToolTipText(tooltiptext);
		gridData = new GridData();
		gridData.horizontalIndent = 0;
		gridData.verticalIndent = 0;
		iconLabel.setLayoutData(gridData);

		final Hyperlink showAllLabel = new Hyperlink(valueFieldLine, SWT.NONE);
		showAllLabel.setBackground(backgroundColor);
		showAllLabel.setText(text);
		showAllLabel.setToolTipText(tooltiptext);
		showAllLabel.setFont(resourceProvider.getLabelFont());
		showAllLabel.setForeground(resourceProvider.getColour(4));
		showAllLabel.setUnderlined(true);
		// Only mouseUp acts; double click and mouse down are ignored.
		showAllLabel.addMouseListener(new MouseListener() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				//ignore
			}
			@Override
			public void mouseUp(MouseEvent e) {

				final IRunnableWithProgress runnable = new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// The total work equals itemCount and every created line reports 1, so the
						// bar is full once all lines exist.
						monitor.beginTask(NLS.bind(Messages.getString("DetailsElementList.progress"), //$NON-NLS-1$
								new Object[] { Integer.valueOf(itemCount)}), itemCount);

						// The link line is disposed and dropped from valueWidgets before the new
						// lines are added, so the list only holds live entry lines.
						valueFieldLine.dispose();
						valueWidgets.remove(valueFieldLine);
						for (DetailsValue subItem: detailsValues) {
							valueWidgets.add(createSelectableEntryWidgetWithContextMenu(parent, subItem, 250, resourceProvider));
							monitor.worked(1);
						}
					}
				};

				// setOpenOnRun(true) opens the dialog as soon as run starts.
				final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(parent.getShell());
				progressDialog.setOpenOnRun(true);

				try {
					// fork is false so the runnable runs on the UI thread, which SWT widget
					// creation needs; cancelable is false, so the user cannot stop it halfway.
					progressDialog.run(false, false, runnable);
				} catch (InvocationTargetException ex) {
					LOGGER.error("InvocationTargetException", ex); //$NON-NLS-1$
				} catch (InterruptedException ex) {
					LOGGER.error("InterruptedException", ex); //$NON-NLS-1$
				}

				// Tells the provider after the line set has changed size.
				resourceProvider.resourceResized();
			}
			@Override
			public void mouseDown(MouseEvent e) {
				//ignore
			}
		});

		return valueFieldLine;
	}

	/**
	 * Builds one line composite with two grid columns: an optional icon, then either a hyperlink
	 * (when the parameter has a selection runnable) or read-only text; the same menu, tooltip and
	 * drag source go on each part.
	 */
	protected final Control createSelectableEntryWidgetWithContextMenu(Composite parent, DetailsValue detailsValueForEntry, int maxWidth, IDetailsResourceProvider resourceProvider) {
		String nextLabel = detailsValueForEntry.getDisplayText();
		// Null or empty display text is shown as "-".
		if ((nextLabel == null) || (nextLabel.equals(""))) { //$NON-NLS-1$
			nextLabel = "-"; //$NON-NLS-1$
		}

		final String shortenedLabel = this.getShortenedLabel(nextLabel, maxWidth, resourceProvider);
		// The identity check works because getShortenedLabel returns the same instance when
		// nothing is cut, so a tooltip with the full text appears only for truncated lines.
		final String toolTipText = shortenedLabel != nextLabel ? detailsValueForEntry.getDisplayText() : null;

		final Color backgroundColor = resourceProvider.getColour(detailsValueForEntry.getBackgroundType());

		final ListEntryParameter parameter;
		// Any parameter that is not a ListEntryParameter is treated like none: no menu, no drag
		// source and plain text.
		if(detailsValueForEntry.getParameter() == null || !(detailsValueForEntry.getParameter() instanceof ListEntryParameter)) {
			parameter = null;
		} else {
			parameter = (ListEntryParameter) detailsValueForEntry.getParameter();
		}

		// A menu is only built when there is at least one action.
		final boolean needsContextMenu = ((parameter != null) && (parameter.getContextMenuActions() != null) && (!parameter.getContextMenuActions().isEmpty()));
		MenuManager contextMenu = null;
		if (needsContextMenu) {
			// One MenuManager is shared by every part of this line; registerContextMenu creates a
			// separate Menu for each control.
			contextMenu = this.createContextMenu(parameter.getContextMenuActions());
		}

		if ((parameter != null) && (parameter.getDragSourceListener() != null)) {
			dragListener = parameter.getDragSourceListener();
		} else {
			dragListener = null;
		}

		final Composite valueFieldLine = new Composite(parent, SWT.NONE);
		valueFieldLine.setBackground(backgroundColor);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		valueFieldLine.setLayoutData(gridData);
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		valueFieldLine.setLayout(layout);

		if (needsContextMenu) {
			registerContextMenu(valueFieldLine, contextMenu);
		}
		// A null tooltip means no tooltip for untruncated lines.
		valueFieldLine.setToolTipText(toolTipText);



		// Without an icon the value takes the first grid cell and the second stays empty.
		if (detailsValueForEntry.getIcon() != null) {
			final Label iconLabel = new Label(valueFieldLine, SWT.NONE);
			iconLabel.setImage(detailsValueForEntry.getIcon());
			iconLabel.setBackground(backgroundColor);
			iconLabel.setToolTipText(toolTipText);
			gridData = new GridData();
			gridData.horizontalIndent = 0;
			gridData.verticalIndent = 0;
			iconLabel.setLayoutData(gridData);

			if (needsContextMenu) {
				registerContextMenu(iconLabel, contextMenu);
			}

			if (dragListener != null) {
				addDragSourceListener(iconLabel);
			}
		}

		// The hyperlink sits in its own zero-margin composite that fills the rest of the line.
		if ((parameter != null) && (parameter.getRunnableOnSelection() != null)) {
			final Composite hyperlinkField = new Composite(valueFieldLine, SWT.NONE);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			hyperlinkField.setLayoutData(gridData);
			layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			hyperlinkField.setLayout(layout);
			hyperlinkField.setBackground(backgroundColor);

			if (needsContextMenu) {
				registerContextMenu(hyperlinkField, contextMenu);
			}
			hyperlinkField.setToolTipText(toolTipText);

			final UsableHyperlink valueWidget = new UsableHyperlink(hyperlinkField, SWT.READ_ONLY);
			valueWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			// The hyperlink starts with the estimate-shortened text, while the plain-text branch
			// starts empty; both get their final text from applyLabel's delayed task.
			valueWidget.setText(shortenedLabel);
			applyLabel(
					valueWidget,
					nextLabel,
					shortenedLabel,
					new ITextInControlSetter() {
						@Override
						public void setTextForControl(Control control, String text) {
							((UsableHyperlink)control).setText(text);
						}
					},
					resourceProvider);
			valueWidget.setFont(resourceProvider.getValueFont());
			valueWidget.setForeground(valueWidget.getDisplay().getSystemColor(SWT.COLOR_BLUE));
			valueWidget.setUnderlined(true);
			valueWidget.setBackground(backgroundColor);
			valueWidget.setToolTipText(toolTipText);
			// Activating the link runs the parameter's selection runnable through the listener.
			valueWidget.addHyperlinkListener(new DetailsViewHyperlinkListener(parameter.getRunnableOnSelection()));
			if (needsContextMenu) {
				registerContextMenu(valueWidget, contextMenu);
			}

			if (dragListener != null) {
				addDragSourceListener(valueWidget);
			}
		} else {
			final StyledText valueWidget = new StyledText(valueFieldLine, SWT.READ_ONLY);
			valueWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			valueWidget.setText(""); //$NON-NLS-1$
			applyLabel(
					valueWidget,
					nextLabel,
					shortenedLabel,
					new ITextInControlSetter() {
						@Override
						public void setTextForControl(Control control, String text) {
							((StyledText)control).setText(text);
						}
					},
					resourceProvider);
			valueWidget.setFont( resourceProvider.getValueFont());
			valueWidget.setToolTipText(toolTipText);
			valueWidget.setBackground(backgroundColor);

			if (needsContextMenu) {
				registerContextMenu(valueWidget, contextMenu);
			}

			if (dragListener != null) {
				addDragSourceListener(valueWidget);
			}
		}
		return valueFieldLine;
	}

	/**
	 * Registers a task with the provider instead of shortening now; when it runs it takes the
	 * control's current width minus 5 and re-shortens the full label text, for example a 205-pixel
	 * control allows 200 pixels of text.
	 */
	private void applyLabel(final Control control, final String labelText, final String currentShortenedLabel, final ITextInControlSetter textInControlSetter, final IDetailsResourceProvider resourceProvider) {
		resourceProvider.addControlResizeDelayedTask(
				new Runnable(){
					@Override
					public void run() {
						// A control 5 pixels wide or less gives a width of zero or below, and
						// getShortenedLabel then returns the full text.
						final int newWidth = control.getSize().x-5;
						final String shortenedLabel = getShortenedLabel(labelText, newWidth, resourceProvider);

						textInControlSetter.setTextForControl(control, shortenedLabel);
					}
				});
	}



	/**
	 * Measures with the value font; when the text is too wide it drops the last two characters and
	 * adds "...", then removes one more character per loop before the "...", e.g. "abcdefgh"
	 * becomes "abcdef...", "abcde..." and so on until it fits or only "..." is left.
	 */
	private String getShortenedLabel(String labelText, int maxWidth, IDetailsResourceProvider resourceProvider) {
		String shortenedLabel = labelText;
		if ((maxWidth > 0) && (FigureUtilities.getTextExtents(labelText, resourceProvider.getValueFont()).width > maxWidth)) {
			// Math.max keeps a one-character label from producing a negative index; it becomes
			// just "...".
			shortenedLabel = labelText.substring(0, Math.max(0,labelText.length()-2)) + "..."; //$NON-NLS-1$
			while ((shortenedLabel.length() > 3)
					&& (FigureUtilities.getTextExtents(shortenedLabel, resourceProvider.getValueFont()).width > maxWidth)) {
				shortenedLabel = shortenedLabel.substring(0, shortenedLabel.length()-4) + "..."; //$NON-NLS-1$
			}
		}
		return shortenedLabel;
	}

	/**
	 * Lets applyLabel set text on either a hyperlink or a StyledText, which have no shared setText
	 * in Control.
	 */
	private interface ITextInControlSetter {
		void setTextForControl(Control control, String text);
	}


	/**
	 * Uses the current dragListener field, so it has to run while that field still holds this
	 * entry's listener; when both icon and value get a source, the listener ends up with the value
	 * widget's source, created last.
	 */
	private void addDragSourceListener(Control control) {
		final DragSource dragSource = new DragSource(control, dragListener.getSupportedOperations());
		dragSource.addDragListener(dragListener);
		dragListener.setSWTDragAgent(dragSource);
	}

	private MenuManager createContextMenu(final List<? extends IContributionItem> contributionItems) {
		final MenuManager contextMenuManager = new MenuManager("#PopUp", DetailsElementList.CONTEXT_MENU_ID_PREFIX+UUIDGenerator.getUniqueID()); //$NON-NLS-1$
		for (IContributionItem contributionItem : contributionItems) {
			contextMenuManager.add(contributionItem);
		}
		return contextMenuManager;
	}

	/**
	 * Each widget gets its own Menu built from the shared manager, which is then made visible.
	 */
	private void registerContextMenu(Control widget, MenuManager contextMenu) {
		final Menu contextMenuInstance = contextMenu.createContextMenu(widget);

		//set menu of widget
		widget.setMenu(contextMenuInstance);
		//make the menu visible.
		contextMenu.setVisible(true);
	}

	@Override
	public int getMinimumWidth() {
		// Preferred width of the whole block at default size hints; needs createWidget to have
		// run.
		return detailsField.computeSize(-1, -1).x;
	}

	/**
	 * Uses provider colour key 101 when highlighted and 100 otherwise, and recurses into each
	 * entry line and its children; does nothing when there is no value.
	 */
	public void setHighlighted(boolean highlighted) {
		if (detailsValue != null) {
			final Color background;
			if (highlighted) {
				background = currentRessourceProvider.getColour(101);
			} else {
				background = currentRessourceProvider.getColour(100);
			}

			labelWidget.setBackground(background);
			valueField.setBackground(background);
			detailsField.setBackground(background);
			for (int c = 0; c < valueWidgets.size(); c++) {
				final Control valueWidget = valueWidgets.get(c);
				setBackgroundOnComposite(valueWidget, background);
			}
		}
	}

	/**
	 * Recurses so every nested child, such as an icon inside a hyperlink line, gets the same
	 * colour.
	 */
	private void setBackgroundOnComposite(Control control, Color background) {
		control.setBackground(background);
		if (control instanceof Composite) {
			for (Control child: ((Composite)control).getChildren()) {
				setBackgroundOnComposite(child, background);
			}
		}
	}

	/**
	 * True only for another DetailsElementList with a non-null value, the same number of sub-items
	 * and equal display texts in the same order; ["a","b"] against ["b","a"] gives false.
	 */
	public boolean showsEqualValues(DetailsElement detailsElement) {
		if (!(detailsElement instanceof DetailsElementList)) {
			return false;
		}

		final DetailsElementList elementToCompare = (DetailsElementList) detailsElement;

		if ((detailsValue == null) || (elementToCompare.detailsValue == null)) {
			return false;
		}

		if (detailsValue.getSubItemCount() != elementToCompare.detailsValue.getSubItemCount()) {
			return false;
		}

		for (int c = 0; c < detailsValue.getSubItemCount(); c++) {
			if (!isLineShowingEqualValues(detailsValue.getSubItem(c), elementToCompare.detailsValue.getSubItem(c))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares only display texts: two null texts count as equal, one null against a non-null text
	 * does not.
	 */
	protected boolean isLineShowingEqualValues(DetailsValue detailsValueForLine1, DetailsValue detailsValueForLine2) {
		if (detailsValueForLine1.getDisplayText() != null) {
			return detailsValueForLine1.getDisplayText().equals(detailsValueForLine2.getDisplayText());
		} else if (detailsValueForLine2.getDisplayText() == null) {
			return true;
		} else {
			return false;
		}
	}
}
