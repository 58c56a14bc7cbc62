/*
 * Shows a table with one row per source enumeration value and a read-only combo in the second
 * column, and writes each combo choice into an EnumValueMapping at once. createDialogArea builds
 * the rows and the combos list in matching order, then fillCombos loads the target value range
 * into every combo and selects each row's assigned target. valueSelected maps a combo index back
 * to a target key through targetValues. An optional button lets the creator add target values,
 * after which the combos are refilled.
 */
package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user assign a value of the target enumeration to each value of the source enumeration.
 * Values may stay unassigned. The mapping given is not changed; after OK, getEnumValueMapping
 * returns the edited copy.
 */
public class EnumValueMappingDialogue<SEK, TEK> extends TitleAreaDialog {

	private final ISourceAttributeDescription_forEnumValueMapping<SEK> sourceAttribute;
	/**
	 * Its value range is read afresh on each fillCombos, so values added through the creator show
	 * up.
	 */
	private final ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute;
	private final IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> settings;
	private final ITargetAttributeAndEnumerationValueCreator<?, ?, ?, TEK> creator;

	/**
	 * The object the combos edit, built from the given mapping or, for null, new with the source
	 * enum value key hasher.
	 */
	private final EnumValueMapping<SEK, TEK> mapping;
	/**
	 * Target value range as taken by the latest fillCombos; entry i is combo entry i + 1, since
	 * entry 0 is the blank.
	 */
	private List<EnumValue<TEK>> targetValues = new ArrayList<EnumValue<TEK>>();
	/**
	 * One combo per table row, added in row order; fillCombos pairs combos.get(row) with table
	 * item row.
	 */
	private final List<Combo> combos = new ArrayList<Combo>();
	private Table table;

	/**
	 * @param enumValueMapping the mapping to start with; null for none
	 * @param creator creates new target values; may be null
	 */
	public EnumValueMappingDialogue(ISourceAttributeDescription_forEnumValueMapping<SEK> sourceAttribute, ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute,
			EnumValueMapping<SEK, TEK> enumValueMapping, IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> settings,
			ITargetAttributeAndEnumerationValueCreator<?, ?, ?, TEK> creator, Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.sourceAttribute = sourceAttribute;
		this.targetAttribute = targetAttribute;
		this.settings = settings;
		this.creator = creator;
		this.mapping = enumValueMapping != null ? new EnumValueMapping<SEK, TEK>(enumValueMapping) : new EnumValueMapping<SEK, TEK>(settings.getSourceEnumValueKeyHasher());
	}

	/**
	 * The mapping as edited by the user.
	 */
	public EnumValueMapping<SEK, TEK> getEnumValueMapping() {
		return this.mapping;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (this.settings.getShellTitleForEnumValueMappingDialogue() != null) {
			newShell.setText(this.settings.getShellTitleForEnumValueMappingDialogue());
		}
	}

	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		if (this.settings.getTitleForEnumValueMappingDialogue() != null) {
			setTitle(this.settings.getTitleForEnumValueMappingDialogue());
		}
		if (this.settings.getMessageForEnumValueMappingDialogue() != null) {
			setMessage(this.settings.getMessageForEnumValueMappingDialogue());
		}

		final Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.heightHint = 300;
		tableData.widthHint = 500;
		this.table.setLayoutData(tableData);

		final TableColumn sourceColumn = new TableColumn(this.table, SWT.LEFT);
		sourceColumn.setText(nonNull(this.settings.getSourceEnumValuesName()));
		sourceColumn.setWidth(240);
		final TableColumn targetColumn = new TableColumn(this.table, SWT.LEFT);
		targetColumn.setText(nonNull(this.settings.getTargetEnumValuesName()));
		targetColumn.setWidth(240);

