/*
 * Provides the editor, validation and serialization for value ranges that are ordered lists of
 * EnumerationEntry objects, where each entry pairs an ID with a value of the wrapped base data
 * type. The SWT side is an EntriesList composite: setContentForSWTControl fills it, and the add,
 * delete, move and edit actions mutate it. Every mutation reaches the listeners that
 * addSWTControlModifiedListener recorded for that control, and getValueRangeFromSWTControl reads
 * the result back. getValueAsEO and getEOAsValueRange convert to and from an EOList of
 * EOContainers, with the entry ID as the container role. A nested deletion policy scans stored
 * attribute owners so that an entry still in use cannot be removed.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ValueRangeEnumeration;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.shared.message.EOContainer;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;
import com.velrevia.lib.eclipse.resources.ResourceLoader;
import com.velrevia.lib.java.ObjectWrapper;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Value-range definer for enumerations: the allowed values are a List of EnumerationEntry, and
 * each value is encoded, displayed and edited through baseDataType.
 */
public class ValueRangeDefinerEnumeration implements IValueRangeDefiner {

	/**
	 * Data type of the individual entry values; it is used for display strings, EO encoding,
	 * duplicate comparison and the edit dialog.
	 */
	private final IAttributeTypeDataType baseDataType;
	/**
	 * Optional fixed base range. When it is non-null, getValueAsEO prefers it over the range
	 * passed in by the caller.
	 */
	private final IValueRange baseValueRange;
	/**
	 * When true, isInValueRange accepts any collection once the type checks pass.
	 */
	private final boolean tolerant;
	/**
	 * Maps each created Control to a Collection of its ISWTControlModifiedListeners.
	 * informListeners looks the listeners up by that same control instance.
	 */
	private final Map swtListeners = new HashMap();

	public ValueRangeDefinerEnumeration(final IAttributeTypeDataType baseDataType, final IValueRange baseValueRange, final boolean tolerant) {
		this.baseDataType = baseDataType;
		this.baseValueRange = baseValueRange;
		this.tolerant = tolerant;
	}

	/**
	 * Builds the list editor. A height of -1 lets it grow in both directions with a 150 pixel
	 * minimum; for example, 80 fixes a top-aligned height hint of 80 with no vertical grab.
	 */
	@Override
	public Control createSWTControl(final Composite parent, final int height, final IValueDeletionPolicy valueDeletionPolicy) {
		final EntriesList entriesList = new EntriesList(parent, valueDeletionPolicy);
		GridData gridData;
		if (height == -1) {
			gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.minimumHeight = 150;
		} else {
			gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			gridData.heightHint = height;
		}
		entriesList.setLayoutData(gridData);
		return entriesList;
	}

	@Override
	public void setContentForSWTControl(final Control control, final IValueRange valueRange) {
		// The range must hold a List and the control must be an EntriesList, otherwise
		// ExInvalidDataType is raised with the actual and expected class names.
		final Object vr = valueRange.getValueRange();
		if (!(vr instanceof List)) {
			throw new ExInvalidDataType(vr.getClass().toString(), List.class
					.toString());
		}
		if (!(control instanceof EntriesList)) {
			throw new ExInvalidDataType(control.getClass().toString(),
					EntriesList.class.toString());
		}
		final List values = (List) vr;
		final EntriesList entriesList = (EntriesList) control;
		// Entries are appended without clearing, so calling this twice duplicates the list. Each
		// entry is copied, so later setValue calls in the editor change the copy and not the
		// caller's entry object.
		final Iterator i = values.iterator();
		while (i.hasNext()) {
			final EnumerationEntry entry = (EnumerationEntry) i.next();
			final EnumerationEntry entryCopy = new EnumerationEntry(entry);
			entriesList.addEntry(entryCopy);
		}
	}

