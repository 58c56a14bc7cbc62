/*
 * Decides which unique-element objects a viewer shows at the root, under each node and above each
 * node, and whether a shown object still exists in the project. In list mode the root holds every
 * unique element of the project, and nothing has children or parents. In tree mode the hierarchy
 * follows the project's containment relationships, and each containment cycle is represented by a
 * CycleWrapper whose children are the cycle's members. Apart from getElements, the methods receive
 * a project UID and resolve the project agent through ProjectMgr on every call, so the only state
 * kept here is the mode flag.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier.Cycle;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUniqueElementManager;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UEView2ContentProvider {


	private static final ILogger logger = Logger.getLogger(UEView2ContentProvider.class);
	
    /**
     * Read by getElements, getChildren and getParents on each call; a change made through
     * setViewMode only shows in the results of later calls.
     */
    private boolean showListOnly;

    public UEView2ContentProvider(boolean showListOnly) {
    	this.showListOnly = showListOnly;
    }
    
    public void setViewMode(boolean showListOnly) {
    	this.showListOnly = showListOnly;
    }

    
    public List<Object> getElements(IFrameProjectAgent project) {
        List<Object> elementsToShowOnRootLevel = new ArrayList<Object>();
        // A null or closed project yields an empty root list rather than null.
        if (project != null && project.isOpened()) {
            if(showListOnly) {
            	List<IUniqueElement> allUniqueElements = new ArrayList<IUniqueElement>(project.getFrameUniqueElementMgr().getUniqueElements());
            	elementsToShowOnRootLevel.addAll(allUniqueElements);
            } else {
            	// A null parent makes retrieveChildren return the containment roots.
            	elementsToShowOnRootLevel.addAll(retrieveChildren(null, project.getProjectUID()));
            }
        }
        return elementsToShowOnRootLevel;
    }

    public List<Object> getChildren(Object parentObject, String projectUID) {
    	List<Object> result;
        // List mode is flat, so no node has children.
        if(showListOnly) {
            result = Collections.emptyList();
        } else if (parentObject instanceof IUniqueElement) {
            IUniqueElement parentElement = (IUniqueElement) parentObject;
            result = retrieveChildren(parentElement, projectUID);
	    } else if (parentObject instanceof CycleWrapper) {
	        
            // Members of a cycle are resolved through the module unique element manager, giving
            // one child per UID in the cycle's element set, in that set's iteration order.
            IModuleUniqueElementManager moduleUniqueElementManager = ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getModuleUniqueElementManager();
            
            // this happens for cycles
            Set<String> cycleElements = ((CycleWrapper) parentObject).getCycle().getAllElements();
            result = new ArrayList<Object>(cycleElements.size());
            for (String cycleElement: cycleElements) {
            	result.add(moduleUniqueElementManager.getUniqueElement(cycleElement));
            }
            return result;
        } else {
            logger.debug("Unique Element View requested children of tree element that is neither a unique element nor a cycle."); //$NON-NLS-1$
            assert false;
            result = null;
        }
        return result;

    }

    /**
     * Builds the child list of a containment node, or the root list when the parent is null,
     * replacing elements that sit in a cycle with CycleWrapper nodes so that the tree stays
     * finite.
     */
    private List<Object> retrieveChildren(IUniqueElement parentModelElement, String projectUID) {

        IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

        IUniqueElementRelationshipProvider containmentRelationshipProv = projectAgent
                        .getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();



        List<Object> children;
        if (parentModelElement == null) {

            Collection<IUniqueElement> firstUniqueElements = containmentRelationshipProv.getFirstUniqueElements();
            Set<Cycle> rootCycles = containmentRelationshipProv.getRootCycles();

            // At root level this lists the elements with no container, followed by one wrapper per
            // root cycle; root wrappers have neither a parent nor an entry point.
            children = new ArrayList<Object>(firstUniqueElements.size() + rootCycles.size());
            children.addAll(firstUniqueElements);
            for (Cycle rootCycle : rootCycles) {
                children.add(new CycleWrapper(null, null, rootCycle, projectUID));
            }

        } else {
            Collection<IUniqueElement> foundModelElements = containmentRelationshipProv.getNextUniqueElements(parentModelElement.getUID());
            children = new ArrayList<Object>(foundModelElements.size());
            for (IUniqueElement foundModelElement : foundModelElements) {
                // An element outside any cycle is an ordinary child.
                if (!containmentRelationshipProv.isPartOfCycle(foundModelElement.getUID())) {
                    children.add(foundModelElement);
                } else {
                    Cycle cycle = containmentRelationshipProv.getCycle(foundModelElement.getUID());
                    // A cycle member is shown as a wrapper entered at that member, unless the
                    // parent itself belongs to the cycle. Example: P contains A, A contains B, and
                    // B contains A. P's children are a wrapper (P, A), that wrapper expands to A
                    // and B, and A's children skip B because A is in the cycle, which stops A, B,
                    // A, B from nesting endlessly.
                    if (!cycle.getAllElements().contains(parentModelElement.getUID())) {
                        children.add(new CycleWrapper(parentModelElement, foundModelElement, cycle, projectUID));
                    }
                }
            }

        }
        return children;
    }

    public List<Object> getParents(Object element, String projectUID) {
        // List mode reports no parents.
        if(showListOnly) {
            return null;
        } else if (element instanceof IUniqueElement) {
            IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
            IUniqueElementRelationshipProvider containmentRelationshipProv = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
            IFrameUniqueElementManager modelElementManager = projectAgent.getFrameUniqueElementMgr();

            IUniqueElement modelElement = (IUniqueElement) element;

            // handling of cycles
            if (containmentRelationshipProv.isPartOfCycle(modelElement.getUID())) {

                Cycle cycle = containmentRelationshipProv.getCycle(modelElement.getUID());

                // A member of a root cycle has exactly one parent, a new root wrapper with a null
                // parent and a null entry point.
                if (cycle.isRootCycle()) {
                    return Collections.<Object>singletonList(new CycleWrapper(null, null, cycle, projectUID));
                } else {
                    List<Object> parents = new ArrayList<Object>();

                    // Otherwise one wrapper is built per pair of entry point and outside parent,
                    // so a member whose entry point has two containers gets two parent paths.
                    SetMap<String, String> possibleParents = cycle.getPossibleParents();
                    for (String entryPoint : possibleParents.keySet()) {

                        IUniqueElement entryPointUniqueElement = modelElementManager.getUniqueElement(entryPoint);

                        for (String parent : possibleParents.get(entryPoint)) {
                            parents.add(new CycleWrapper(modelElementManager.getUniqueElement(parent), entryPointUniqueElement, cycle, projectUID));
                        }
                    }

                    return parents;
                }

            } else {

                // Outside cycles the parents are the direct containers, copied into a new list.
                return new ArrayList<Object>(containmentRelationshipProv.getPreviousUniqueElements(modelElement.getUID()));

            }
        
        } else if (element instanceof CycleWrapper) {
            IUniqueElement parent = ((CycleWrapper) element).getParent();

            // A root wrapper has a null parent, so null is returned for it.
            if (parent != null) {
                return Collections.<Object>singletonList(parent);
            } else {
                return null;
            }
        } else {
            assert false;
        }
        
        return null;
    }

    /**
     * Answers whether a viewer item still matches the current project model; wrappers are not
     * compared by identity but are re-checked against the current relationships.
     */
    public boolean itemExists(Object element, String projectUID) {

        IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
        
        if (element instanceof IUniqueElement) {
            // Existence is decided by UID alone, so a changed object with the same UID still
            // counts as existing.
            if (projectAgent.getFrameUniqueElementMgr().getUniqueElement(((IUniqueElement) element).getUID()) != null) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof CycleWrapper) {
            CycleWrapper cycleToBeFound = (CycleWrapper) element;
            IUniqueElementRelationshipProvider containmentRelationshipProv = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
            // For an entered cycle, the entry point must still be in some cycle and the wrapper's
            // parent must still contain it; the cycle's exact membership is not compared.
            if (cycleToBeFound.getCycleEntryPoint() != null) {
                
                if (containmentRelationshipProv.isPartOfCycle(cycleToBeFound.getCycleEntryPoint().getUID())
                     && containmentRelationshipProv.doesRelationshipExist(cycleToBeFound.getParent().getUID(), cycleToBeFound.getCycleEntryPoint()
                                  .getUID())) {
                    return true;
                } else {
                    return false;
                }
                
            } else {

                for (Cycle rootCycle : projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider()
                                .getRootCycles()) {

                    // A root wrapper matches a current root cycle when the two have equal element
                    // sets, for example {A, B} matches {B, A}.
                    if (cycleToBeFound.getCycle().getAllElements().equals(rootCycle.getAllElements())) {
                        return true;
                    }

                }

                return false;
            }
        } else {
            logger.debug("Unique Element View asks whether an item exists, which is neither a unique element nor a cycle."); //$NON-NLS-1$
            assert false;
        }
        
        return false;
    }
}
