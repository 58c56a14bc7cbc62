/*
 * Base for a module's data facade: it keeps the model and model controller given to construct and
 * derives the module's natural order from that controller. It offers subclasses sorting, pairwise
 * comparison, filtering, and a way back from exchange items to module data. construct must be
 * called before any sorting or comparing, because the sorter and comparator are set only there.
 * When a debug category is enabled, sorting first checks the comparator for consistency over the
 * list and logs the grouping it finds, as info when consistent and as error otherwise.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewSorter;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.IDataFacade;
import com.velrevia.cockpit.modulelib2.client.core.project.IModel;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ViewerFilter;

public abstract class AbstractDataFacade implements IDataFacade {
    protected IModel dataManager;
    protected IModelController modelController;
    private TreeDataViewSorter sorter; /* used in compareAccordingToNaturalOrder */
    /**
     * Natural-order comparator used by sortByNaturalOrder and by the order check; null until
     * construct runs.
     */
    private Comparator<IModuleData> comparator;

    @Override
	public IModelController getModelController() {
        return this.modelController;
    }

    @Override
    public void construct(IModel dataManager_, IModelController modelController_, IClientDataFactory clientDataFactory) {
        this.dataManager = dataManager_;
        this.modelController = modelController_;
        this.sorter = StandardTreeDataViewSorter.getSorterForNaturalOrder(this.modelController); /* used in compareAccordingToNaturalOrder */
        this.comparator = StandardTreeDataViewSorter.getComparatorForNaturalOrder(this.modelController);
    }
    
    private static final ILogger logger = Logger.getLogger(AbstractDataFacade.class);

    /**
     * The check runs on the list as handed in, before sorting, and only reads it. The sort then
     * reorders the list in place, so the list must be modifiable. Collections.sort is stable, so
     * items the comparator calls equal keep their relative order.
     */
    protected final void sortByNaturalOrder(List<? extends IModuleData> list) {
    	// 36: logging category for which the order check is enabled
    	if (AbstractDataFacade.logger.isDebugEnabled(36)) {
    		checkChildOrder(list, this.comparator);
    	}
        Collections.sort(list, this.comparator);
    }
    
    /**
     * Groups the items into ascending buckets of items that compare equal, then compares every
     * item with every item to find pairs that contradict the grouping; such pairs show that the
     * comparator is not a consistent total order. The cost is quadratic in the number of items.
     * With keys 3, 1, 3, 2 the groups grow as [3], then [1],[3], then [1],[3,3], then
     * [1],[2],[3,3]; a consistent comparator then reports no errors.
     */
    private static void checkChildOrder (Collection<? extends IModuleData> collection, Comparator<IModuleData> comparator) {
    	List<List<IModuleData>> sortedObjects = new ArrayList<List<IModuleData>>(collection.size());
    	for (IModuleData incoming : collection) {
    		boolean inserted = false;
    		for (int i = 0; i < sortedObjects.size(); i++) {
    			List<IModuleData> existingObjects = sortedObjects.get(i);
    			// Each group is represented by its first member; later members were placed by
    			// comparing with that one only.
    			IModuleData exisiting = existingObjects.get(0);
    			int sgn = comparator.compare(incoming, exisiting);
    			if (sgn > 0) {
    				// incoming > exisiting -> we continue searching...
    				continue;
    			}
    			if (sgn == 0) {
    				// incoming = exisiting -> we append to exisiting
    				existingObjects.add(incoming);
    				inserted = true;
    				break;
    			}
    			if (sgn < 0) {
    				// incoming < exisiting -> we add a group before existing
    				List<IModuleData> newObjects = new ArrayList<IModuleData>();
    				sortedObjects.add(i, newObjects);
    				newObjects.add(incoming);
    				inserted = true;
    				break;
    			}
    		}
    		if (inserted) {
    			continue;
    		}
    		
    		// if in here, incoming is > all others -> we add a group at the end
			List<IModuleData> newObjects = new ArrayList<IModuleData>();
			sortedObjects.add(newObjects);
			newObjects.add(incoming);
			inserted = true;
    	}
    	
    	List<String> errors = new ArrayList<String>();
    	
    	// An item must be greater than every member of earlier groups, equal to every member of
    	// its own group and smaller than every member of later groups; each other outcome adds one
    	// error line.
    	for (int i = 0; i < sortedObjects.size(); i++) {
    		List<IModuleData> objectsToCheck = sortedObjects.get(i);
    		for (IModuleData objectToCheck : objectsToCheck) {
    			// check for violations against objects of pridecessors:
    			for (int j = 0; j < i; j++) {
    				List<IModuleData> predecessors = sortedObjects.get(j);
    				for (IModuleData predecessor : predecessors) {
    					int sgn = comparator.compare(objectToCheck, predecessor);
    					if (sgn < 0) {
    						errors.add(getLabel(objectToCheck) + " < predecessor " + getLabel(predecessor));
    					}
    					if (sgn == 0) {
    						errors.add(getLabel(objectToCheck) + " = predecessor " + getLabel(predecessor));
    					}
    				}
    			}
    			
    			// check for violations within group:
    			List<IModuleData> euquals = sortedObjects.get(i);
    			for (IModuleData equal : euquals) {
    				int sgn = comparator.compare(objectToCheck, equal);
					if (sgn < 0) {
						errors.add(getLabel(objectToCheck) + " < equal " + getLabel(equal));
					}
					if (sgn > 0) {
						errors.add(getLabel(objectToCheck) + " > equal " + getLabel(equal));
					}
    			}
    			
    			// check for violations against objects of successors:
    			for (int j = i + 1; j < sortedObjects.size(); j++) {
    				List<IModuleData> successors = sortedObjects.get(j);
    				for (IModuleData successor : successors) {
    					int sgn = comparator.compare(objectToCheck, successor);
    					if (sgn == 0) {
    						errors.add(getLabel(objectToCheck) + " = successor " + getLabel(successor));
    					}
    					if (sgn > 0) {
    						errors.add(getLabel(objectToCheck) + " > successor " + getLabel(successor));
    					}
    				}
    			}
    		}
    	}

    	// log result:
    	StringBuilder errorText = new StringBuilder();
    	
    	if (!errors.isEmpty()) {
        	errorText.append("Inconsistently ordered child objects. Assumed the follwing order:\n");
    	} else {
    		errorText.append("Consistenlty ordered child objects in the follwing order:\n");
    	}
    	for (List<IModuleData> objects : sortedObjects) {
    		for (ICockpitProjectData object : objects) {
    			errorText.append("- " + getLabel(object) + " ");
    		}
    		errorText.append("\n");
    	}
    	if (!errors.isEmpty()) {
    		errorText.append("the folling inconsistencies appear:\n");
	    	for (String error : errors) {
				errorText.append("- " + error + "\n");
	    	}
    	}
    	if (errors.isEmpty()) {
    		logger.info(errorText.toString());
    	} else {
    		logger.error(errorText.toString());
    	}
    }
    
    /**
     * Identifies an item in the log as its type ID and UID separated by a slash.
     */
    private static String getLabel(ICockpitProjectData object) {
    	return object.getTypeID() + "/" + object.getUID();
    }

    /**
     * Delegates to the natural-order viewer sorter, passing null as the viewer argument.
     */
    protected final int compareAccordingToNaturalOrder(IModuleData item1, IModuleData item2) {
        return this.sorter.compare(null, item1, item2);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected static <T extends IModuleData> Collection<T> filter(Collection<T> data, Collection<AbstractFilter> filters) {
        assert data != null : "data must not be null";
        //check if filtering should be done at all
        if (filters == null || filters.isEmpty()) {
            return data;
        }
        
        Object[] filteredData = data.toArray();
        for (ViewerFilter filter : (Collection<ViewerFilter>) (Collection) filters) {
            filteredData = filter.filter(null, null, filteredData);
        }
        
        return (Collection<T>) (Collection) Arrays.asList(filteredData);
    }

    /**
     * Subclasses turn one module data item into its import/export item for the given locale and
     * filters.
     */
    public abstract AbstractImExModuleData getExportableItem(IModuleData moduleData, Locale locale, Collection<AbstractFilter> filters);

    /**
     * Inverse direction of getExportableItem: returns the module data an exchange item was built
     * from, which is null for items made with the no-argument constructor.
     */
    protected final IModuleData getModuleDataItemForImExItem(AbstractImExModuleData imExItem) {
        return imExItem.getModuleData();
    }
}