	@Override
	public void addSWTControlModifiedListener(final Control control, final ISWTControlModifiedListener listener) {
		// Creates the listener collection lazily for each control. A listener that is registered
		// twice is still notified only once.
		Collection listeners = (Collection) swtListeners.get(control);
		if (listeners == null) {
			listeners = new ArrayList();
			swtListeners.put(control, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public IValueRange getValueRangeFromSWTControl(final Control swtControl) {
		// The returned range wraps the list object that the editor holds, which is the same list
		// the actions mutate.
		if (!(swtControl instanceof EntriesList)) {
			throw new ExInvalidDataType(swtControl.getClass().toString(),
					EntriesList.class.toString());
		}
		final EntriesList entriesList = (EntriesList) swtControl;
		return new ValueRangeEnumeration(entriesList.getEntries());
	}

	// serialize this value range
	@Override
	public EOEncodableObject getValueAsEO(final IValueRange valueRange,
			final IValueRange currentBaseValueRange) {
		// Each entry is written under its own ID, but the encoded value comes from the
		// best-matching base entry when there is one. For example, an entry (id x, "red") matched
		// by value to base entry (id y, "Red ") encodes base entry y's value under id x.
		final Object vr = valueRange.getValueRange();
		if (!(vr instanceof List)) {
			throw new ExInvalidDataType(vr.getClass().toString(), List.class
					.toString());
		}
		// The definer's own base range wins; the caller's currentBaseValueRange is used only when
		// the field is null, and with neither of them no matching is done.
		IValueRange baseValueRangeToUse = baseValueRange;
		if (baseValueRangeToUse == null) {
			baseValueRangeToUse = currentBaseValueRange;
		}
		final EOList eoList = new EOList();
		final List values = (List) vr;
		final Iterator i = values.iterator();
		while (i.hasNext()) {
			final EnumerationEntry entry = (EnumerationEntry) i.next();
			EnumerationEntry bestMatch = baseValueRangeToUse == null ? null
					: getBestMatch(entry, baseValueRangeToUse);
			// When no base entry matches, the entry's own value is encoded.
			if (bestMatch == null) {
				bestMatch = entry;
			}
			final EOEncodableObject eoValue = baseDataType.getValueAsEO(
					bestMatch.getValue(), null);
			final EOContainer eo = new EOContainer(entry.getID(), eoValue);
			eoList.add(eo);
		}
		return eoList;
	}

	@Override
	public IValueRange getEOAsValueRange(final EOEncodableObject eo) {
		// Reverses getValueAsEO: each container's role becomes the entry ID and its content is
		// decoded by baseDataType. Elements that are not EOContainers fail the cast.
		if (!(eo instanceof EOList)) {
			throw new ExInvalidDataType(eo.getClass().toString(), EOList.class
					.toString());
		}
		final EOList<?> eoList = (EOList<?>) eo;
		final List<EnumerationEntry> list = new ArrayList<>();
		for (final Object element : eoList) {
			final EOContainer container = (EOContainer) element;
			final Object value = baseDataType.getEOAsValue(container
					.getContent());
			final EnumerationEntry entry = new EnumerationEntry(container
					.getRole(), value);
			list.add(entry);
		}
		return new ValueRangeEnumeration(list);
	}

	/**
	 * The selected value must be a Collection of entries. In strict mode it lies in the range only
	 * if every element is contained in the allowed list, by element equals; an empty selection
	 * therefore always passes.
	 */
	public boolean isInValueRange(final Object value, final IValueRange valueRange) {
		final Object vr = valueRange.getValueRange();
		if (!(vr instanceof List)) {
			throw new ExInvalidDataType(vr.getClass().toString(), List.class
					.toString());
		}
		if (!(value instanceof Collection)) {
			throw new ExInvalidDataType(value.getClass().toString(),
					Collection.class.toString());
		}
		if (!tolerant) {
			final List allowedElements = (List) vr;
			final Collection selectedElements = (Collection) value;
			return (allowedElements.containsAll(selectedElements));
		}
		return true;
	}

	@Override
	public IValueDeletionPolicy getValueDeletionPolicyForOnlyIfNotInUse(
			final IProjectAgent projectAgent, final IAttributeType attributeType) {
		// The project agent must be an IFrameProjectAgent, otherwise the cast fails.
		return new ValueDeletionPolicy_IfNotInUse((IFrameProjectAgent) projectAgent, attributeType);
	}

	/**
	 * Deletion policy that refuses to remove an entry while any stored object of the attribute's
	 * cockpit type still references that entry's ID.
	 */
	static final class ValueDeletionPolicy_IfNotInUse implements
			IValueDeletionPolicy {

		private final IFrameProjectAgent projectAgent;
		final IAttributeType attributeType;

		public ValueDeletionPolicy_IfNotInUse(
				final IFrameProjectAgent projectAgent, final IAttributeType attributeType) {

			this.projectAgent = projectAgent;
			this.attributeType = attributeType;
		}

		/**
		 * Deletion is always offered; the actual check per value happens in mayValueBeDeleted.
		 */
		public boolean isDeletionPossibleInGeneral() {
			return true;
		}

		@Override
		public String mayValueBeDeleted(final EnumerationEntry value) {

			// The cockpit type ID both selects the data manager and filters the visited owners
			// below.
			final String cockpitTypeID = attributeType.getCockpitDataType()
					.getCockpitDataTypeID();

			final IFrameDataManager dataManager = projectAgent
					.getDataManager(cockpitTypeID);

			// A mutable wrapper holds the result because the anonymous visitor cannot assign a
			// local variable.
			final ObjectWrapper<Boolean> isInUse = new ObjectWrapper<>(Boolean.FALSE);

			// TODO: Move that crap out of here
			dataManager.visitAllAttributeOwnerRWs(new IAttributeOwnerRW.IVisitor() {

						@Override
						public void visit(final IAttributeOwnerRW attributeOwnerRW) {

							// Only owners of the same cockpit type are inspected, and those
							// lacking the attribute are skipped. The attribute value is expected
							// to be a Collection of EnumerationEntry.
							if (cockpitTypeID.equals(attributeOwnerRW.getTypeID())) {
								final IAttribute attribute = attributeOwnerRW.getAttribute(attributeType.getAttributeTypeID());
								if (attribute != null) {
										for (final Iterator iterator = ((Collection) attribute
												.getAttributeValue()).iterator(); iterator
												.hasNext();) {
											final EnumerationEntry valueSetInObject = (EnumerationEntry) iterator
													.next();
											// Matching is by ID, not by value, so an entry whose
											// value was edited still counts as used.
											if (valueSetInObject.getID()
													.equals(value.getID())) {
												isInUse.setWrappedObject(Boolean.TRUE);
												// This return leaves only the current owner's visit;
												// the traversal itself continues over the remaining
												// owners.
												return;
											}
									}
								}
							}
						}
					});

			// A non-null message means deletion is refused; DeleteAction shows it in an error
			// dialog. Null means the value may be removed.
			if (isInUse.getWrappedObject()) {
				return Messages.getString("ValueRangeDefinerEnumeration.ValueCantBeDeleted.Message"); //$NON-NLS-1$;
			}

			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	public List<EnumerationEntry> getAllowedValues(
			final IValueRange valueRange) {
		// Unchecked cast: the range is assumed to hold a List of EnumerationEntry.
		return (List<EnumerationEntry>) valueRange.getValueRange();
	}

	// returns the entry of the value range that matches the entry 'entry' the
	// closest
	public EnumerationEntry getBestMatch(final EnumerationEntry entry,
			final IValueRange valueRange) {
		// The first pass uses List.indexOf, so it depends on EnumerationEntry.equals. The fallback
		// takes the first range entry whose value equals the given entry's value, which throws if
		// a range entry has a null value.
		final List<EnumerationEntry> valueRangeEntries = (List<EnumerationEntry>) valueRange
				.getValueRange();

		// if we find an entry from the value range with the same ID as
		// 'entry', that one is the best match
		final int indexOfEntryWithSameID = valueRangeEntries.indexOf(entry);
		if (indexOfEntryWithSameID >= 0) {
			return (valueRangeEntries.get(indexOfEntryWithSameID));
		}

		// no entry with the same ID found --> try to find one with the same
		// value
		for (final EnumerationEntry entryFromValueRange : valueRangeEntries) {
			if (entryFromValueRange.getValue().equals(entry.getValue())) {
				return entryFromValueRange;
			}
		}

		// couldn't find any relationship --> return null
		return null;
	}

	/**
	 * Every listener receives the control's full current entry list as the new value, with null as
	 * the additional info.
	 */
	private void informListeners(final Control control, final Object newValue) {
		final Collection listeners = (Collection) swtListeners.get(control);
		if (listeners != null) {
			final Iterator i = listeners.iterator();
			while (i.hasNext()) {
				final ISWTControlModifiedListener listener = (ISWTControlModifiedListener) i
						.next();
				listener.modified(newValue, null);
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	private class EntriesList extends Composite {

		/**
		 * Model list kept index-parallel to the SWT list items: the item at position i displays
		 * entries.get(i). Every add, delete, move and edit must change both lists at the same
		 * index.
		 */
		private final List<EnumerationEntry> entries = new ArrayList<>();
		private final org.eclipse.swt.widgets.List list;
		private final Button btnAdd;
		private final Button btnDeleteProperty;
		private final Button btnMoveUpProperty;
		private final Button btnMoveDownProperty;
		private final Button btnEditProperty;

		private final DeleteAction deleteAction;
		private final MoveUpAction moveUpAction;
		private final MoveDownAction moveDownAction;
		private final ModifyEntryAction modifyEntryAction;

		/**
		 * Outer enablement set by setEnabled. When it is false, all buttons are forced off
		 * regardless of the selection.
		 */
		private boolean baseEnablement = true;

		public EntriesList(final Composite parent, final IValueDeletionPolicy valueDeletionPolicy) {
			super(parent, SWT.NONE);
			// Two columns: the list on the left and a vertical button column on the right.
			final GridLayout layout = new GridLayout(2, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			this.setLayout(layout);

			list = new org.eclipse.swt.widgets.List(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			list.setLayoutData(gridData);
			// Selection changes recompute which buttons apply, for example whether Move Up is
			// allowed at index 0.
			list.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					updateButtonEnablement();
				}
			});

			final Composite buttonComposite = new Composite(this, SWT.NONE);
			GridLayoutFactory.fillDefaults().applyTo(buttonComposite);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, true)
					.applyTo(buttonComposite);

			this.btnAdd = new Button(buttonComposite, SWT.NONE);
			btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			btnAdd.setImage(createButtonImage(btnAdd, "icons/add_obj.gif"));
			btnAdd.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(final SelectionEvent e) {
					// The add dialog blocks until it is closed; getEntryValue is then null on
					// cancel or when nothing was edited, and nothing is added.
					final AddEntryDialog dialog = new AddEntryDialog(getShell());
					dialog.setBlockOnOpen(true);
					dialog.open();
					final Object value = dialog.getEntryValue();
					if (value != null) {
						boolean valueAlreadyInList = false;
						// Duplicates are detected with the data type's comparator rather than
						// equals. A value comparing 0 against any existing entry is silently
						// dropped.
						final Comparator<Object> comparator = baseDataType.getComparator(baseValueRange);
						for (final EnumerationEntry alreadySetValue : entries) {
							if (comparator.compare(value, alreadySetValue.getValue()) == 0) {
								valueAlreadyInList = true;
								break;
							}
						}
						if (!valueAlreadyInList) {
							// Each new entry gets a fresh unique ID, which serialization and the
							// in-use check rely on.
							final EnumerationEntry newEntry = new EnumerationEntry(UUIDGenerator.getUniqueID(), value);
							addEntry(newEntry);
							informListeners(EntriesList.this, getEntries());
						}
					}
					// Disposes the dialog's modification control after its value has been read.
					dialog.dispose();
				}

				@Override
				public void widgetDefaultSelected(final SelectionEvent e) {
				}
			});

			// The actions share this composite's SWT list and model list, so they mutate the
			// editor's state directly.
			this.deleteAction = new DeleteAction(this, list, entries, valueDeletionPolicy);
			this.btnDeleteProperty = new Button(buttonComposite, SWT.NONE);
			btnDeleteProperty.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			btnDeleteProperty.setImage(createButtonImage(btnDeleteProperty, "icons/rem_obj.gif"));
			btnDeleteProperty.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					deleteAction.run();
					updateButtonEnablement();
				}
			});

			new Label(buttonComposite, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(false, false);

			this.moveUpAction = new MoveUpAction(this, list, entries);
			this.btnMoveUpProperty = new Button(buttonComposite, SWT.NONE);
			btnMoveUpProperty.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			btnMoveUpProperty.setImage(createButtonImage(btnMoveUpProperty, "icons/arrow_up.gif"));
			btnMoveUpProperty.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					moveUpAction.run();
					updateButtonEnablement();
				}
			});

			this.moveDownAction = new MoveDownAction(this, list, entries);
			this.btnMoveDownProperty = new Button(buttonComposite, SWT.NONE);
			btnMoveDownProperty.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			btnMoveDownProperty.setImage(createButtonImage(btnMoveDownProperty, "icons/arrow_down.gif"));
			btnMoveDownProperty.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					moveDownAction.run();
					updateButtonEnablement();
				}
			});

			new Label(buttonComposite, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(false, false);

			this.modifyEntryAction = new ModifyEntryAction(this);
			this.btnEditProperty = new Button(buttonComposite, SWT.NONE);
			btnEditProperty.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			btnEditProperty.setImage(createButtonImage(btnEditProperty, "icons/pencil.png")); //$NON-NLS-1$
			btnEditProperty.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					modifyEntryAction.run();
					updateButtonEnablement();
				}
			});

			// Sets the initial state: with no selection only Add is enabled.
			updateButtonEnablement();
		}

		@Override
		public void setEnabled(final boolean enabled) {
			// The flag is passed to the list and the buttons; updateButtonEnablement reapplies it
			// together with the selection rules.
			list.setEnabled(enabled);
			baseEnablement = enabled;
			updateButtonEnablement();
		}

		public void updateButtonEnablement() {
			btnAdd.setEnabled(baseEnablement);
			if (baseEnablement) {
				// Each action's update both sets its own enabled state and returns it, so the
				// action and its button stay in step.
				btnDeleteProperty.setEnabled(deleteAction.update());
				btnMoveUpProperty.setEnabled(moveUpAction.upDate());
				btnMoveDownProperty.setEnabled(moveDownAction.upDate());
				btnEditProperty.setEnabled(modifyEntryAction.update());
			} else {
				btnDeleteProperty.setEnabled(false);
				btnMoveUpProperty.setEnabled(false);
				btnMoveDownProperty.setEnabled(false);
				btnEditProperty.setEnabled(false);
			}
		}

		public void addEntry(final EnumerationEntry entry) {
			// The display string is produced before both lists are appended, keeping them parallel
			// at the new last index.
			final String str = baseDataType.getValueAsSingleLineString(entry.getValue(), null, " ", Locale.getDefault()); //$NON-NLS-1$
			this.list.add(str);
			this.entries.add(entry);
			updateButtonEnablement();
		}

		public List<EnumerationEntry> getEntries() {
			// Returns the live list, not a copy, so callers see later edits.
			return this.entries;
		}

		private Image createButtonImage(final Button button, final String path) {
			// SWT images hold OS resources that must be disposed explicitly, so each image is tied
			// to its button's disposal.
			final Image image = ResourceLoader.getImageDescriptor(VELREVIAEclipseLibPlugin.getDefault(), path).createImage();
			button.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(final DisposeEvent e) {
					image.dispose();
				}
			});
			return image;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MoveUpAction extends Action {
		/**
		 * Swaps the selected entry with the one above it in both the SWT list and the model list.
		 */
		private final EntriesList entriesList;
		private final org.eclipse.swt.widgets.List swtList;
		private final List<EnumerationEntry> utilList;

		public MoveUpAction(final EntriesList entriesList, final org.eclipse.swt.widgets.List swtList, final List<EnumerationEntry> utilList) {
			this.entriesList = entriesList;
			this.swtList = swtList;
			this.utilList = utilList;
			setText(Messages.getString("AbstractDataTypeEnumeration.move_up")); //$NON-NLS-1$
		}

		public boolean upDate() {
			// Enabled only for a selection below the first row; no selection gives -1.
			final boolean enablement = swtList.getSelectionIndex() > 0;
			setEnabled(enablement);
			return enablement;
		}

		@Override
		public void run() {
			final int index = swtList.getSelectionIndex();
			if (index > 0) {
				// Example: items [A, B, C] with C (index 2) selected become [A, C, B], and the
				// selection moves to index 1 so repeated presses keep moving the same entry.
				final String tmpString = swtList.getItem(index);
				final EnumerationEntry tmpObject = utilList.get(index);

				swtList.setItem(index, swtList.getItem(index - 1));
				utilList.set(index, utilList.get(index - 1));

				swtList.setItem(index - 1, tmpString);
				utilList.set(index - 1, tmpObject);
				swtList.select(index - 1);

				informListeners(entriesList, entriesList.getEntries());
			}
		}

	}

	/////////////////////////////////////////////////////////////////////////////
	private class MoveDownAction extends Action {
		/**
		 * Mirror of MoveUpAction that swaps the selected entry with the one below it.
		 */
		private final EntriesList entriesList;
		private final org.eclipse.swt.widgets.List swtList;
		private final List<EnumerationEntry> utilList;

		public MoveDownAction(final EntriesList entriesList, final org.eclipse.swt.widgets.List swtList, final List<EnumerationEntry> utilList) {
			this.entriesList = entriesList;
			this.swtList = swtList;
			this.utilList = utilList;
			setText(Messages.getString("AbstractDataTypeEnumeration.move_down")); //$NON-NLS-1$
		}

		public boolean upDate() {
			final int index = swtList.getSelectionIndex();
			// Needs a selection that is not on the last row; with 3 items, indexes 0 and 1 qualify
			// and index 2 does not.
			final boolean enablement = index > -1 && index < swtList.getItemCount() - 1;
			setEnabled(enablement);
			return enablement;
		}

		@Override
		public void run() {
			final int index = swtList.getSelectionIndex();
			if (index > -1 && index < swtList.getItemCount() - 1) {
				final String tmpString = swtList.getItem(index);
				final EnumerationEntry tmpObject = utilList.get(index);

				// Swaps positions index and index+1 in both lists, then reselects the moved entry.
				swtList.setItem(index, swtList.getItem(index + 1));
				utilList.set(index, utilList.get(index + 1));

				swtList.setItem(index + 1, tmpString);
				utilList.set(index + 1, tmpObject);
				swtList.select(index + 1);

				informListeners(entriesList, entriesList.getEntries());
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	private class DeleteAction extends Action {

		/**
		 * Removes the selected entry only when the deletion policy allows it.
		 */
		private final EntriesList valueRangeWidget;
		private final org.eclipse.swt.widgets.List swtListWidget;
		private final List<EnumerationEntry> valuesList;
		private final IValueDeletionPolicy valueDeletionPolicy;

		public DeleteAction(final EntriesList valueRangeWidget, final org.eclipse.swt.widgets.List swtListWidget, final List<EnumerationEntry> valuesList,
				final IValueDeletionPolicy valueDeletionPolicy) {
			this.valueRangeWidget = valueRangeWidget;
			this.swtListWidget = swtListWidget;
			this.valuesList = valuesList;
			this.valueDeletionPolicy = valueDeletionPolicy;
			setText(Messages.getString("AbstractDataTypeEnumeration.delete")); //$NON-NLS-1$
		}

		public boolean update() {
			final boolean enablement = swtListWidget.getSelectionIndex() > -1;
			setEnabled(enablement);
			return enablement;
		}

		@Override
		public void run() {

			final int index = swtListWidget.getSelectionIndex();

			if (index > -1) {

				// The policy sees the model entry at the selected index, which is valid because
				// the two lists are parallel.
				final String errorMessage = valueDeletionPolicy
						.mayValueBeDeleted(valuesList.get(index));

				if (errorMessage == null) {
					// Both lists are shrunk at the same index before listeners are told, so
					// listeners receive the reduced list.
					this.swtListWidget.remove(index);
					this.valuesList.remove(index);
					informListeners(valueRangeWidget, valueRangeWidget
							.getEntries());
				} else {
					MessageDialog
							.openError(
									swtListWidget.getShell(),
									Messages
											.getString("ValueRangeDefinerEnumeration.ValueCantBeDeleted.Title"), //$NON-NLS-1$
									errorMessage);
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////

	private class ModifyEntryAction extends Action {
		/**
		 * Replaces the value of the selected entry in place, keeping its ID.
		 */
		private final EntriesList entriesList;

		public ModifyEntryAction(final EntriesList entriesList) {
			this.entriesList = entriesList;
			setText(Messages.getString("ValueRangeHelperEnumeration.edit")); //$NON-NLS-1$
		}

		public boolean update() {
			final boolean enabled = entriesList.list.getSelectionIndex() > -1;
			setEnabled(enabled);
			return enabled;
		}

		@Override
		public void run() {
			// The dialog starts with the current value. The entry changes only if the user
			// produced a value that is non-null and unequal by equals; cancelling, or pressing OK
			// without editing, leaves entryValue null and changes nothing.
			final int index = entriesList.list.getSelectionIndex();
			if (index > -1) {
				final EnumerationEntry entry = entriesList.entries.get(index);
				final AddEntryDialog dialog = new AddEntryDialog(entry.getValue(), entriesList.getShell());
				dialog.open();
				final Object newValue = dialog.getEntryValue();
				if (newValue != null && !newValue.equals(entry.getValue())) {
					// The display item is updated at the same index, and entry.setValue mutates
					// the shared entry object that getEntries exposes.
					entriesList.list.setItem(index, baseDataType.getValueAsSingleLineString(newValue, null, "", Locale.getDefault())); //$NON-NLS-1$
					entry.setValue(newValue);
					informListeners(entriesList, entriesList.getEntries());
				}
				dialog.dispose();
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	class AddEntryDialog extends Dialog {
		/**
		 * Modification control created by baseDataType; it exists only after createDialogArea has
		 * run, which dispose relies on.
		 */
		private IAttributeTypeDataType.ISWTControlForModification control;
		/**
		 * Initial value for editing; when it is null the control is created empty for adding.
		 */
		private Object startValue;
		/**
		 * Latest value reported by the control's listener, kept as the dialog result after OK.
		 */
		private Object entryValue;

		public AddEntryDialog(final Shell parentShell) {
			super(parentShell);
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		public AddEntryDialog(final Object startValue, final Shell parentShell) {
			this(parentShell);
			this.startValue = startValue;
		}

		@Override
		protected Control createDialogArea(final Composite parent) {
			getShell().setText(Messages.getString("DataTypeEnumeration.enter") + baseDataType.getDisplayName() + " ..."); //$NON-NLS-1$
			final Composite base = new Composite(parent, SWT.NONE);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH);
			base.setLayoutData(gridData);
			base.setLayout(new GridLayout());

			final Label dummy = new Label(base, SWT.NONE);
			dummy.setText(getShell().getText() + "This sucks! And fuck MS!"); //$NON-NLS-1$
			dummy.setVisible(false);

			// Each edit in the data-type control overwrites entryValue, so the dialog result is
			// whatever was reported last before closing.
			final ISWTControlModifiedListener listener = new ISWTControlModifiedListener() {
				@Override
				public void modified(final Object newValue, final Object additionalInfo) {
					AddEntryDialog.this.entryValue = newValue;
				}

				@Override
				public void setModificationInProgress(final boolean modificationInProgress) {
				}
			};
			// Picks the createSWTControlForModifying variant that takes a start value when editing
			// an existing entry.
			if (startValue != null) {
				control = baseDataType.createSWTControlForModifying(base, Collections.singleton(listener), startValue, null);
			} else {
				control = baseDataType.createSWTControlForModifying(base, Collections.singleton(listener), null);
			}
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			// The control's height comes from the data type's own hint.
			gridData.heightHint = baseDataType.getSWTHeightHint();
			control.getControl().setLayoutData(gridData);
			return base;
		}

		@Override
		protected void okPressed() {
			super.okPressed();
		}

		@Override
		protected void cancelPressed() {
			// Clearing the value on cancel makes both callers treat the dialog as a no-op.
			this.entryValue = null;
			super.cancelPressed();
		}

		public Object getEntryValue() {
			return this.entryValue;
		}

		/**
		 * Callers must invoke this after reading getEntryValue, because the data-type control is
		 * disposed separately from the dialog.
		 */
		public void dispose() {
			control.dispose();
		}
	}
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return Returns the baseDataType.
	 */
	public IAttributeTypeDataType getBaseDataType() {
		return this.baseDataType;
	}
}
