/*
 * Migrates a list of unique elements from their former element types to current ones, and renames
 * elements so that no two share a normalized display name within one current type. The type
 * descriptions are first turned into lookup maps from each former type ID to its target ID, its
 * priority and its type name in the locale nearest the project language. Each element is then
 * wrapped with these values and grouped by target type and normalized name, in sets sorted by
 * priority and UID. Every grouped element then gets its target type. The first element of each
 * name group keeps its name, while the others get their former type name, and a counter when
 * needed, appended.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElement_V0;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MigratorHelper_V0;
import com.velrevia.cockpit.frame.shared.UniqueElementNormalizer;
import com.velrevia.lib.java.locale.LocaleHelper;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class UniqueElementTypeMigratorDataPath {

	/**
	 * Carries a unique element together with the values read before migration, so that sorting and
	 * renaming do not depend on attributes that are overwritten during the pass.
	 */
	private static class WrappedUniqueElement implements Comparable<WrappedUniqueElement> {

		private final EOUniqueElement_V0 uniqueElement;
		private final int formerUniqueElementTypePriority;
		private final String formerUniqueElementTypeName;
		/**
		 * Raw display name as read before migration, not normalized; the renamed candidates are
		 * built from it.
		 */
		private final String formerUniqueElementName;

		public WrappedUniqueElement(final EOUniqueElement_V0 uniqueElement, final int formerUniqueElementTypePriority, final String formerUniqueElementTypeName, final String formerUniqueElementName) {
			this.uniqueElement = uniqueElement;
			this.formerUniqueElementTypePriority = formerUniqueElementTypePriority;
			this.formerUniqueElementTypeName = formerUniqueElementTypeName;
			this.formerUniqueElementName = formerUniqueElementName;
		}
		@Override
		public int hashCode() {
			// Hash and equality use only the UID, which matches compareTo returning 0 for the same
			// UID.
			return uniqueElement.getUID().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			} else if (obj == null) {
				return false;
			} else if (!(obj instanceof WrappedUniqueElement)) {
				return false;
			} else {
				final WrappedUniqueElement otherWrappedUniqueElement = (WrappedUniqueElement)obj;
				final WrappedUniqueElement thisWrappedUniqueElement = this;
				return thisWrappedUniqueElement.uniqueElement.getUID().equals(otherWrappedUniqueElement.uniqueElement.getUID());
			}
		}

		@Override
		public int compareTo(final WrappedUniqueElement o) {
			assert (o != null);
			final WrappedUniqueElement otherWrappedUniqueElement = o;
			final WrappedUniqueElement thisWrappedUniqueElement = this;

			// A zero result for the same UID makes the TreeSet keep each element at most once per
			// group.
			if(thisWrappedUniqueElement.uniqueElement.getUID().equals(otherWrappedUniqueElement.uniqueElement.getUID())) {
				return 0;
			}

			// Ascending priority, so the element with the lowest priority value comes first and is
			// the one that keeps its name.
			final int priorityDifference = thisWrappedUniqueElement.formerUniqueElementTypePriority - otherWrappedUniqueElement.formerUniqueElementTypePriority;
			if(priorityDifference != 0) {
				return priorityDifference;
			}

			// Ties in priority are broken by UID, so distinct elements with equal priority are
			// both kept and their order is deterministic.
			return thisWrappedUniqueElement.uniqueElement.getUID().compareTo(otherWrappedUniqueElement.uniqueElement.getUID());
		}

	}

	private static final ILogger logger = Logger.getLogger(UniqueElementTypeMigratorDataPath.class);
	/**
	 * Human readable IDs passed with the tags whenever an attribute type ID is written back.
	 */
	private static final String ATTR_HUMAN_READABLE_ID_DISPLAY_NAME = "displayName";
	private static final String ATTR_HUMAN_READABLE_ID_ELEMENT_TYPE = "elementType";
	private static final String ATTR_TAG_DISPLAY_NAME = "frame.uniqueElement.displayName";
	private static final String ATTR_TAG_ELEMENT_TYPE = "frame.uniqueElement.elementType";
	private static final String OLD_ATTR_TAG_DISPLAY_NAME = "displayname"; // old attribute type IDs
	private static final String OLD_ATTR_TAG_ELEMENT_TYPE = "elementtype"; // old attribute type IDs


	/**
	 * Two-pass algorithm that groups every element first, so renaming can see all canonical names
	 * of a target type before any suffix is chosen.
	 */
	public static void migrateUniqueElementList(final EOList<EOUniqueElement_V0> uniqueElementList, final IUniqueElementTypeForTypeMigration[] typeDescriptions, final Locale projectLanguage) {
		// When two descriptions share a former type ID, the later one overwrites the earlier entry
		// in all three maps.
		final Map<String, String> sourceTypeID2targetTypeID = new HashMap<String, String>(typeDescriptions.length);
		final Map<String, Integer> sourceTypeID2FormerUniqueElementTypePriorityAsInteger = new HashMap<String, Integer>(typeDescriptions.length);
		final Map<String, String> sourceTypeID2FormerUniqueElementTypeNameAsString = new HashMap<String, String>(typeDescriptions.length);
		for (final IUniqueElementTypeForTypeMigration typeDescription : typeDescriptions) {
			final String sourceTypeID = typeDescription.getFormerUniqueElementTypeID();
			final String targetTypeID = typeDescription.getCurrentUniqueElementTypeID();
			final Integer formerUniqueElementTypePriority = typeDescription.getUniqueElementTypePriority();
			final IMap_<Locale, String> typeNamesInSingular = typeDescription.getNamesInSingular();
			// Picks the available name locale closest to the project language, so a renamed
			// element gets a suffix such as "(Valve)" in that language.
			final Locale nearestLocale = LocaleHelper.findNearestLocale(typeNamesInSingular.keySet(), projectLanguage);
			final String formerUniqueElementTypeName = typeNamesInSingular.getByKey(nearestLocale);

			sourceTypeID2targetTypeID.put(sourceTypeID, targetTypeID);
			sourceTypeID2FormerUniqueElementTypePriorityAsInteger.put(sourceTypeID, formerUniqueElementTypePriority);
			sourceTypeID2FormerUniqueElementTypeNameAsString.put(sourceTypeID, formerUniqueElementTypeName);
		}

		final Map<String, Map<String, SortedSet<WrappedUniqueElement>>> targetTypeID2Name2SortedSetOfWrappedUEs =
			new HashMap<String, Map<String, SortedSet<WrappedUniqueElement>>>(typeDescriptions.length);
		for (final EOUniqueElement_V0 uniqueElement : uniqueElementList) {
			String sourceTypeID = getElementTypeID(uniqueElement);
			if(sourceTypeID != null) {
				// A type with no description keeps its own ID as target and is still grouped and
				// deduplicated.
				String targetTypeID = sourceTypeID2targetTypeID.get(sourceTypeID);
				if(targetTypeID == null) {
					targetTypeID = sourceTypeID;
					logger.warn("unique element migrator recognized unknown UE type " + sourceTypeID + " (UE-UID: " + uniqueElement.getUID() + ")");
				}
				final String formerUniqueElementName = getDisplayName(uniqueElement);
				// The normalized name is the grouping key, so names that normalize alike count as
				// duplicates even if their raw spelling differs.
				final String canonicalUniqueElementName = UniqueElementNormalizer.normalizeValue(formerUniqueElementName);
				if (canonicalUniqueElementName != null) {
					Integer formerUniqueElementTypePriority = sourceTypeID2FormerUniqueElementTypePriorityAsInteger.get(sourceTypeID);
					if (formerUniqueElementTypePriority == null) {
						// An element whose type has no description gets priority 10000, so it
						// sorts after any element in its group with a lower priority.
						formerUniqueElementTypePriority = new Integer(10000);
					}
					String formerUniqueElementTypeName = sourceTypeID2FormerUniqueElementTypeNameAsString.get(sourceTypeID);
					if (formerUniqueElementTypeName == null) {
						// This fallback text ends up in the suffix if such an element has to be
						// renamed.
						formerUniqueElementTypeName = "unknown Type";
					}
					final WrappedUniqueElement wrappedUniqueElement =
						new WrappedUniqueElement(uniqueElement, formerUniqueElementTypePriority.intValue(), formerUniqueElementTypeName, formerUniqueElementName);

					// Groups are keyed by target type, so elements from different former types
					// that map to the same target compete for the same names.
					Map<String, SortedSet<WrappedUniqueElement>> name2SortedSetOfWrappedUEs = targetTypeID2Name2SortedSetOfWrappedUEs.get(targetTypeID);
					if (name2SortedSetOfWrappedUEs == null) {
						name2SortedSetOfWrappedUEs = new HashMap<String, SortedSet<WrappedUniqueElement>>();
						targetTypeID2Name2SortedSetOfWrappedUEs.put(targetTypeID, name2SortedSetOfWrappedUEs);
					}

					SortedSet<WrappedUniqueElement> sortedSetOfWrappedUEs = name2SortedSetOfWrappedUEs.get(canonicalUniqueElementName);
					if (sortedSetOfWrappedUEs == null) {
						sortedSetOfWrappedUEs = new TreeSet<WrappedUniqueElement>();
						name2SortedSetOfWrappedUEs.put(canonicalUniqueElementName, sortedSetOfWrappedUEs);
					}
					sortedSetOfWrappedUEs.add(wrappedUniqueElement);
				} else {
					// Elements skipped here or below keep both their type and their name
					// unchanged.
					logger.error("unique element migrator recognized UE with empty name (UE-UID: " + uniqueElement.getUID() + ")");
				}
			} else {
				logger.error("unique element migrator recognized UE type null (UE-UID: " + uniqueElement.getUID() + ")");
			}
		}

		// Names only need to be unique within one target type; each target type gets its own set
		// of used names.
		for (final Map.Entry<String, Map<String, SortedSet<WrappedUniqueElement>>> entryWithTargetTypeID2Name2SortedSetOfWrappedUEs : targetTypeID2Name2SortedSetOfWrappedUEs
				.entrySet()) {
			final String targetTypeID = entryWithTargetTypeID2Name2SortedSetOfWrappedUEs.getKey();
			final Map<String, SortedSet<WrappedUniqueElement>> name2SortedSetOfWrappedUEs = entryWithTargetTypeID2Name2SortedSetOfWrappedUEs.getValue();
			// Seeded with every canonical name of this target type, so a suffixed name can clash
			// neither with another group's name nor with a suffix already given; it is a copy, so
			// the map itself stays unchanged.
			final Set<String> usedCanonicalNames = new HashSet<String>(name2SortedSetOfWrappedUEs.keySet());
			for (final Map.Entry<String, SortedSet<WrappedUniqueElement>> entryWithName2SortedSetOfWrappedUEs : name2SortedSetOfWrappedUEs.entrySet()) {
				final SortedSet<WrappedUniqueElement> sortedSetOfWrappedUEs = entryWithName2SortedSetOfWrappedUEs.getValue();

				final Iterator<WrappedUniqueElement> iterator = sortedSetOfWrappedUEs.iterator();
				// The first element in sort order has the lowest priority value, with ties going
				// to the smaller UID. Example: two "Tank" elements with priorities 1 and 2; the
				// priority 1 element stays "Tank" and the other becomes "Tank (Its former type
				// name)".
				if (iterator.hasNext()) {
					// migrate the first element without changing its name
					final WrappedUniqueElement wrappedUniqueElement = iterator.next();
					setElementType(wrappedUniqueElement.uniqueElement, targetTypeID);
				}

				while (iterator.hasNext()) {
					// migrate the following elements with an extended name
					final WrappedUniqueElement wrappedUniqueElement = iterator.next();
					setElementType(wrappedUniqueElement.uniqueElement, targetTypeID);
					// Starting at 1 makes the first candidate have no counter.
					int iteration = 1;
					boolean nameMigrated = false;
					// Tries "Name (Type)", then "Name (Type) 2", "Name (Type) 3" and so on, e.g.
					// "Pump (Device) 2", until the normalized candidate is neither a canonical name
					// grouped under this target type nor one already given. The rename only ends once
					// such a free candidate is found.
					while (!nameMigrated) {
						final String displayNameWithTypePostfix = getDisplayNameWithTypePostfix(wrappedUniqueElement, iteration);
						final String canonicalDisplayNameWithTypePostfix = UniqueElementNormalizer.normalizeValue(displayNameWithTypePostfix);
						// Set.add returns false when the normalized candidate is already taken, so
						// the loop moves on to the next counter.
						if (usedCanonicalNames.add(canonicalDisplayNameWithTypePostfix)) {
							setDisplayName(wrappedUniqueElement.uniqueElement, displayNameWithTypePostfix);
							nameMigrated = true;
						}
						iteration++;
					}
				}
			}
		}
	}

	/**
	 * Iteration 1 gives "Name (Type)", and iteration 3 gives "Name (Type) 3"; the counter 2 is the
	 * first one that is appended.
	 */
	private static String getDisplayNameWithTypePostfix(final WrappedUniqueElement wrappedUniqueElement, final int iteration) {
		final String formerUniqueElementName = wrappedUniqueElement.formerUniqueElementName;
		final String formerUniqueElementTypeName = wrappedUniqueElement.formerUniqueElementTypeName;
		String displayNameWithTypePostfix =  formerUniqueElementName + " (" + formerUniqueElementTypeName + ")";
		if (iteration != 1) {
			displayNameWithTypePostfix  = displayNameWithTypePostfix + " " + iteration;
		}
		return displayNameWithTypePostfix;
	}

	/**
	 * Looks the name up under the current tag and the old tag; a null result is logged and
	 * returned, and the caller then relies on the normalizer's result for that value.
	 */
	private static String getDisplayName(final EOUniqueElement_V0 eoUniqueElement) {
		final String stringValue = MigratorHelper_V0.getStringAttribute(eoUniqueElement, ATTR_TAG_DISPLAY_NAME, OLD_ATTR_TAG_DISPLAY_NAME);
		if(stringValue == null) {
			logger.warn("Cannot read UE attribute (UE-UID: " + eoUniqueElement.getUID() + ", " + ATTR_TAG_DISPLAY_NAME + ")");
		}
		return stringValue;
	}

	/**
	 * Same lookup for the type ID; a null result makes the caller log an error and skip the
	 * element.
	 */
	private static String getElementTypeID(final EOUniqueElement_V0 eoUniqueElement) {
		final String stringValue = MigratorHelper_V0.getStringAttribute(eoUniqueElement, ATTR_TAG_ELEMENT_TYPE, OLD_ATTR_TAG_ELEMENT_TYPE);
		if(stringValue == null) {
			logger.warn("Cannot read UE attribute (UE-UID: " + eoUniqueElement.getUID() + ", " + ATTR_TAG_ELEMENT_TYPE + ")");
		}
		return stringValue;
	}

	/**
	 * Writes under the current tag only, passing the old tag so that the element is told to clear
	 * it.
	 */
	private static void setDisplayName(final EOUniqueElement_V0 eoUniqueElement, final String newUnqiueElementName) {
		setStringAttribute(eoUniqueElement, ATTR_TAG_DISPLAY_NAME, ATTR_HUMAN_READABLE_ID_DISPLAY_NAME, OLD_ATTR_TAG_DISPLAY_NAME, newUnqiueElementName);
	}

	private static void setElementType(final EOUniqueElement_V0 eoUniqueElement, final String newElementType) {
		setStringAttribute(eoUniqueElement, ATTR_TAG_ELEMENT_TYPE, ATTR_HUMAN_READABLE_ID_ELEMENT_TYPE, OLD_ATTR_TAG_ELEMENT_TYPE, newElementType);
	}

	/**
	 * Adds a fresh attribute under the current tag and human readable ID, then asks the element to
	 * clear the attribute stored under the old ID. Reads in this class also accept the old ID.
	 */
	private static void setStringAttribute(final EOUniqueElement_V0 eoUniqueElement, final String attributeTypeIDasString, final String humanReadableID, final String oldAttributeID, final String newValue) {
		final EOAttributeTypeID_V0 attributeTypeID =
			new EOAttributeTypeID_V0(attributeTypeIDasString, humanReadableID);
		final EOAttribute_V0 attributeWithNewValue = new EOAttribute_V0();
		attributeWithNewValue.setAttributeTypeID(attributeTypeID);
		attributeWithNewValue.setValueAsEO(new EOString(newValue));
		eoUniqueElement.addAttribute(attributeWithNewValue);
		eoUniqueElement.clearOldAttribute(oldAttributeID);
	}

}
