/*
 * Fills a JFace tree with the sections and plans that lead to one model element, given at
 * construction. inputChanged collects the UIDs of the plans holding the element and walks each
 * plan's parent chain upward to add section UIDs. getElements and getChildren then filter the
 * section manager's full tree down to those UIDs. The viewer's input object is ignored, so
 * inputChanged must run before the tree is queried; otherwise the set is empty and nothing shows.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.detailsprovider;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The plans a model element occurs on, in their sections: the tree holds those plans and the
 * sections above them, starting at the root section.
 */
public class ContainingPlansContentProvider implements ITreeContentProvider {

	private final IUniqueElement uniqueElement;

	/** UIDs of the plans the element occurs on and of all sections above them */
	private final Set<String> shownUIDs = new HashSet<String>();

	public ContainingPlansContentProvider(final IUniqueElement uniqueElement) {
		this.uniqueElement = uniqueElement;
	}

	/**
	 * Looked up on each call from the element's project UID, so it is null when the project
	 * manager has no agent for that project; inputChanged and getElements then show nothing.
	 */
	private IFrameProjectAgent getProjectAgent() {
		return ProjectMgr.getProjectMgr().getProjectAgent(this.uniqueElement.getProjectUID());
	}

	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Cleared first so a later input change drops plans the element no longer occurs on.
		this.shownUIDs.clear();
		final IFrameProjectAgent projectAgent = getProjectAgent();
		if (projectAgent == null) {
			return;
		}
		final IFrameSectionManager sectionManager = projectAgent.getFrameSectionManager();
		for (final IPlan plan : projectAgent.getFrameUniqueElementMgr().getPlansOfUniqueElement(this.uniqueElement)) {
			this.shownUIDs.add(plan.getUID());
			ISection section = sectionManager.getParentSection(plan);
			// Set.add returns false for a UID already present, so the walk stops at the first
			// section collected for an earlier plan, whose ancestors are already in the set; two
			// plans in one section add that section and its ancestors once.
			while (section != null && this.shownUIDs.add(section.getUID())) {
				section = sectionManager.getParentSection(section);
			}
		}
	}

	public Object[] getElements(final Object inputElement) {
		final IFrameProjectAgent projectAgent = getProjectAgent();
		if (projectAgent == null) {
			return new Object[0];
		}
		final ISection rootSection = projectAgent.getFrameSectionManager().getRootSection();
		// The root is the only top element, and only if some plan's chain reached it; chains that
		// end at null below the root leave the tree empty.
		return rootSection != null && this.shownUIDs.contains(rootSection.getUID()) ? new Object[] { rootSection } : new Object[0];
	}

	public Object[] getChildren(final Object parentElement) {
		if (!(parentElement instanceof ISection)) {
			return new Object[0];
		}
		final IFrameSectionManager sectionManager = getProjectAgent().getFrameSectionManager();
		final List<Object> children = new ArrayList<Object>();
		// Child sections come before child plans, each in the manager's order, and only collected
		// UIDs are kept.
		addShown(children, sectionManager.getChildSections((ISection) parentElement));
		addShown(children, sectionManager.getChildPlans((ISection) parentElement));
		return children.toArray();
	}

	private void addShown(final List<Object> children, final Collection<?> candidates) {
		for (final Object candidate : candidates) {
			// Any candidate that is not a section is cast to IPlan, so both collections may hold
			// only sections and plans.
			final String uid = candidate instanceof ISection ? ((ISection) candidate).getUID() : ((IPlan) candidate).getUID();
			if (this.shownUIDs.contains(uid)) {
				children.add(candidate);
			}
		}
	}

	public Object getParent(final Object element) {
		final IFrameSectionManager sectionManager = getProjectAgent().getFrameSectionManager();
		if (element instanceof IPlan) {
			return sectionManager.getParentSection((IPlan) element);
		} else if (element instanceof ISection) {
			return sectionManager.getParentSection((ISection) element);
		}
		return null;
	}

	public boolean hasChildren(final Object element) {
		// Every section reports children even when none of them are shown; plans are always
		// leaves.
		return element instanceof ISection;
	}

	public void dispose() {
		this.shownUIDs.clear();
	}
}
