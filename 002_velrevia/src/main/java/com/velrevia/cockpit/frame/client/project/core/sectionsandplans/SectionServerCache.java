/*
 * Holds Section and Plan objects keyed by UID. setupCache builds them from encoded arrays, and
 * addSection, removeSection, addPlan and removePlan adjust them afterwards. Each built object gets
 * its own attribute modification manager, which is linked back after construction. The collection
 * getters return live views of the maps.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeModificationManager;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SectionServerCache {
	private final Map<String, Section> sections = new HashMap<String, Section>();
	private final Map<String, Plan> plans = new HashMap<String, Plan>();
	private final IFrameProjectAgent projectAgent;

	
	protected SectionServerCache(SectionManager sectionManager) {
		this.projectAgent = sectionManager.getProjectAgent();
	}
	
	/**
	 * A null array is skipped. The maps are not cleared first, so calling this again merges the
	 * new entries in, and a repeated UID replaces the earlier object.
	 */
	protected void setupCache(EOSection[] sectionsOnServer, EOFrameData[] plansOnServer) {
		if (sectionsOnServer != null) {
			for (EOSection element : sectionsOnServer) {
				SectionAttributeModificationManager modManager = new SectionAttributeModificationManager(projectAgent);
				Section section = new Section(element, projectAgent, modManager);
				modManager.setSection(section);
				sections.put(section.getUID(), section);
			}
		}
		if (plansOnServer != null) {
			for (EOFrameData element : plansOnServer) {
				PlanAttributeModificationManager modManager = new PlanAttributeModificationManager(projectAgent);
				Plan plan = new Plan(element, modManager, projectAgent);
				modManager.setPlan(plan);
				plans.put(plan.getUID(), plan);
			}
		}
	}

	/**
	 * Returns null when no section with this UID is cached; getPlan behaves the same way for
	 * plans.
	 */
	protected Section getSection(String sectionUID) {
		return sections.get(sectionUID);
	}

	protected Collection<Section> getSections() {
		return sections.values();
	}

	protected Collection<Plan> getPlans() {
		return plans.values();
	}
	
	protected Plan getPlan(String planUID) {
		return plans.get(planUID);
	}

	protected void addPlan(Plan plan) {
		plans.put(plan.getUID(), plan);
	}
	
	protected void removePlan(Plan plan) {
		plans.remove(plan.getUID());
	}	

	/**
	 * Replaces any cached section with the same UID instead of keeping both.
	 */
	protected void addSection(Section section) {
		sections.put(section.getUID(),section);		
	}
	
	protected void removeSection(Section section) {
		sections.remove(section.getUID());		
	}
}
