/*
 * Supplies a tree-list filter with the project's sections and plans, read from the section manager
 * given at construction. The data provider is built on first request and then reused. It starts
 * the tree at the children of the root section and expands only sections. It maps items to labels,
 * images and UIDs, and maps UIDs back to items. Nothing is cached, so every call reads the section
 * manager again.
 */
package com.velrevia.cockpit.frame.client.global.gui.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractTreeListFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class SectionsAndPlansTreeListFilterItem extends
		AbstractTreeListFilterItem<IFrameData> {

	private static final ILogger LOGGER= Logger.getLogger(SectionsAndPlansTreeListFilterItem.class);
	
	private final IFrameSectionManager sectionManager;

	/**
	 * Created lazily by getDataProvider and kept for the lifetime of this item.
	 */
	private ITreeListFilterDataProvider<IFrameData> dataProvider;

	public SectionsAndPlansTreeListFilterItem(String name, IFrameSectionManager sectionManager, AbstractTextValuesFilter filter, boolean selectAncestorsAutomatically) {
		super(name, filter, selectAncestorsAutomatically);
		
		this.sectionManager = sectionManager;
	}

	
	

	@Override
	protected final ITreeListFilterDataProvider<IFrameData> getDataProvider() {
		if (dataProvider == null) {
			dataProvider = new ITreeListFilterDataProvider<IFrameData>() {
				// Empty because the provider holds no cached data to discard.
				@Override
				public void flushCache() {

				}
				
				@Override
				public List<IFrameData> getRootItems() {
					ISection rootSection = sectionManager.getRootSection();
					// The root section itself is not shown; its children form the top level.
					return getChildren(rootSection);
				}

				@Override
				public List<IFrameData> getChildren(IFrameData parent) {

					// Plans and any other items are leaves and yield null rather than an empty
					// list.
					if (parent instanceof ISection) {
						return getChildren((ISection) parent);
					}
					else {
						return null;
					}

				}

				private List<IFrameData> getChildren(ISection section) {
					List<IFrameData> children = new ArrayList<IFrameData>();
					children.addAll(sectionManager.getChildSections(section));
					children.addAll(sectionManager.getChildPlans(section));

					// Child sections are added before plans, but the project view's sorter decides
					// the final order.
					Collections.sort(children, ProjectViewSorter.getSingleton());

					return children;
				}

				@Override
				public Set<IFrameData> getAllUnselectableItems() {
					return Collections.emptySet();
				}

				@Override
				public boolean isItemSelectable(IFrameData item) {
					return true;
				}

				@Override
				public String getLabel(IFrameData item) {
					// A section shows its name; a plan gets a "Plan: " prefix, e.g. a plan named
					// Ground floor is labelled Plan: Ground floor.
					if (item instanceof ISection){
						return ((ISection)item).getSectionName();
					}else if(item instanceof IPlan){
						final IPlan plan = (IPlan)item;
						return "Plan: " + plan.getPlanName();
					}else{
						// Other types fail the assertion when assertions are enabled and otherwise
						// fall through to an empty label.
						assert false;
					}

					return "";
				}

				@Override
				public Image getImage(IFrameData item) {
					 return ProjectTreeContentProvider.getImage_static(item, null);
				}

				@Override
				public String getUID(IFrameData item) {
					return item.getUID();
				}

				@Override
				public Collection<IFrameData> getItemsForUIDs(Collection<String> uids) {
					// A set, so duplicate UIDs yield one item; UIDs that match nothing are left
					// out, so the result can be smaller than the input.
					Collection<IFrameData> items = new HashSet<IFrameData>(uids.size());
					for (String uid : uids) {
						// Sections are looked up first, so a plan is returned only when no section
						// has that UID.
						ISection section = sectionManager.getSection(uid);
						if(section != null){
							items.add(section);
						}else{
							IPlan plan = sectionManager.getPlan(uid);
							if(plan != null){
								items.add(plan);
							}else{
								// ignore UIDs that match neither a section nor a plan
							}														
						}
					}
					
					return items;
				}

			};
		}
		return dataProvider;
	}
	
	
}
