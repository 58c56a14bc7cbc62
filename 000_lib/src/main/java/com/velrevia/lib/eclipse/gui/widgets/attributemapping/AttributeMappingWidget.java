/*
 * Lets the user map each source attribute onto a target attribute, keeping the result in two maps
 * keyed by source attribute key: the chosen target, and, for targets of enumeration type, the
 * value assignments. The constructor fills both maps from a memento through loadMappings, then
 * matches the remaining source attributes to targets by name. createControl builds a table with
 * one row per source attribute, and its combo, button and create handlers all change the maps
 * through setMapping or the enumeration value dialogue and then notify the change listener. save
 * writes the maps back through the persistency helper, and isAttributeMappingComplete checks them
 * against the settings. The static load and store methods work on mementos without any controls,
 * and the getters and save do not need createControl to have been called.
 */
package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.memento.IVelreviaMemento;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user map each attribute of a source onto an attribute of a target, and, where the
 * target is an enumeration, each source value onto a target value. A table shows one row per
 * source attribute with a choice of the target attributes its data type may be mapped to.
 *
 * The mapping starts from a memento written by save. Source attributes without a stored mapping
 * are mapped to an allowed target attribute of the same name (ignoring case); enumeration values
 * without a stored assignment are assigned to the target value with the same compare value.
 *
 * @param <SK> key of the source attributes
 * @param <SDK> key of the source data types
 * @param <SEK> key of the source enumeration values
 * @param <TK> key of the target attributes
 * @param <TDK> key of the target data types
 * @param <TEK> key of the target enumeration values
 */
public class AttributeMappingWidget<SK, SDK, SEK, TK, TDK, TEK> {

	/**
	 * Their order is the row order of the table, so the index of a table item is also the index of
	 * its Row in rows.
	 */
	private final IList_<? extends ISourceAttributeDescription<SK, SDK, SEK>> sourceAttributes;
	/**
	 * Built as an ArrayList_ from the given list rather than kept as given, so that
	 * createTargetAttribute can append newly created targets.
	 */
	private final IListRW_<ITargetAttributeDescription<TK, TDK, TEK>> targetAttributes;
	private final IAttributeMappingPersistencyHelper<SK, SEK, TK, TDK, TEK> persistencyHelper;
	private final IAttributeMappingChangedListener changeListener;
	private final IAttributeMappingWidgetSettings<SK, SDK, SEK, TK, TDK, TEK> settings;
	private final ITargetAttributeAndEnumerationValueCreator<SDK, TK, TDK, TEK> creator;

	/**
	 * Holds a key only for mapped source attributes; unmapping removes the entry rather than
	 * storing null. Keys are compared through the settings' source key hasher.
	 */
	private final IMapRW_<SK, ITargetAttributeDescription<TK, TDK, TEK>> attributeMapping;
	/**
	 * setMapping, loadMappings and mapEnumValues only add an entry here when the source
	 * attribute's target is of enumeration type, and setMapping removes it when the target changes
	 * to a non-enumeration target or to none.
	 */
	private final IMapRW_<SK, EnumValueMapping<SEK, TEK>> enumValueMappings;

	/**
	 * Null until createControl runs and again after dispose.
	 */
	private Composite composite;
	private Table table;
	private Button createTargetAttributeButton;
	/**
	 * Filled in the same loop that creates the table items, so rows.get(i) belongs to table item
	 * i.
	 */
	private final List<Row> rows = new ArrayList<Row>();

	/**
	 * The controls of the row of one source attribute.
	 */
	private class Row {
		final ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute;
		final Combo combo;
		final Button enumValuesButton;
		/**
		 * Entry i is shown as combo item i + 1, because combo item 0 is the blank choice for no
		 * mapping.
		 */
		List<ITargetAttributeDescription<TK, TDK, TEK>> offeredTargets = new ArrayList<ITargetAttributeDescription<TK, TDK, TEK>>();

		Row(ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute, Combo combo, Button enumValuesButton) {
			this.sourceAttribute = sourceAttribute;
			this.combo = combo;
			this.enumValuesButton = enumValuesButton;
		}
	}

