/*
 * Tracks pending added, modified and deleted sections and plans in six maps keyed by UID, so a UID
 * appears at most once in each map. The constructor fills these maps from an
 * EOSectionAndPlanModifications message and turns each encoded entry into a live Section or Plan.
 * The protected add, remove and query methods then let package callers adjust each set.
 * getModifications encodes the current contents into a new message, and the getXxxItems methods
 * wrap one kind's set as an item array. Every Section and Plan built here is paired with its own
 * attribute modification manager.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.AddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeModificationManager;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOSectionAndPlanModifications;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SectionModificationManager {

	/**
	 * Keys are the objects' UIDs, so putting a second object with the same UID replaces the first
	 * one in that map.
	 */
	private final Map<String, Section> addedSections = new HashMap<String, Section>();
	private final Map<String, Section> modifiedSections = new HashMap<String, Section>();
	private final Map<String, Section> deletedSections = new HashMap<String, Section>();
	
	private final Map<String, Plan> addedPlans = new HashMap<String, Plan>();
	private final Map<String, Plan> modifiedPlans = new HashMap<String, Plan>();
	private final Map<String, Plan> deletedPlans = new HashMap<String, Plan>();
	
	private final IFrameProjectAgent projectAgent;
	
	/**
	 * Reads all six groups from the message; within one group, a later entry whose UID repeats an
	 * earlier one replaces it. The project agent is assigned first because createPlan and
	 * createSection pass it to every object they build.
	 */
	protected SectionModificationManager(EOSectionAndPlanModifications modifications, SectionManager sectionManager) {
		this.projectAgent = sectionManager.getProjectAgent();
		
		addedPlans.clear();
		for (EOPlan eoPlan : modifications.getPlanModifications().getCreatedData()) {
			Plan plan = createPlan(eoPlan);
			addedPlans.put(plan.getUID(), plan);
		}
		modifiedPlans.clear();
		for (EOPlan eoPlan : modifications.getPlanModifications().getModifiedData()) {
			Plan plan = createPlan(eoPlan);
			modifiedPlans.put(plan.getUID(), plan);
		}
		deletedPlans.clear();
		for (EOPlan eoPlan : modifications.getPlanModifications().getDeletedData()) {
			Plan plan = createPlan(eoPlan);
			deletedPlans.put(plan.getUID(), plan);
		}
		addedSections.clear();
		for (EOSection eoSection : modifications.getAddedSections()) {
			Section section = createSection(eoSection);
			addedSections.put(section.getUID(), section);
		}
		modifiedSections.clear();
		for (EOSection eoSection : modifications.getModifiedSections()) {
			Section section = createSection(eoSection);
			modifiedSections.put(section.getUID(), section);
		}
		deletedSections.clear();
		for (EOSection eoSection : modifications.getDeletedSections()) {
			Section section = createSection(eoSection);
			deletedSections.put(section.getUID(), section);
		}
	}

	/**
	 * Builds the manager first and hands it to the Plan, then links the plan back with setPlan,
	 * because the plan does not exist until its constructor returns. Any EOFrameData is accepted
	 * here, not only an EOPlan.
	 */
	private Plan createPlan(EOFrameData eo) {
		PlanAttributeModificationManager modManager = new PlanAttributeModificationManager(projectAgent);
		Plan plan = new Plan(eo, modManager, projectAgent);
		modManager.setPlan(plan);
		return plan;
	}

	/**
	 * Uses the same two-step wiring as createPlan: the SectionAttributeModificationManager learns
	 * its Section only after the Section has been built with it.
	 */
	private Section createSection(EOSection eo) {
		SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(projectAgent);
		Section section = new Section(eo, projectAgent, modManager);
		modManager.setSection(section);
		return section;
	}
	
	protected void addAddedSection(Section section) {
		addedSections.put(section.getUID(), section);
	}
	
	protected boolean isAddedSection(String sectionUID) {
		return addedSections.containsKey(sectionUID);
	}
	
	protected Section getAddedSection(String sectionUID) {
		return addedSections.get(sectionUID);
	}
	
	/**
	 * Returns the map's live values view, not a copy, so later adds and removes show through it.
	 * Changing the map while iterating this view fails fast with ConcurrentModificationException.
	 */
	protected Collection<Section> getAddedSections() {
		return addedSections.values();
	}
	
	protected void removeAddedSection(Section section) {
		addedSections.remove(section.getUID());
	}
	
	protected void addModifiedSection(Section section) {
		// The assert runs only with assertions enabled; without them, a second section with the
		// same UID silently replaces the first, as it does in the other add methods.
		assert (!isModifiedSection(section.getUID()));
		modifiedSections.put(section.getUID(), section);
	}

	protected boolean isModifiedSection(String sectionUID) {
		return modifiedSections.containsKey(sectionUID);
	}
	
	protected Section getModifiedSection(String sectionUID) {
		return modifiedSections.get(sectionUID);
	}
	
	protected Collection<Section> getModifiedSections() {
		return modifiedSections.values();
	}
	
	protected void removeModifiedSection(Section section) {
		modifiedSections.remove(section.getUID());
	}

	protected boolean isDeletedSection(String sectionUID) {
		return deletedSections.containsKey(sectionUID);
	}
	
	protected Section getDeletedSection(String sectionUID) {
		return deletedSections.get(sectionUID);
	}
	
	protected Collection<Section> getDeletedSections() {
		return deletedSections.values();
	}

	
	protected void addDeletedSection(Section section) {
		// Only deletedSections changes here. An entry with the same UID in the added or modified
		// map stays until it is removed separately, and the plan methods behave the same way.
		deletedSections.put(section.getUID(), section);
	}
	
	protected void removeDeletedSection(Section section) {
		deletedSections.remove(section.getUID());
	}

	

	protected boolean isAddedPlan(String planUID) {
		return addedPlans.containsKey(planUID);
	}
	
	protected void addAddedPlan(Plan plan) {
		addedPlans.put(plan.getUID(), plan);
	}

	protected Plan getAddedPlan(String planUID) {
		return addedPlans.get(planUID);
	}

	protected void removeAddedPlan(Plan plan) {
		addedPlans.remove(plan.getUID());
	}

	protected Collection<Plan> getAddedPlans() {
		return addedPlans.values();
	}
	
	/**
	 * Only the exact ID "com.velrevia.cockpit.plan" selects plans; any other ID, whether unknown or
	 * not, selects sections. A null ID throws NullPointerException.
	 */
	protected IAddedItem[] getAddedItems(String cockpitDataTypeID) {
		// Collects the chosen set into a list first so its size is known before the result array
		// is allocated.
		final Collection<ICockpitProjectData> added = new ArrayList<ICockpitProjectData>();
		if (cockpitDataTypeID.equals("com.velrevia.cockpit.plan")) {
			added.addAll(getAddedPlans());
		} else {
			added.addAll(getAddedSections());
		}
		// An empty set yields null, not an empty array, so callers must null-check the result. For
		// example, two added plans with the plan ID give an array of two AddedItem wrappers, in
		// the HashMap's unspecified order.
		if (!added.isEmpty()) {
			IAddedItem[] addedItems = new IAddedItem[added.size()];
			int nr = 0;
			for (ICockpitProjectData data : added) {
				IAddedItem item = new AddedItem(data);
				addedItems[nr++] = item;
			}
			return addedItems;
		}
		return null;
	}
	
	/**
	 * Uses the same ID selection and null-on-empty rule as getAddedItems, wrapping each modified
	 * plan or section in a ModifiedItem. A null ID throws NullPointerException here too.
	 */
	protected IModifiedItem[] getModifiedItems(String cockpitDataTypeID) {
		final Collection<ICockpitProjectData> modifiedItems = new ArrayList<ICockpitProjectData>();
		if (cockpitDataTypeID.equals("com.velrevia.cockpit.plan")) {
			modifiedItems.addAll(getModifiedPlans());
		} else {
			modifiedItems.addAll(getModifiedSections());
		}
		if (!modifiedItems.isEmpty()) {
			IModifiedItem[] items = new IModifiedItem[modifiedItems.size()];
			int nr = 0;
			for (ICockpitProjectData data : modifiedItems) {
				IModifiedItem item = new ModifiedItem(data);
				items[nr++] = item;
			}
			return items;
		}
		return null;
	}
	
	/**
	 * Works like getModifiedItems for the deleted sets: each entry becomes a DeletedItem, and no
	 * matching entries gives null.
	 */
	protected IDeletedItem[] getDeletedItems(String cockpitDataTypeID) {
		final Collection<ICockpitProjectData> deletedItems = new ArrayList<ICockpitProjectData>();
		if (cockpitDataTypeID.equals("com.velrevia.cockpit.plan")) {
			deletedItems.addAll(getDeletedPlans());
		} else {
			deletedItems.addAll(getDeletedSections());
		}
		if (!deletedItems.isEmpty()) {
			IDeletedItem[] items = new IDeletedItem[deletedItems.size()];
			int nr = 0;
			for (ICockpitProjectData data : deletedItems) {
				IDeletedItem item = new DeletedItem(data);
				items[nr++] = item;
			}
			return items;
		}
		return null;
	}
	
	protected boolean isModifiedPlan(String planUID) {
		return modifiedPlans.containsKey(planUID);
	}
	
	protected void addModifiedPlan(Plan plan) {
		modifiedPlans.put(plan.getUID(), plan);
	}
	
	protected Plan getModifiedPlan(String planUID) {
		return modifiedPlans.get(planUID);
	}
	
	protected void removeModifiedPlan(Plan plan) {
		modifiedPlans.remove(plan.getUID());
	}
	
	protected Collection<Plan> getModifiedPlans() {
		return modifiedPlans.values();
	}
	
	protected void addDeletedPlan(Plan plan) {
		deletedPlans.put(plan.getUID(), plan);
	}
	
	protected Collection<Plan> getDeletedPlans() {
		return deletedPlans.values();
	}	
	
	protected void removeDeletedPlan(Plan plan) {
		deletedPlans.remove(plan.getUID());
	}
	
	protected boolean isDeletedPlan(String planUID) {
		return deletedPlans.containsKey(planUID);
	}

	/**
	 * True only when all six maps are empty; a single pending entry of any kind makes it false.
	 */
	protected boolean isEmpty() {
		if (addedPlans.isEmpty() &&
			modifiedPlans.isEmpty() &&
			deletedPlans.isEmpty() &&
			addedSections.isEmpty() &&
			modifiedSections.isEmpty() &&
			deletedSections.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Empties every map at once, so collections returned earlier by the getters, being views of
	 * these maps, become empty too.
	 */
	protected void clear() {
		addedPlans.clear();
		modifiedPlans.clear();
		deletedPlans.clear();
		addedSections.clear();
		modifiedSections.clear();
		deletedSections.clear();
	}
	
	/**
	 * Builds a fresh message from the current state without changing any map, so it can be called
	 * repeatedly; each call encodes every object again with createEncodableObject.
	 */
	protected EOSectionAndPlanModifications getModifications() {
		final EOSectionAndPlanModifications mods = new EOSectionAndPlanModifications();

		// Sections go into three separate lists that are set one by one on the message, while
		// plans are bundled further down into a single EOFrameDataModification.
		EOList<EOSection> addedEOSections = new EOList<EOSection>(addedSections.size() * 2);
		for (final Section section : addedSections.values()) {
			addedEOSections.add(section.createEncodableObject());
		}
		mods.setAddedSections(addedEOSections);

		EOList<EOSection> modifiedEOSections = new EOList<EOSection>(modifiedSections.size() * 2);
		for (final Section section : modifiedSections.values()) {
			modifiedEOSections.add(section.createEncodableObject());
		}
		mods.setModifiedSections(modifiedEOSections);

		EOList<EOSection> deletedEOSections = new EOList<EOSection>(deletedSections.size() * 2);
		for (final Section section : deletedSections.values()) {
			deletedEOSections.add(section.createEncodableObject());
		}
		mods.setDeletedSections(deletedEOSections);		

		EOList<EOPlan> addedEOPlans = new EOList<EOPlan>(addedPlans.size() * 2);
		for (final Plan plan : addedPlans.values()) {
			addedEOPlans.add(plan.createEncodableObject());
		}
		EOList<EOPlan> modifiedEoPlans = new EOList<EOPlan>(modifiedPlans.size() * 2);
		for (final Plan plan : modifiedPlans.values()) {
			modifiedEoPlans.add(plan.createEncodableObject());
		}
		EOList<EOPlan> deletedEOPlans = new EOList<EOPlan>(deletedPlans.size() * 2);
		for (final Plan plan : deletedPlans.values()) {
			deletedEOPlans.add(plan.createEncodableObject());
		}
		// The plan lists are passed in added, modified, deleted order, together with the same plan
		// type ID that the getXxxItems methods test for. Even with no plans, three empty lists are
		// set.
		mods.setPlanModifications(new EOFrameDataModification("com.velrevia.cockpit.plan", addedEOPlans, modifiedEoPlans, deletedEOPlans));
	
		return mods;
	}

	/**
	 * Applies the isEmpty test to the three section maps only; the result is true if any one of
	 * them holds an entry.
	 */
	protected boolean hasModificationsForSections() {
		if (addedSections.isEmpty() &&
			modifiedSections.isEmpty() &&
			deletedSections.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Plan counterpart of hasModificationsForSections, checking only the three plan maps.
	 */
	protected boolean hasModificationsForPlans() {
		if (addedPlans.isEmpty() &&
			modifiedPlans.isEmpty() &&
			deletedPlans.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}



}
