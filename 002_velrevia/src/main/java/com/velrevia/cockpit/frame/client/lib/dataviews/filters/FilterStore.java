/*
 * Holds each project's filter settings in memory and persists them in an Eclipse IMemento tree. A
 * project's settings are its filters' values, their active flags and whether filtering is switched
 * on for the project. Call init once to load, with null giving an empty store. Then call
 * saveFilterSettings and loadFilterSettings by project UID as needed, and call saveAndFinalise
 * once to write everything out. The asserts enforce this order only when assertions are enabled.
 * Saving takes a snapshot of AbstractFilter objects, and loading copies stored state back onto
 * them.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IMemento;

public class FilterStore {

	private final static String MEMENTO_TYPE_FILTERS_FOR_PROJECT = "filtersForProject"; //$NON-NLS-1$

	private final static String MEMENTO_KEY_PROJECT_UID = "projectUID"; //$NON-NLS-1$
	private final static String MEMENTO_KEY_FILTERING_STATE = "filteringIsSwitchedOn"; //$NON-NLS-1$

	private final static String MEMENTO_TYPE_FILTER = "filter"; //$NON-NLS-1$
	private final static String MEMENTO_KEY_FILTER_ID = "filterID"; //$NON-NLS-1$
	private final static String MEMENTO_KEY_FILTER_STATE = "isActive"; //$NON-NLS-1$
	private final static String MEMENTO_KEY_FILTER_VALUE = "filterValue"; //$NON-NLS-1$

	private boolean isInitialised = false;
	private boolean isFinalised = false;

	/**
	 * Maps project UID to a map from filter ID to that filter's stored state; filteringStates
	 * holds the per-project switch under the same UIDs.
	 */
	private final Map<String, Map<String, FilterState>> filterSettingsMap = new HashMap<>();
	private final Map<String, Boolean> filteringStates = new HashMap<>();

	public FilterStore() {
	}

	public void init(final IMemento memento) {
		assert !this.isInitialised : "filter store is already initialised";

		// A null memento leaves both maps empty but still marks the store initialised. Project
		// children without a UID are skipped.
		if (memento != null) {
			final IMemento[] projectMementos = memento.getChildren(MEMENTO_TYPE_FILTERS_FOR_PROJECT);

			for (final IMemento projectMemento : projectMementos) {
				final String projectUID = projectMemento.getString(MEMENTO_KEY_PROJECT_UID);
				if (projectUID != null) {
					final String sFilteringState = projectMemento.getString(MEMENTO_KEY_FILTERING_STATE);
					// Boolean.valueOf yields true only for "true" in any letter case, so any other
					// stored text reads as false, and a missing attribute also reads as false.
					final Boolean filteringState = sFilteringState != null ? Boolean.valueOf(sFilteringState) : Boolean.FALSE;

					this.filteringStates.put(projectUID, filteringState);

					final Map<String, FilterState> projectFilterMap = new HashMap<>();
					this.filterSettingsMap.put(projectUID, projectFilterMap);

					for (final IMemento filterMemento : projectMemento.getChildren(MEMENTO_TYPE_FILTER)) {
						final String filterID = filterMemento.getString(MEMENTO_KEY_FILTER_ID);
						final String sActivation = filterMemento.getString(MEMENTO_KEY_FILTER_STATE);
						// A missing activation stays null so that loading later resets the
						// filter's activation instead of forcing a value.
						final Boolean activation = sActivation != null ? Boolean.valueOf(sActivation) : null;
						final String value = filterMemento.getString(MEMENTO_KEY_FILTER_VALUE);

						// If two filter children share an ID, the later one overwrites the
						// earlier.
						projectFilterMap.put(filterID, new FilterState(value, activation));
					}
				}
			}
		}

		this.isInitialised = true;
	}

	/**
	 * Writes one project child per stored project and one filter child per stored filter. A null
	 * flag or value is left out, so it reads back as null on the next init.
	 */
	public void saveAndFinalise(final IMemento memento) {
		assert !this.isFinalised : "memento is already finalised";
		assert memento != null : "memento must not be null";

		for (final Map.Entry<String, Map<String, FilterState>> projectEntry : this.filterSettingsMap.entrySet()) {
			final String projectUID = projectEntry.getKey();
			final Map<String, FilterState> projectsFilterSettings = projectEntry.getValue();

			final IMemento projectMemento = memento.createChild(MEMENTO_TYPE_FILTERS_FOR_PROJECT);
			projectMemento.putString(MEMENTO_KEY_PROJECT_UID, projectUID);

			final Boolean filteringState = this.filteringStates.get(projectUID);
			if (filteringState != null) {
				projectMemento.putString(MEMENTO_KEY_FILTERING_STATE, filteringState.toString());
			}

			for (final Map.Entry<String, FilterState> filterEntry : projectsFilterSettings.entrySet()) {
				final String filterID = filterEntry.getKey();
				final FilterState filterState = filterEntry.getValue();

				final IMemento filterMemento = projectMemento.createChild(MEMENTO_TYPE_FILTER);
				filterMemento.putString(MEMENTO_KEY_FILTER_ID, filterID);
				if (filterState.getActive() != null) {
					filterMemento.putString(MEMENTO_KEY_FILTER_STATE, filterState.getActive().toString());
				}
				if (filterState.getValue() != null) {
					filterMemento.putString(MEMENTO_KEY_FILTER_VALUE, filterState.getValue());
				}
			}
		}

		this.isFinalised = true;
	}

	/**
	 * Replaces the project's stored filter states with a snapshot of the given filters, so filters
	 * missing from the collection are dropped. The project map is created on first use.
	 */
	public void saveFilterSettings(final String projectUID, final Collection<AbstractFilter> filters, final boolean isFilteringSwitchedOn) {
		assert this.isInitialised : "memento is not yet initialised";
		assert !this.isFinalised : "memento is disposed";

		Map<String, FilterState> projectsFilterSettings = this.filterSettingsMap.get(projectUID);
		if (projectsFilterSettings == null) {
			projectsFilterSettings = new HashMap<>();
			this.filterSettingsMap.put(projectUID, projectsFilterSettings);
		}
		this.filteringStates.put(projectUID, isFilteringSwitchedOn);
		this.saveFilterSettings(projectsFilterSettings, filters);
	}

	/**
	 * isFilteringSwitchedOn is a one-element out parameter. Element 0 gets the stored switch, or
	 * false if the project has none. An unknown project gets an empty map, so saveAndFinalise will
	 * also write an entry for it.
	 */
	public void loadFilterSettings(final String projectUID, final Collection<AbstractFilter> filters, final boolean[] isFilteringSwitchedOn) {
		assert this.isInitialised : "memento is not yet initialised";
		assert !this.isFinalised : "memento is disposed";
		assert projectUID != null : "modelController must not be null";

		Map<String, FilterState> projectsFilterSettings = this.filterSettingsMap.get(projectUID);
		if (projectsFilterSettings == null) {
			projectsFilterSettings = new HashMap<>();
			this.filterSettingsMap.put(projectUID, projectsFilterSettings);
		}
		this.loadFilterSettings(projectsFilterSettings, filters);

		final Boolean filteringState = this.filteringStates.get(projectUID);
		isFilteringSwitchedOn[0] = filteringState != null ? filteringState.booleanValue() : false;
	}

	private void loadFilterSettings(final Map<String, FilterState> filterSettings, final Collection<AbstractFilter> filters) {
		for (final AbstractFilter filter : filters) {
			// A filter with no stored state, for example one added since the last save, has both
			// its activation and its value reset.
			FilterState filterState = filterSettings.get(filter.getFilterID());
			if (filterState == null) {
				filterState = new FilterState(null, null);
			}

			final Boolean isActive = filterState.getActive();
			final String value = filterState.getValue();

			if (isActive != null) {
				filter.setActive(isActive.booleanValue());
			} else {
				filter.resetActivation();
			}

			if (value != null) {
				filter.setFilterValue(value);
			} else {
				filter.resetValue();
			}
		}
	}

	private void saveFilterSettings(final Map<String, FilterState> filterSettings, final Collection<AbstractFilter> filters) {
		filterSettings.clear();
		for (final AbstractFilter filter : filters) {
			// The active flag is boxed from a primitive and so is never null, which means saved
			// entries always carry an activation. The value may be null and is then left out when
			// written.
			final FilterState state = new FilterState(filter.getFilterValue(), Boolean.valueOf(filter.isActive()));
			filterSettings.put(filter.getFilterID(), state);
		}
	}

	/**
	 * Holds one immutable pair, where a null field means nothing was stored for it.
	 */
	private static class FilterState {
		private final String value;
		private final Boolean active;

		public FilterState(final String value, final Boolean active) {
			this.value = value;
			this.active = active;
		}

		public Boolean getActive() {
			return this.active;
		}

		public String getValue() {
			return this.value;
		}
	}
}