	/**
	 * @param configuration the memento written by an earlier save; may be null
	 * @param changeListener may be null
	 * @param creator creates target attributes and enumeration values; may be null
	 */
	public AttributeMappingWidget(IList_<? extends ISourceAttributeDescription<SK, SDK, SEK>> sourceAttributes, IList_<? extends ITargetAttributeDescription<TK, TDK, TEK>> targetAttributes,
			IVelreviaMemento configuration, IAttributeMappingPersistencyHelper<SK, SEK, TK, TDK, TEK> persistencyHelper, IAttributeMappingChangedListener changeListener,
			IAttributeMappingWidgetSettings<SK, SDK, SEK, TK, TDK, TEK> settings, ITargetAttributeAndEnumerationValueCreator<SDK, TK, TDK, TEK> creator) {
		this.sourceAttributes = sourceAttributes;
		// Later additions from createTargetAttribute go into this list and not into the caller's
		// list.
		this.targetAttributes = new ArrayList_<ITargetAttributeDescription<TK, TDK, TEK>>(targetAttributes);
		this.persistencyHelper = persistencyHelper;
		this.changeListener = changeListener;
		this.settings = settings;
		this.creator = creator;
		this.attributeMapping = new HashMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>>(settings.getSourceKeyHasher());
		this.enumValueMappings = new HashMap_<SK, EnumValueMapping<SEK, TEK>>(settings.getSourceKeyHasher());

		// No marker is passed, so loadMappings makes its own. Source attributes stored as not
		// mapped are left out of notStored and so are never matched by name below.
		final List<ISourceAttributeDescription<SK, SDK, SEK>> notStored = loadMappings(configuration, sourceAttributes, this.targetAttributes, settings, persistencyHelper, null,
				this.attributeMapping, this.enumValueMappings);

		// map the others by name
		for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : notStored) {
			for (ITargetAttributeDescription<TK, TDK, TEK> targetAttribute : this.targetAttributes) {
				// Takes the first target in list order whose name equals the source name ignoring
				// case, whose data type the settings allow, and which is either allowed several
				// mappings or still unmapped. For example, with sources "Id" and "ID" and a
				// single-mapping target "id", the first source in list order gets it and the
				// second stays unmapped, because countMappings already sees the first mapping.
				if (sourceAttribute.getName() != null && sourceAttribute.getName().equalsIgnoreCase(targetAttribute.getName())
						&& isMappingAllowed(settings, sourceAttribute, targetAttribute)
						&& (targetAttribute.mayAttributeHaveMultipleMappings() || countMappings(targetAttribute) == 0)) {
					// For an enumeration target this also builds the value assignments by compare
					// value.
					setMapping(sourceAttribute, targetAttribute);
					break;
				}
			}
		}
	}

	/**
	 * Reads the mappings written by save without showing them.
	 *
	 * @param markerForNoMapping handed to the persistency helper to mark source attributes stored
	 *        as not mapped
	 */
	public static <SK, SDK, SEK, TK, TDK, TEK> AttributeAndEnumValueMappings<SK, SEK, TK, TDK, TEK> loadAttributeMappingsFromMemento(IVelreviaMemento memento,
			IList_<? extends ISourceAttributeDescription<SK, SDK, SEK>> sourceAttributes, IList_<? extends ITargetAttributeDescription<TK, TDK, TEK>> targetAttributes,
			IAttributeMappingWidgetSettings<SK, SDK, SEK, TK, TDK, TEK> settings, IAttributeMappingPersistencyHelper<SK, SEK, TK, TDK, TEK> persistencyHelper,
			ITargetAttributeDescription<TK, TDK, TEK> markerForNoMapping) {
		// Unlike the constructor, no name matching follows, so source attributes without a stored
		// mapping are simply absent from the result.
		final IMapRW_<SK, ITargetAttributeDescription<TK, TDK, TEK>> attributeMap = new HashMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>>(settings.getSourceKeyHasher());
		final IMapRW_<SK, EnumValueMapping<SEK, TEK>> enumValueMappingMap = new HashMap_<SK, EnumValueMapping<SEK, TEK>>(settings.getSourceKeyHasher());
		loadMappings(memento, sourceAttributes, targetAttributes, settings, persistencyHelper, markerForNoMapping, attributeMap, enumValueMappingMap);
		return new AttributeAndEnumValueMappings<SK, SEK, TK, TDK, TEK>(attributeMap, enumValueMappingMap);
	}

	/**
	 * Fills the maps from the memento; returns the source attributes for which nothing is stored.
	 */
	private static <SK, SDK, SEK, TK, TDK, TEK> List<ISourceAttributeDescription<SK, SDK, SEK>> loadMappings(IVelreviaMemento memento,
			IList_<? extends ISourceAttributeDescription<SK, SDK, SEK>> sourceAttributes, IList_<? extends ITargetAttributeDescription<TK, TDK, TEK>> targetAttributes,
			IAttributeMappingWidgetSettings<SK, SDK, SEK, TK, TDK, TEK> settings, IAttributeMappingPersistencyHelper<SK, SEK, TK, TDK, TEK> persistencyHelper,
			ITargetAttributeDescription<TK, TDK, TEK> markerForNoMapping, IMapRW_<SK, ITargetAttributeDescription<TK, TDK, TEK>> attributeMap,
			IMapRW_<SK, EnumValueMapping<SEK, TEK>> enumValueMappingMap) {
		// The marker is recognised by identity, so a fresh instance cannot be confused with any
		// real target attribute.
		final ITargetAttributeDescription<TK, TDK, TEK> marker = markerForNoMapping != null ? markerForNoMapping : new NoMappingMarker<TK, TDK, TEK>();
		final List<ISourceAttributeDescription<SK, SDK, SEK>> notStored = new ArrayList<ISourceAttributeDescription<SK, SDK, SEK>>();

		for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : sourceAttributes) {
			// With a null memento every source attribute counts as not stored.
			final IVelreviaMemento assignment = memento != null ? persistencyHelper.getChildMementoForAttributeAssignment(memento, sourceAttribute.getKey()) : null;
			if (assignment == null) {
				notStored.add(sourceAttribute);
				continue;
			}
			// Null, the marker, or a stored target whose data type the settings no longer allow
			// all leave the source attribute unmapped. It is still not added to notStored, because
			// a stored entry existed.
			final ITargetAttributeDescription<TK, TDK, TEK> targetAttribute = persistencyHelper.getTargetKeyOfMemento(assignment, targetAttributes, marker);
			if (targetAttribute == null || targetAttribute == marker || !isMappingAllowed(settings, sourceAttribute, targetAttribute)) {
				continue;
			}
			attributeMap.put(sourceAttribute.getKey(), targetAttribute);

			if (targetAttribute.isEnumType()) {
				EnumValueMapping<SEK, TEK> enumValueMapping = null;
				// Memento is non-null here, since an assignment was found in it.
				final IVelreviaMemento enumValueMemento = persistencyHelper.getChildMementoForEnumValueMapping(memento, sourceAttribute.getKey());
				// Stored value assignments are used only when the constraints stored with them
				// match the current target attribute. Otherwise the assignments are rebuilt from
				// compare values.
				if (enumValueMemento != null && persistencyHelper.isMatchingTargetAttributeConstraintsForEnumValueMappingOfMemento(enumValueMemento, targetAttribute)) {
					enumValueMapping = loadEnumValueMapping(enumValueMemento, sourceAttribute, targetAttribute, settings, persistencyHelper);
				} else {
					enumValueMapping = createEnumValueMappingByCompareValues(sourceAttribute, targetAttribute, settings);
				}
				enumValueMappingMap.put(sourceAttribute.getKey(), enumValueMapping);
			}
		}
		return notStored;
	}

	/**
	 * Reads a mapping of enumeration values written by storeEnumValueMappingIntoMemento. Source
	 * values for which nothing is stored are assigned to the target value with the same compare
	 * value (ignoring case), if there is one.
	 *
	 * @param memento may be null
	 */
	public static <SEK, TEK> EnumValueMapping<SEK, TEK> loadEnumValueMapping(IVelreviaMemento memento, ISourceAttributeDescription_forEnumValueMapping<SEK> sourceAttribute,
			ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute, IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> settings,
			IEnumValueMappingPersistencyHelper<SEK, TEK> persistencyHelper) {
		// Keys are compared through the settings' hasher for source enumeration values.
		final EnumValueMapping<SEK, TEK> mapping = new EnumValueMapping<SEK, TEK>(settings.getSourceEnumValueKeyHasher());
		final List<EnumValue<SEK>> sourceValues = sourceAttribute.getValueRange();
		// A source without a value range gives an empty mapping.
		if (sourceValues == null) {
			return mapping;
		}
		final List<EnumValue<TEK>> targetValues = targetAttribute.getValueRange();
		for (EnumValue<SEK> sourceValue : sourceValues) {
			// A stored assignment wins even when its target key cannot be resolved; in that case
			// the value stays unassigned rather than falling back to compare values. Only values
			// with no stored assignment are matched by compare value.
			final IVelreviaMemento assignment = memento != null ? persistencyHelper.getChildMementoForEnumValueAssignment(memento, sourceValue.getId()) : null;
			if (assignment != null) {
				final TEK targetKey = persistencyHelper.getTargetEnumKeyOfMemento(assignment, targetAttribute);
				if (targetKey != null) {
					mapping.put(sourceValue.getId(), targetKey);
				}
			} else {
				final EnumValue<TEK> targetValue = findByCompareValue(sourceValue, targetValues);
				if (targetValue != null) {
					mapping.put(sourceValue.getId(), targetValue.getId());
				}
			}
		}
		return mapping;
	}

	/**
	 * Writes the assignments of the mapping into the memento.
	 */
	public static <SEK, TEK> void storeEnumValueMappingIntoMemento(EnumValueMapping<SEK, TEK> enumValueMapping, IVelreviaMemento memento,
			IEnumValueMappingPersistencyHelper<SEK, TEK> persistencyHelper) {
		if (enumValueMapping == null || memento == null) {
			return;
		}
		// Entries with a null target are skipped, so such values get no child memento and on
		// loading fall back to matching by compare value.
		for (IEntry_<? extends SEK, ? extends TEK> entry : enumValueMapping) {
			if (entry.getValue() != null) {
				final IVelreviaMemento assignment = persistencyHelper.createChildMementoForEnumValueAssignment(memento, entry.getKey());
				persistencyHelper.storeTargetEnumKeyIntoMemento(assignment, entry.getValue());
			}
		}
	}

	/**
	 * Does the same as loadEnumValueMapping when nothing is stored: each source value with a
	 * matching compare value gets that target value, and the others stay unassigned.
	 */
	private static <SEK, TEK> EnumValueMapping<SEK, TEK> createEnumValueMappingByCompareValues(ISourceAttributeDescription_forEnumValueMapping<SEK> sourceAttribute,
			ITargetAttributeDescription_forEnumValueMapping<TEK> targetAttribute, IAttributeMappingWidgetSettings_forEnumValueMapping<SEK, TEK> settings) {
		final EnumValueMapping<SEK, TEK> mapping = new EnumValueMapping<SEK, TEK>(settings.getSourceEnumValueKeyHasher());
		final List<EnumValue<SEK>> sourceValues = sourceAttribute.getValueRange();
		if (sourceValues != null) {
			final List<EnumValue<TEK>> targetValues = targetAttribute.getValueRange();
			for (EnumValue<SEK> sourceValue : sourceValues) {
				final EnumValue<TEK> targetValue = findByCompareValue(sourceValue, targetValues);
				if (targetValue != null) {
					mapping.put(sourceValue.getId(), targetValue.getId());
				}
			}
		}
		return mapping;
	}

	/**
	 * Returns null when there are no target values or the source value has no compare value.
	 */
	private static <TEK> EnumValue<TEK> findByCompareValue(EnumValue<?> sourceValue, List<EnumValue<TEK>> targetValues) {
		if (targetValues == null || sourceValue.getCompareValue() == null) {
			return null;
		}
		// Both sides are trimmed and compared ignoring case, and the first match in target order
		// wins. For example, " Red " matches "red".
		final String compareValue = sourceValue.getCompareValue().trim();
		for (EnumValue<TEK> targetValue : targetValues) {
			if (targetValue.getCompareValue() != null && targetValue.getCompareValue().trim().equalsIgnoreCase(compareValue)) {
				return targetValue;
			}
		}
		return null;
	}

	/**
	 * Without an allowed-mappings table every mapping is allowed. With a table, a source data type
	 * missing from it allows no target at all.
	 */
	private static <SDK, TDK> boolean isMappingAllowed(IAttributeMappingWidgetSettings<?, SDK, ?, ?, TDK, ?> settings, ISourceAttributeDescription<?, SDK, ?> sourceAttribute,
			ITargetAttributeDescription<?, TDK, ?> targetAttribute) {
		final IMap_<SDK, ISet_<TDK>> allowedMappings = settings.getAllowedMappings();
		if (allowedMappings == null) {
			return true;
		}
		final ISet_<TDK> allowedTargetDataTypes = allowedMappings.getByKey(sourceAttribute.getDataTypeKey());
		return allowedTargetDataTypes != null && allowedTargetDataTypes.contains(targetAttribute.getDataTypeKey());
	}

	/**
	 * Stands for a source attribute stored as not mapped.
	 */
	private static class NoMappingMarker<TK, TDK, TEK> implements ITargetAttributeDescription<TK, TDK, TEK> {
		/**
		 * Each method gives a neutral value. loadMappings only compares the marker by identity and
		 * never stores it in a map.
		 */
		public TK getKey() {
			return null;
		}

		public TDK getDataTypeKey() {
			return null;
		}

		public boolean isEnumType() {
			return false;
		}

		public boolean isAttributeMandatory() {
			return false;
		}

		public boolean mayAttributeHaveMultipleMappings() {
			return true;
		}

		public List<EnumValue<TEK>> getValueRange() {
			return null;
		}

		public boolean mayExtendValueRange() {
			return false;
		}

		public String getName() {
			return ""; //$NON-NLS-1$
		}
	}

	// ------------------------------------------------------------------ the mapping

	private void setMapping(ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute, ITargetAttributeDescription<TK, TDK, TEK> targetAttribute) {
		// Null unmaps the source attribute and drops its value assignments together.
		if (targetAttribute == null) {
			this.attributeMapping.removeAsEntry(sourceAttribute.getKey());
			this.enumValueMappings.removeAsEntry(sourceAttribute.getKey());
			return;
		}
		this.attributeMapping.put(sourceAttribute.getKey(), targetAttribute);
		if (targetAttribute.isEnumType()) {
			// Choosing a target rebuilds the value assignments from compare values, even when the
			// same enumeration target is chosen again, so earlier edits made in the dialogue are
			// replaced.
			this.enumValueMappings.put(sourceAttribute.getKey(), createEnumValueMappingByCompareValues(sourceAttribute, targetAttribute, this.settings));
		} else {
			this.enumValueMappings.removeAsEntry(sourceAttribute.getKey());
		}
	}

	/**
	 * Counts the source attributes mapped to the target, comparing with isSameTarget.
	 */
	private int countMappings(ITargetAttributeDescription<TK, TDK, TEK> targetAttribute) {
		int count = 0;
		for (ITargetAttributeDescription<TK, TDK, TEK> mapped : this.attributeMapping.values()) {
			if (isSameTarget(mapped, targetAttribute)) {
				count++;
			}
		}
		return count;
	}

	private boolean isSameTarget(ITargetAttributeDescription<TK, TDK, TEK> target1, ITargetAttributeDescription<TK, TDK, TEK> target2) {
		// Same object, or keys equal under the settings' target key hasher.
		return target1 == target2 || this.settings.getTargetKeyHasher().isEqual(target1.getKey(), target2.getKey());
	}

	/**
	 * Keeps the order of targetAttributes, which is the order the combo shows.
	 */
	private List<ITargetAttributeDescription<TK, TDK, TEK>> getAllowedTargets(ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute) {
		final List<ITargetAttributeDescription<TK, TDK, TEK>> allowed = new ArrayList<ITargetAttributeDescription<TK, TDK, TEK>>();
		for (ITargetAttributeDescription<TK, TDK, TEK> targetAttribute : this.targetAttributes) {
			if (isMappingAllowed(this.settings, sourceAttribute, targetAttribute)) {
				allowed.add(targetAttribute);
			}
		}
		return allowed;
	}

	private String getWarning(ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute, ITargetAttributeDescription<TK, TDK, TEK> targetAttribute) {
		// Two-level lookup: source data type, then target data type, then warning text. Null at
		// either level means no warning.
		final IMap_<SDK, IMap_<TDK, String>> warnings = this.settings.getWarningsForMappings();
		if (warnings == null) {
			return null;
		}
		final IMap_<TDK, String> warningsForSource = warnings.getByKey(sourceAttribute.getDataTypeKey());
		return warningsForSource != null ? warningsForSource.getByKey(targetAttribute.getDataTypeKey()) : null;
	}

	/**
	 * The mapping of each mapped source attribute.
	 */
	public IMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>> getAttributeMapping() {
		// Returns a new HashMap_ built from the field rather than the field itself.
		return new HashMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>>(this.attributeMapping, this.settings.getSourceKeyHasher());
	}

	/**
	 * The enumeration value mapping of each source attribute mapped to an enumeration.
	 */
	public IMap_<SK, EnumValueMapping<SEK, TEK>> getEnumerationMappings() {
		return new HashMap_<SK, EnumValueMapping<SEK, TEK>>(this.enumValueMappings, this.settings.getSourceKeyHasher());
	}

	/**
	 * True if some source attribute is mapped to the target attribute with the key.
	 */
	public boolean isMappingConfiguredForTargetAttribute(TK targetKey) {
		// Compares keys with the target key hasher, as isSameTarget does.
		for (ITargetAttributeDescription<TK, TDK, TEK> mapped : this.attributeMapping.values()) {
			if (this.settings.getTargetKeyHasher().isEqual(mapped.getKey(), targetKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the mapping against the rules of the settings.
	 *
	 * @return whether the mapping is complete, the first error found (null if none) and the
	 *         warnings (null if none)
	 */
	public ThreeTuple<Boolean, String, String> isAttributeMappingComplete() {
		// Checks run in order and keep only the first error: unmapped source attributes (when
		// required), then targets mapped more than once, then unmapped mandatory targets, then
		// missing or incomplete value assignments. Warnings are collected for every mapped source
		// whatever the error.
		String error = null;

		if (this.settings.mustMapAllSourceAttributes()) {
			final List<String> unmapped = new ArrayList<String>();
			for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : this.sourceAttributes) {
				if (this.attributeMapping.getByKey(sourceAttribute.getKey()) == null) {
					unmapped.add(sourceAttribute.getName());
				}
			}
			if (!unmapped.isEmpty()) {
				error = withNames(this.settings.getTextForNotAllSourceAttributesMappedError(), unmapped);
			}
		}

		if (error == null) {
			final List<String> mappedSeveralTimes = new ArrayList<String>();
			final List<String> mandatoryUnmapped = new ArrayList<String>();
			for (ITargetAttributeDescription<TK, TDK, TEK> targetAttribute : this.targetAttributes) {
				final int count = countMappings(targetAttribute);
				// For example, two sources mapped to a target that allows only one mapping give a
				// count of 2 and an error naming that target.
				if (count > 1 && !targetAttribute.mayAttributeHaveMultipleMappings()) {
					mappedSeveralTimes.add(targetAttribute.getName());
				}
				if (count == 0 && targetAttribute.isAttributeMandatory()) {
					mandatoryUnmapped.add(targetAttribute.getName());
				}
			}
			// A target mapped several times is reported in preference to a missing mandatory
			// target.
			if (!mappedSeveralTimes.isEmpty()) {
				error = withNames(this.settings.getTextForSeveralSourceAttributesMappedToSameTargetAttributeError(), mappedSeveralTimes);
			} else if (!mandatoryUnmapped.isEmpty()) {
				error = withNames(this.settings.getTextForMandatoryTargetAttributeNotMappedError(), mandatoryUnmapped);
			}
		}

		// A LinkedHashSet drops repeated warning texts and keeps them in the order they were first
		// found.
		final Set<String> warnings = new LinkedHashSet<String>();
		for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : this.sourceAttributes) {
			final ITargetAttributeDescription<TK, TDK, TEK> targetAttribute = this.attributeMapping.getByKey(sourceAttribute.getKey());
			if (targetAttribute == null) {
				continue;
			}
			// Only the first enumeration problem found is reported. A source without a value range
			// counts as complete, because isComplete accepts null.
			if (error == null && targetAttribute.isEnumType()) {
				final EnumValueMapping<SEK, TEK> enumValueMapping = this.enumValueMappings.getByKey(sourceAttribute.getKey());
				if (enumValueMapping == null) {
					error = withNames(this.settings.getTextForMissingEnumValueMappingError(), java.util.Collections.singletonList(sourceAttribute.getName()));
				} else if (!enumValueMapping.isComplete(sourceAttribute.getValueRange())) {
					error = withNames(this.settings.getTextForIncompleteEnumValueMappingError(), java.util.Collections.singletonList(sourceAttribute.getName()));
				}
			}
			final String warning = getWarning(sourceAttribute, targetAttribute);
			if (warning != null) {
				warnings.add(warning);
			}
		}

		// Distinct warnings are joined by line breaks, and null means none.
		final String warning = warnings.isEmpty() ? null : String.join("\n", warnings); //$NON-NLS-1$
		return new ThreeTuple<Boolean, String, String>(Boolean.valueOf(error == null), error, warning);
	}

	private static String withNames(String text, List<String> names) {
		// For example, text "Not mapped" with names a and b gives "Not mapped (a, b)"; a null text
		// gives " (a, b)".
		return (text != null ? text : "") + " (" + String.join(", ", names) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Writes the mapping into the memento: for each source attribute its target attribute (or
	 * none), and for each mapping to an enumeration the value assignments.
	 */
	public void save(IVelreviaMemento memento) {
		if (memento == null) {
			return;
		}
		for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : this.sourceAttributes) {
			final ITargetAttributeDescription<TK, TDK, TEK> targetAttribute = this.attributeMapping.getByKey(sourceAttribute.getKey());
			// A child is written for every source attribute, with a null key when it is unmapped.
			// That lets loadMappings tell "stored as not mapped" apart from "nothing stored", so
			// the constructor does not match such attributes by name.
			final IVelreviaMemento assignment = this.persistencyHelper.createChildMementoForAttributeAssignment(memento, sourceAttribute.getKey());
			this.persistencyHelper.storeTargetKeyIntoMemento(assignment, targetAttribute != null ? targetAttribute.getKey() : null);

			if (targetAttribute != null && targetAttribute.isEnumType()) {
				final EnumValueMapping<SEK, TEK> enumValueMapping = this.enumValueMappings.getByKey(sourceAttribute.getKey());
				if (enumValueMapping != null) {
					final IVelreviaMemento enumValueMemento = this.persistencyHelper.createChildMementoForEnumValueMapping(memento, sourceAttribute.getKey());
					// The target's constraints are stored beside the assignments so that loading
					// can detect that the enumeration target has changed and rebuild by compare
					// value instead.
					this.persistencyHelper.storeTargetAttributeConstraintsForEnumValueMappingIntoMemento(enumValueMemento, targetAttribute);
					storeEnumValueMappingIntoMemento(enumValueMapping, enumValueMemento, this.persistencyHelper);
				}
			}
		}
	}

	// ------------------------------------------------------------------ the controls

	public void createControl(Composite parent) {
		// One column with no margins. GridData is only set when the parent uses a GridLayout,
		// because layout data must match the parent's layout.
		this.composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.composite.setLayout(layout);
		if (parent.getLayout() instanceof GridLayout) {
			this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

		// Single selection, so getSelectedRow reads exactly one index.
		this.table = new Table(this.composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE | SWT.V_SCROLL);
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.heightHint = 250;
		this.table.setLayoutData(tableData);

		final TableColumn sourceColumn = new TableColumn(this.table, SWT.LEFT);
		sourceColumn.setText(nonNull(this.settings.getSourceDataName()));
		sourceColumn.setWidth(220);
		final TableColumn targetColumn = new TableColumn(this.table, SWT.LEFT);
		targetColumn.setText(nonNull(this.settings.getTargetDataName()));
		targetColumn.setWidth(220);
		final TableColumn enumValuesColumn = new TableColumn(this.table, SWT.LEFT);
		// The column holding the enumeration value button has no header text.
		enumValuesColumn.setWidth(140);

		for (ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute : this.sourceAttributes) {
			final TableItem item = new TableItem(this.table, SWT.NONE);
			// Shows the label, or the name when there is no label.
			item.setText(0, nonNull(sourceAttribute.getLabel() != null ? sourceAttribute.getLabel() : sourceAttribute.getName()));

			// The combo and button are children of the table, and the TableEditors place them over
			// columns 1 and 2 of the item, stretched to the cell width.
			final Combo combo = new Combo(this.table, SWT.READ_ONLY | SWT.DROP_DOWN);
			final TableEditor comboEditor = new TableEditor(this.table);
			comboEditor.grabHorizontal = true;
			comboEditor.setEditor(combo, item, 1);

			final Button button = new Button(this.table, SWT.PUSH);
			button.setText(nonNull(this.settings.getLabelForMapEnumValuesButton()));
			final TableEditor buttonEditor = new TableEditor(this.table);
			buttonEditor.grabHorizontal = true;
			buttonEditor.setEditor(button, item, 2);

			final Row row = new Row(sourceAttribute, combo, button);
			// The hover listener finds the row's source attribute through this data.
			item.setData(row);
			// Added in the same order as the table items, which getSelectedRow relies on.
			this.rows.add(row);

			combo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					targetSelected(row);
				}
			});
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					mapEnumValues(row);
				}
			});
			// Filling sets the combo items and the selection programmatically, and SWT sends no
			// selection event for that, so targetSelected is not called here.
			fillRow(row);
		}

		// Shows the tooltip of the source attribute under the pointer; null clears the tooltip
		// outside the rows.
		this.table.addListener(SWT.MouseHover, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = AttributeMappingWidget.this.table.getItem(new Point(event.x, event.y));
				String tooltip = null;
				if (item != null && item.getData() instanceof AttributeMappingWidget.Row) {
					tooltip = ((AttributeMappingWidget<?, ?, ?, ?, ?, ?>.Row) item.getData()).sourceAttribute.getTooltip();
				}
				AttributeMappingWidget.this.table.setToolTipText(tooltip);
			}
		});

		// The create button exists only when the settings, the creator and its permission all
		// allow it. Otherwise the field stays null and updateCreateTargetAttributeButton returns
		// at once.
		if (this.settings.mayCreateNewTargetAttributes() && this.creator != null && this.creator.hasAttributeCreationPermission()) {
			this.createTargetAttributeButton = new Button(this.composite, SWT.PUSH);
			this.createTargetAttributeButton.setText(nonNull(this.settings.getLabelForCreateTargetAttributeButton()));
			if (this.settings.getTooltipForCreateTargetAttributeButton() != null) {
				this.createTargetAttributeButton.setToolTipText(this.settings.getTooltipForCreateTargetAttributeButton());
			}
			this.createTargetAttributeButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					createTargetAttribute();
				}
			});
			// The button's enablement follows the selected row.
			this.table.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					updateCreateTargetAttributeButton();
				}
			});
			updateCreateTargetAttributeButton();
		}
	}

	/**
	 * Offers the allowed target attributes and selects the mapped one.
	 */
	private void fillRow(Row row) {
		// Recomputed on every fill, so targets added by createTargetAttribute show up.
		row.offeredTargets = getAllowedTargets(row.sourceAttribute);
		final String[] items = new String[row.offeredTargets.size() + 1];
		// Item 0 is the blank choice that stands for no mapping.
		items[0] = ""; //$NON-NLS-1$
		for (int i = 0; i < row.offeredTargets.size(); i++) {
			items[i + 1] = nonNull(row.offeredTargets.get(i).getName());
		}
		row.combo.setItems(items);

		final ITargetAttributeDescription<TK, TDK, TEK> mapped = this.attributeMapping.getByKey(row.sourceAttribute.getKey());
		// Stays 0, so the combo shows blank, when the mapped target is not among the offered ones.
		int selection = 0;
		if (mapped != null) {
			for (int i = 0; i < row.offeredTargets.size(); i++) {
				if (isSameTarget(row.offeredTargets.get(i), mapped)) {
					selection = i + 1;
					break;
				}
			}
		}
		row.combo.select(selection);
		// The value button is enabled only for a mapping to an enumeration target.
		row.enumValuesButton.setEnabled(mapped != null && mapped.isEnumType());
	}

	private void targetSelected(Row row) {
		final int index = row.combo.getSelectionIndex();
		// Index 0 (the blank item) and -1 (no selection) both unmap the source attribute.
		final ITargetAttributeDescription<TK, TDK, TEK> targetAttribute = index > 0 ? row.offeredTargets.get(index - 1) : null;
		setMapping(row.sourceAttribute, targetAttribute);
		row.enumValuesButton.setEnabled(targetAttribute != null && targetAttribute.isEnumType());
		fireChanged();
	}

	private void mapEnumValues(Row row) {
		final ITargetAttributeDescription<TK, TDK, TEK> targetAttribute = this.attributeMapping.getByKey(row.sourceAttribute.getKey());
		if (targetAttribute == null || !targetAttribute.isEnumType()) {
			return;
		}
		// The dialogue starts from the current value assignments. On cancel they are kept
		// unchanged; on OK they are replaced by the dialogue's result.
		final EnumValueMappingDialogue<SEK, TEK> dialogue = new EnumValueMappingDialogue<SEK, TEK>(row.sourceAttribute, targetAttribute,
				this.enumValueMappings.getByKey(row.sourceAttribute.getKey()), this.settings, this.creator, this.table.getShell());
		if (dialogue.open() == Window.OK) {
			this.enumValueMappings.put(row.sourceAttribute.getKey(), dialogue.getEnumValueMapping());
			fireChanged();
		}
	}

	private Row getSelectedRow() {
		final int index = this.table.getSelectionIndex();
		// Maps a table index to a Row using the fact that rows and table items share their order.
		return index >= 0 && index < this.rows.size() ? this.rows.get(index) : null;
	}

	private ICollection_<TDK> getAllowedTargetDataTypes(ISourceAttributeDescription<SK, SDK, SEK> sourceAttribute) {
		final IMap_<SDK, ISet_<TDK>> allowedMappings = this.settings.getAllowedMappings();
		final ISet_<TDK> allowed = allowedMappings != null ? allowedMappings.getByKey(sourceAttribute.getDataTypeKey()) : null;
		// With no allowed-mappings table, or no entry for this data type, the creator receives an
		// empty collection, even though isMappingAllowed allows every target when the table is
		// missing.
		return allowed != null ? allowed : new ArrayList_<TDK>();
	}

	private void updateCreateTargetAttributeButton() {
		if (this.createTargetAttributeButton == null || this.createTargetAttributeButton.isDisposed()) {
			return;
		}
		final Row row = getSelectedRow();
		// creator is non-null here, because the button is only created when a creator exists.
		this.createTargetAttributeButton.setEnabled(row != null && this.creator.canCreateTargetAttributeForDataTypes(getAllowedTargetDataTypes(row.sourceAttribute)));
	}

	/**
	 * Lets the creator make a target attribute for the selected source attribute and maps it.
	 */
	private void createTargetAttribute() {
		final Row row = getSelectedRow();
		if (row == null) {
			return;
		}
		final ITargetAttributeDescription<TK, TDK, TEK> newTarget = this.creator.createTargetAttributeForDataTypes(getAllowedTargetDataTypes(row.sourceAttribute), this.table.getShell());
		if (newTarget == null) {
			return;
		}
		// Appended so that every row whose data type allows it will offer the new target.
		this.targetAttributes.add(newTarget);
		// The new target is mapped only when the settings allow it for the selected source
		// attribute.
		if (isMappingAllowed(this.settings, row.sourceAttribute, newTarget)) {
			setMapping(row.sourceAttribute, newTarget);
		}
		// Every row is refilled because the offered lists changed. Refilling also selects each
		// row's current mapping again.
		for (Row each : this.rows) {
			fillRow(each);
		}
		fireChanged();
	}

	private void fireChanged() {
		if (this.changeListener != null) {
			this.changeListener.attributeMappingChanged();
		}
	}

	/**
	 * Only the controls are disposed; the mapping maps are kept, so the getters and save still
	 * work afterwards.
	 */
	public void dispose() {
		if (this.composite != null && !this.composite.isDisposed()) {
			this.composite.dispose();
		}
		this.composite = null;
		this.rows.clear();
	}

	/**
	 * Turns null into an empty string for SWT texts.
	 */
	private static String nonNull(String text) {
		return text != null ? text : ""; //$NON-NLS-1$
	}
}