		// Null means the source is no enumeration; then the table stays empty and no combos are
		// made.
		final List<EnumValue<SEK>> sourceValues = this.sourceAttribute.getValueRange();
		if (sourceValues != null) {
			for (EnumValue<SEK> sourceValue : sourceValues) {
				final TableItem item = new TableItem(this.table, SWT.NONE);
				item.setText(0, nonNull(sourceValue.getLabel()));
				item.setData(sourceValue);

				// The combo is a child of the table, and the TableEditor lays it over column 1 of
				// this row; grabHorizontal makes it as wide as the column.
				final Combo combo = new Combo(this.table, SWT.READ_ONLY | SWT.DROP_DOWN);
				final TableEditor editor = new TableEditor(this.table);
				editor.grabHorizontal = true;
				editor.setEditor(combo, item, 1);
				combo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						valueSelected(sourceValue, combo.getSelectionIndex());
					}
				});
				this.combos.add(combo);
			}
		}

		// tooltips of the source values
		this.table.addListener(SWT.MouseHover, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = EnumValueMappingDialogue.this.table.getItem(new org.eclipse.swt.graphics.Point(event.x, event.y));
				String tooltip = null;
				if (item != null && item.getData() instanceof EnumValue) {
					tooltip = ((EnumValue<?>) item.getData()).getTooltip();
				}
				EnumValueMappingDialogue.this.table.setToolTipText(tooltip);
			}
		});

		// The button appears only with a creator, a target that may extend its value range and a
		// label from the settings.
		if (this.creator != null && this.targetAttribute.mayExtendValueRange() && this.settings.getLabelForCreateNewEnumValueButton() != null) {
			final Button createButton = new Button(composite, SWT.PUSH);
			createButton.setText(this.settings.getLabelForCreateNewEnumValueButton());
			if (this.settings.getTooltipForCreateNewEnumValueButton() != null) {
				createButton.setToolTipText(this.settings.getTooltipForCreateNewEnumValueButton());
			}
			createButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (EnumValueMappingDialogue.this.creator.createNewEnumValue(EnumValueMappingDialogue.this.targetAttribute, getShell())) {
						fillCombos();
					}
				}
			});
		}

		// Must run after all rows and combos exist, since it walks the table items.
		fillCombos();
		return area;
	}

	/**
	 * Offers the current target value range in all combos and selects the assigned values.
	 */
	private void fillCombos() {
		// Null gives an empty list, so the combos offer only the blank entry.
		final List<EnumValue<TEK>> valueRange = this.targetAttribute.getValueRange();
		this.targetValues = valueRange != null ? new ArrayList<EnumValue<TEK>>(valueRange) : new ArrayList<EnumValue<TEK>>();

		// One more label than target values, with labels[0] as the blank for unassigned. With
		// values A and B the labels are "", A, B, and combo index 2 means targetValues.get(1).
		final String[] labels = new String[this.targetValues.size() + 1];
		labels[0] = ""; //$NON-NLS-1$
		for (int i = 0; i < this.targetValues.size(); i++) {
			labels[i + 1] = nonNull(this.targetValues.get(i).getLabel());
		}

		final TableItem[] items = this.table.getItems();
		for (int row = 0; row < items.length; row++) {
			@SuppressWarnings("unchecked")
			final EnumValue<SEK> sourceValue = (EnumValue<SEK>) items[row].getData();
			final Combo combo = this.combos.get(row);
			combo.setItems(labels);
			final int index = indexOfTargetValue(this.mapping.getByKey(sourceValue.getId()));
			if (index < 0 && this.mapping.getByKey(sourceValue.getId()) != null) {
				// the assigned value is no longer in the value range
				this.mapping.removeAsEntry(sourceValue.getId());
			}
			// index + 1 turns -1 into the blank entry, so an unassigned or just-removed row shows
			// empty; index 0, the first target value, selects combo entry 1.
			combo.select(index + 1);
		}
	}

	/**
	 * Finds targetKey in targetValues by the target key hasher's isEqual rather than equals and
	 * returns the first match; null or no match gives -1.
	 */
	private int indexOfTargetValue(TEK targetKey) {
		if (targetKey == null) {
			return -1;
		}
		for (int i = 0; i < this.targetValues.size(); i++) {
			if (this.settings.getTargetEnumValueKeyHasher().isEqual(this.targetValues.get(i).getId(), targetKey)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Updates the mapping at once: comboIndex 0 (the blank) or -1 (no selection) removes the
	 * entry, otherwise comboIndex - 1 picks the target, e.g. 1 maps to targetValues.get(0).
	 */
	private void valueSelected(EnumValue<SEK> sourceValue, int comboIndex) {
		if (comboIndex <= 0) {
			this.mapping.removeAsEntry(sourceValue.getId());
		} else {
			this.mapping.put(sourceValue.getId(), this.targetValues.get(comboIndex - 1).getId());
		}
	}

	/**
	 * SWT's setText and Combo.setItems reject null strings, so labels and headings pass through
	 * here.
	 */
	private static String nonNull(String text) {
		return text != null ? text : ""; //$NON-NLS-1$
	}
}
