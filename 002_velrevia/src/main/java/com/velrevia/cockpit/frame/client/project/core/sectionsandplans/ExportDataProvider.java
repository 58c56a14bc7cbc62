/*
 * Exposes the sections and plans held by a SectionManager for data interchange, turning each one
 * into its encodable object form. Both getters read the manager's current collections on every
 * call and build new lists, so each result is a snapshot in the manager's iteration order.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.datainterchange.ISectionExportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ExportDataProvider implements ISectionExportDataProvider {

	private final SectionManager sectionManager;

	protected ExportDataProvider(SectionManager sectionManager) {
		assert sectionManager != null;
		this.sectionManager = sectionManager;
	}

	/**
	 * Every element is cast to Section, so the manager's section collection must hold only Section
	 * instances. An empty collection yields an empty list.
	 */
	public Collection getAllSections() {
		final Collection sections = this.sectionManager.getSections();
		final Collection eoSections = new ArrayList(sections.size());

		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			eoSections.add(section.createEncodableObject());
		}

		return eoSections;
	}

	public Collection getAllPlans() {
		final Collection plans = this.sectionManager.getPlans();
		final Collection eoPlans = new ArrayList(plans.size());

		for (Iterator i = plans.iterator(); i.hasNext();) {
			Plan plan = (Plan) i.next();
			eoPlans.add(plan.createEncodableObject());
		}

		return eoPlans;
	}
}
