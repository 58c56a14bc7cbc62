/*
 * Keeps two in-memory indexes of unique element occurrences that must stay consistent: one by plan
 * UID and then plan element UID, and one by unique element UID, which holds an OccurrenceList.
 * addUniqueElementOccurrence writes to both indexes, and removeUniqueElementOccurrence removes
 * from both and drops an index entry once it becomes empty. updateUniqueElementOccurrence is a
 * remove of the stored occurrence followed by an add of the new one. Readers that ask for lists
 * get newly built OccurrenceList objects, and a missing entry during update or removal is logged
 * as an error, not thrown.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniqueElementOccurrenceCache {

	private static final ILogger logger = Logger.getLogger(UniqueElementOccurrenceCache.class);


	//	map where the occurances are stored with the planUID as key
	//	stores a map that contains all the occurances that matches with this plan
	//	cached map has occurances as values and planElementUID as key
	private final Map<String, Map<String, EOUniqueElementOccurrence>> planUIDMap= new HashMap<String, Map<String, EOUniqueElementOccurrence>>();
	/**
	 * Occurrences grouped by the UID of the unique element they refer to; removal drops a list
	 * from this map once its size reaches 0.
	 */
	private final Map<String, OccurrenceList> uniqueElementUIDMap = new HashMap<String, OccurrenceList>();
	/**
	 * Passed into every OccurrenceList this cache creates.
	 */
	private final UniqueElementMgr uniqueElementMgr;

	protected UniqueElementOccurrenceCache(final UniqueElementMgr uniqueElementMgr){
		this.uniqueElementMgr = uniqueElementMgr;
	}

	/**
	 * Adds to whatever is already cached, since nothing is cleared first; a null collection leaves
	 * the cache unchanged.
	 */
	protected void setUpCache(final Collection<EOUniqueElementOccurrence> elementOccurrences){

		if(elementOccurrences != null){
			for(final EOUniqueElementOccurrence elementOccurance : elementOccurrences){
				addUniqueElementOccurrence(elementOccurance);
			}
		}

	}

	private Map<String, EOUniqueElementOccurrence> getPlanCache(final String planUID){
		assert (planUID != null) : "planUID can't be null!";

		final Map<String, EOUniqueElementOccurrence> result = planUIDMap.get(planUID);

		return result;
	}

	protected OccurrenceList getOccurrencesForPlan(final String planUID){
		assert (planUID != null) : "planUID can't be null";

		OccurrenceList result;
		final Map<String, EOUniqueElementOccurrence> planCache = getPlanCache(planUID);

		if(planCache == null) {
			// A plan with no cached occurrences gives an empty list rather than null.
			result = new OccurrenceList(uniqueElementMgr);
		}
		else {
			result = new OccurrenceList(uniqueElementMgr); //copy of planCache.values(), the cache itself is not handed out
			result.addAll(planCache.values());
		}

		return result;
	}

	private OccurrenceList getUniqueElementCache(final String elementUID){
		assert (elementUID != null) : "elementUID can't be null!";

		final OccurrenceList result = uniqueElementUIDMap.get(elementUID);

		return result;
	}

	protected OccurrenceList getOccurrencesForUniqueElement(final String elementUID){
		assert (elementUID != null) : "elementUID can't be null";

		OccurrenceList returnList;
		final OccurrenceList occurrences = getUniqueElementCache(elementUID);

		if(occurrences != null){
			// A new list is built on each call, so callers never receive the stored list object.
			returnList = new OccurrenceList(occurrences, uniqueElementMgr);
		} else {
			returnList = new OccurrenceList(uniqueElementMgr);
		}

		return returnList;
	}

	protected void addUniqueElementOccurrence(final EOUniqueElementOccurrence occurrence){
		assert (occurrence != null) : "occurrence can't be null!";

		Map<String, EOUniqueElementOccurrence> planCache = getPlanCache(occurrence.getPlanUID());
		if(planCache == null){
			planCache = new HashMap<String, EOUniqueElementOccurrence>();
			planUIDMap.put(occurrence.getPlanUID(), planCache);
		}
		// The plan index holds one occurrence per plan element UID, so a later add for the same
		// plan element replaces the earlier one there, while this method does not take the older
		// one out of its element list; updates therefore go through updateUniqueElementOccurrence.
		planCache.put(occurrence.getPlanElementUID(), occurrence);

		OccurrenceList uniqueElementCache = getUniqueElementCache(occurrence.getElementUID());
		if(uniqueElementCache == null){
			uniqueElementCache = new OccurrenceList(uniqueElementMgr);
			uniqueElementUIDMap.put(occurrence.getElementUID(), uniqueElementCache);
		}
		uniqueElementCache.add(occurrence);
	}

	protected void updateUniqueElementOccurrence(final EOUniqueElementOccurrence occurrence){
		assert (occurrence != null) : "occurrence can't be null!";

		final Map<String, EOUniqueElementOccurrence> planCache = getPlanCache(occurrence.getPlanUID());
		if(planCache != null){
			final EOUniqueElementOccurrence existingOccurrence = planCache.get(occurrence.getPlanElementUID());
			// The stored occurrence is removed rather than the argument, because the argument may
			// point at a different unique element. For example, if plan element E in plan P moves
			// from U1 to U2, E leaves U1's list and is then added under P and U2.
			if(existingOccurrence != null){
				// remove existing occurrence from both cache and add the new occurrence again
				removeUniqueElementOccurrence(existingOccurrence);
				addUniqueElementOccurrence(occurrence);
			} else{
				logger.error("updateUniqueElementOccurrence() - Occurrence wasn't found in the cache!");
			}
		} else{
			logger.error("updateUniqueElementOccurrence() - Plan Cache doesn't exist!");
		}
	}

	protected void removeUniqueElementOccurrence(final EOUniqueElementOccurrence occurrence){
		assert (occurrence != null) : "occurrence can't be null!";


		final Map<String, EOUniqueElementOccurrence> planCache = getPlanCache(occurrence.getPlanUID());
		if(planCache != null){
			final Object removedObject = planCache.remove(occurrence.getPlanElementUID());
			if(removedObject == null){
				logger.error("removeUniqueElementOccurrence() - Unique Element Occurence: \"" + occurrence.getElementUID() + "\" did not exist in the planCache!");
			}
			// Dropping an emptied plan map makes getPlanCache return null again, so
			// getOccurrencesForPlan falls back to an empty list.
			if(planCache.size() == 0){
				planUIDMap.remove(occurrence.getPlanUID());
			}
		} else{
			logger.error("removeUniqueElementOccurrence() - Plan Cache doesn't exist!");
		}

		// The per-element index is cleaned even when the plan index had no entry. Removal there
		// goes by plan UID and plan element UID, not by object identity.
		final OccurrenceList uniqueElementCache = getUniqueElementCache(occurrence.getElementUID());
		if(uniqueElementCache != null){
			boolean success = uniqueElementCache.remove(occurrence.getPlanUID(), occurrence.getPlanElementUID());
			if(success == false){
				logger.error("removeUniqueElementOccurrence() - Unique Element Occurance: \"" + occurrence.getElementUID() + "\" did not exist in the Unique Element Cache!");
			}
			if(uniqueElementCache.size() == 0){
				uniqueElementUIDMap.remove(occurrence.getElementUID());
			}
		} else{
			logger.error("removeUniqueElementOccurrence() - Unique Element Cache doesn't exist!");
		}
	}

	/**
	 * Returns null when either the plan or the plan element is not cached.
	 */
	protected String getUIDOfAssignedUniqueElement(final String planUID, final String planElementUID){
		assert (planUID != null) : "planUID can't be null!";
		assert (planElementUID != null) : "planElementUID can't be null!";

		final EOUniqueElementOccurrence occurrence = getUniqueElementOccurrence(planUID, planElementUID);
		if(occurrence != null){
			return occurrence.getElementUID();
		}
		return null;
	}

	protected EOUniqueElementOccurrence getUniqueElementOccurrence(final String planUID, final String planElementUID){
		assert (planUID != null) : "planUID can't be null!";
		assert (planElementUID != null) : "planElementUID can't be null!";

		final Map<String, EOUniqueElementOccurrence> planCache = getPlanCache(planUID);
		if(planCache != null){
			final EOUniqueElementOccurrence occurrence = planCache.get(planElementUID);
			return occurrence;
		}
		return null;
	}
}
