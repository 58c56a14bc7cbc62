/*
 * Orders the project tree for a JFace viewer and also serves as a Comparator over project data,
 * through one shared instance. category ranks element kinds, with lower numbers first. compare
 * handles pairs of the same kind. For two data items of one project and type, it finds their
 * nearest shared ancestor and lets that ancestor's sequencer decide; otherwise it compares names
 * without case, and anything left goes to the JFace default. The Comparator form checks category
 * first and then reuses the viewer comparison with no viewer.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ModificationRootItem;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.RoleList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderList;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencer;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProjectViewSorter extends ViewerSorter implements Comparator<ICockpitProjectData> {

	/**
	 * Created once when the class loads; the constructor is private, so getSingleton is the only
	 * way to obtain it.
	 */
	private final static ProjectViewSorter instance = new ProjectViewSorter();

	public static ProjectViewSorter getSingleton() {
		return instance;
	}

	private ProjectViewSorter() {
		
	}
	
	/**
	 * Checks run top to bottom and the first matching type wins, so an element that fits several
	 * types gets the earliest value; unmatched elements get 100, the same rank as modified-item
	 * arrays.
	 */
	public int category(final Object element) {
		final int category;
		
		if (element instanceof IFrameProjectAgent)
			category =  0;
		else if (element instanceof ISection)
			category =  20;
		else if (element instanceof IPlan)
			category =  10;
		else if (element instanceof IUniqueElement)
			category =  50;
		else if (element instanceof UniqueElementMgr)
			category =  70;
		else if (element instanceof ServerConnection)
			category =  80;
		else if (element instanceof IAddedItem[])
			category =  90;
		else if (element instanceof IModifiedItem[])
			category =  100;
		else if (element instanceof IDeletedItem[])
			category =  110;
		else if (element instanceof StakeholderList)
			category =  120;
		else if (element instanceof RoleList)
			category =  130;
		else if (element instanceof RootEntry)
			category =  140;
		else if (element instanceof IModifiedItem[])
			category =  150;
		else if (element instanceof ModificationRootItem)
			category =  160;
		else if (element instanceof IReportTemplate)
			category =  170;
		else if (element instanceof com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate)
			category =  169;
		else if (element instanceof IReportTemplateFolder)
			category =  180;		
		else 
			category =  100;
		
		return category;
	}
	
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
	
		// Name comparisons here return without looking at category, which is checked only by
		// compareCategory and by the superclass fallback.
		if (e1 instanceof IFrameProjectAgent && e2 instanceof IFrameProjectAgent) {
			String name1 = ((IFrameProjectAgent)e1).getProjectName();
			String name2 = ((IFrameProjectAgent)e2).getProjectName();
			return name1.compareToIgnoreCase(name2);
		}
		
		if(e1 instanceof IAttributeOwner && e2 instanceof IAttributeOwner) {
			IAttributeOwner a1 = (IAttributeOwner)e1;
			IAttributeOwner a2 = (IAttributeOwner)e2;
			
			// The tree-position ordering applies only when both items share a project and a type
			// ID; otherwise, or when it yields no order, the name rules below are tried.
			if(a1.getProjectUID().equals(a2.getProjectUID())) {
				
				IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(a1.getProjectUID());
				
				if(a1.getTypeID().equals(a2.getTypeID())) {
					IFrameDataManager dm1 = projectAgent.getDataManager(a1.getTypeID());
					IFrameDataManager dm2 = projectAgent.getDataManager(a2.getTypeID());
					
					if(dm1 != null && dm2 != null) {
						IAttributeOwner parent1 = dm1.getParent(a1);
						IAttributeOwner parent2 = dm2.getParent(a2);
						
						if(parent1 != null && parent2 != null) {
							IAttributeOwner commonParent = null;
							IAttributeOwner child1 = null;
							IAttributeOwner child2 = null;
							
							if(parent1.equals(parent2)) {
								commonParent = parent1;
								child1 = a1;
								child2 = a2;
							}
							else {
								// Maps each ancestor of a1 to the child on the path back down to
								// a1, so when a2's walk reaches one of them the branch child on
								// a1's side is known. Example: a1 under P1 under G and a2 under P2
								// under G give the map {P1: a1, G: P1}; a2's walk passes P2, meets
								// G, and yields commonParent G, child1 P1, child2 P2.
								HashMap<IAttributeOwner, IAttributeOwner> parent_child_map = new HashMap<IAttributeOwner, IAttributeOwner>();
								
								IAttributeOwner child = a1;
								IAttributeOwner parent = parent1;
								// Stops below a Project, so items whose only shared ancestor is
								// the project find no common parent.
								while(parent != null && !(parent instanceof Project)) {
									// a2 is an ancestor of a1, so the ancestor sorts first.
									if(a2.equals(parent))
										return 1;
									
									parent_child_map.put(parent, child);
									child = parent;
									parent = dm1.getParent(parent);
								}
						
								child = a2;
								parent = parent2;
								while(parent != null && !(parent instanceof Project)) {
									// a1 is an ancestor of a2, so a1 sorts first.
									if(a1.equals(parent))
										return -1;
									else if(parent_child_map.containsKey(parent)) {
										commonParent = parent;
										child1 = parent_child_map.get(parent);
										child2 = child;
										break;
									}
									else {
										child = parent;
										parent = dm2.getParent(parent);
									}
								}
							}
							
							if(commonParent != null) {
								// The branch children are ranked by category before their type IDs
								// are compared.
								int sgn = this.compareCategory(child1, child2);
								
								if( sgn != 0)
									return sgn;
								
								String typeOfChild1 = child1.getTypeID();
								String typeOfChild2 = child2.getTypeID();
								 
								sgn = typeOfChild1.compareTo(typeOfChild2);
								assert sgn == 0 : "Ambigous parent types " + typeOfChild1 + " and " + typeOfChild2 + " for " + a1 + " and " + a2; 
								
								if( sgn != 0)
									return sgn;
								
								// The sequencer for the common parent and the children's type
								// supplies the stored order among siblings; a zero result falls
								// through to the name rules.
								ISequencer sequencer = projectAgent.getSequencerManager().getSequencer(commonParent, Collections.EMPTY_LIST, FrameDataTypes.getDataType(typeOfChild1));
								
								Comparator<ICockpitProjectData> comparator = sequencer.getComparator();
								
								int result = comparator.compare(child1, child2);
								if(result != 0)
									return result;
							}
							else {
								assert false: "No common parent found for objects " + a1 + " and " + a2;
							}				
						}
					}
				}
			}
		}

		// Sections and plans are ordered by name ignoring case, whatever their category.
		if (e1 instanceof ISection && e2 instanceof ISection) {
			ISection s1 = (ISection)e1;
			ISection s2 = (ISection)e2;
			return s1.getSectionName().compareToIgnoreCase(s2.getSectionName());
		}

		if (e1 instanceof IPlan && e2 instanceof IPlan) {
			IPlan p1 = (IPlan)e1;
			IPlan p2 = (IPlan)e2;
			return p1.getPlanName().compareToIgnoreCase(p2.getPlanName());
		}

		if (e1 instanceof ILocalModificationContainer && e2 instanceof ILocalModificationContainer) {
			ILocalModificationContainer i1 = (ILocalModificationContainer)e1;
			ILocalModificationContainer i2 = (ILocalModificationContainer)e2;
			return i1.getGeneralDescription().compareToIgnoreCase(i2.getGeneralDescription());
		}

		if (e1 instanceof ServerConnection&& e2 instanceof ServerConnection) {
			ServerConnection s1 = (ServerConnection)e1;
			ServerConnection s2 = (ServerConnection)e2;
			return s1.getServerName().compareToIgnoreCase(s2.getServerName());
		}

		if (e1 instanceof IStakeholder && e2 instanceof IStakeholder) {
			IStakeholder s1 = (IStakeholder)e1;
			IStakeholder s2 = (IStakeholder)e2;
			return s1.getStakeholderName().compareToIgnoreCase(s2.getStakeholderName());
		}
		
		if (e1 instanceof IStakeholderRole && e2 instanceof IStakeholderRole) {
			IStakeholderRole r1 = (IStakeholderRole)e1;
			IStakeholderRole r2 = (IStakeholderRole)e2;
			return r1.getName().compareToIgnoreCase(r2.getName());
		}		

		// The JFace default orders by category and then by label text.
		return super.compare(viewer, e1, e2);
	}

	/**
	 * Used where project data is sorted outside a viewer; the viewer argument is passed as null.
	 */
	public int compare(final ICockpitProjectData arg0, final ICockpitProjectData arg1) {
		int sgn = this.compareCategory(arg0, arg1);
		
		return (sgn==0)?this.compare(null, arg0, arg1):sgn;
	}

	/**
	 * Returns only -1, 0 or 1 rather than the difference of the two category values.
	 */
	public int compareCategory(final ICockpitProjectData arg0, final ICockpitProjectData arg1) {
		final int category0 = this.category(arg0);
		final int category1 = this.category(arg1);
		if (category0 < category1)
			return -1;

		if (category0 > category1)
			return 1;
		
		return 0;
	}
}
