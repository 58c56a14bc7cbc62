/*
 * Orders IModuleData items in a tree view through three comparison stages taken over from
 * TreeDataViewSorter: by the natural-ordering data type and its priority, by a type-specific
 * comparator, and by the project's sequencer with creation time as tie-break. The model controller
 * given at construction is used to find an item's parent, project and sequencer manager, and
 * destroyInternalStructure clears it. getSorterForNaturalOrder builds a sorter with a fixed,
 * column-less sorting state, and getComparatorForNaturalOrder wraps such a sorter as a plain
 * Comparator.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewSortingState;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewSorter;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencer;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencerManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;

/**
 * Implementation that takes into account user entered orders sequences with highest priority. If no sequence is given it uses the naturals order of cockpitModule2 object types.
 */
public class StandardTreeDataViewSorter extends TreeDataViewSorter<IModuleData> {

    /**
     * Creates a sorter based on the return values of the parameter sortingState.
     * 
     * @param modelController
     * @param sortingState
     */
    public StandardTreeDataViewSorter(final IModelController modelController, final IDataViewSortingState sortingState) {
        super(sortingState);

        this.modelController = modelController;
    }

    /**
     * Type IDs whose natural-order priority is mirrored as 10000 minus the priority before
     * comparing.
     */
    private static final Set<String> LOW_PRIO_DATA_TYPES = new HashSet<String>();
    static {
        LOW_PRIO_DATA_TYPES.add("com.velrevia.cockpit.genericmodule.issuemodule2.issueSet");
        LOW_PRIO_DATA_TYPES.add("com.velrevia.cockpit.genericmodule.itilmodule.folder");
        LOW_PRIO_DATA_TYPES.add("com.velrevia.cockpit.genericmodule.organisationalmanualmodule.folder");
        LOW_PRIO_DATA_TYPES.add("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet");
        LOW_PRIO_DATA_TYPES.add("com.velrevia.cockpit.genericmodule.swotmodule.folder");
    }

    @Override
    protected Integer compareAccordingToType(final IModuleData moduleData1, final IModuleData moduleData2) {
        final IModuleDataTypeDescription typeDescription1 = moduleData1.getTypeDescription();
        final IModuleDataTypeDescription typeDescription2 = moduleData2.getTypeDescription();

        final IModuleDataTypeDescriptionForFrame dataTypeForNaturalOrdering1 = typeDescription1.getDataTypeForNaturalOrdering();
        final IModuleDataTypeDescriptionForFrame dataTypeForNaturalOrdering2 = typeDescription2.getDataTypeForNaturalOrdering();
        if (dataTypeForNaturalOrdering1 == null) {
            if (dataTypeForNaturalOrdering2 == null) {
                return null;
            } else {
                // move item without order priority to end
                return 1;
            }
        } else {
            if (dataTypeForNaturalOrdering2 == null) {
                // move item without order priority to end
                return -1;
            } else {
                if (!dataTypeForNaturalOrdering1.equals(dataTypeForNaturalOrdering2)) {
                    int naturalOrderPriority1 = typeDescription1.getNaturalOrderPriority();
                    if (LOW_PRIO_DATA_TYPES.contains(typeDescription1.getTypeID())) {
                        naturalOrderPriority1 = 10000 - naturalOrderPriority1;
                    }

                    int naturalOrderPriority2 = typeDescription2.getNaturalOrderPriority();
                    if (LOW_PRIO_DATA_TYPES.contains(typeDescription2.getTypeID())) {
                        naturalOrderPriority2 = 10000 - naturalOrderPriority2;
                    }
                    return naturalOrderPriority1 - naturalOrderPriority2;
                } else {
                    return null;
                }
            }
        }

    }

    @Override
    protected Integer compareAccordingToTypeSpecificRule(final IModuleData moduleData1, final IModuleData moduleData2) {
        if (!moduleData1.getTypeDescription().isNaturalOrderUserDetermined()) {
            final Comparator specialComparator = moduleData1.getTypeDescription().getNaturalOrderComparator();
            if (specialComparator != null) {
                return specialComparator.compare(moduleData1, moduleData2);
            } else {
                assert false : "Special comparator must be given.";
                return 0;
            }
        } else {
            return null;
        }

    }

    @Override
    protected Integer compareAccordingToNaturalOrder(final IModuleData moduleData1, final IModuleData moduleData2) {
        final ISequencer sequencer = retrieveSequencer(moduleData1);
        return compareAccordingToNaturalOrder(moduleData1, moduleData2, sequencer);
    }

    private ISequencer retrieveSequencer(final IModuleData moduleData) {
        // The owner of the sequence is the project for a top-level item and the parent's attribute
        // owner otherwise; either must be an IAttributeOwner, or the cast below throws
        // ClassCastException.
        final IModuleData parent = this.modelController.getParent(moduleData);

        Object project;
        if (parent == null) {
            project = this.modelController.getProjectAgent().getProject();
        } else {
            project = this.modelController.getAttributeOwner(parent);
        }

        final ICockpitDataType dataType = moduleData.getTypeDescription().getDataTypeForNaturalOrdering();
        final ISequencerManager sequencerManager = this.modelController.getProjectAgent().getSequencerManager();
        // A fresh empty list of lock type providers is passed, and the data type is the item's
        // natural-ordering type.
        final ISequencer sequencer = sequencerManager.getSequencer((IAttributeOwner) project, new ArrayList<ILockTypeProvider>(), dataType);
        return sequencer;
    }

    private int compareAccordingToNaturalOrder(final IModuleData moduleData1, final IModuleData moduleData2, final ISequencer sequencer) {
        // The sequencer order decides first; only a tie falls back to creation time, reduced to
        // its sign. Example: times 1000 and 1500 give -500, so compareValue becomes -1; equal
        // times leave 0.
        int compareValue = sequencer.getComparator().compare(moduleData1, moduleData2);

        if (compareValue == 0) {
            // creation time as default order
            final long creationTimeDifference = moduleData1.getCreationTime().getValue() - moduleData2.getCreationTime().getValue();
            if (creationTimeDifference < 0) {
                compareValue = -1;
            } else if (creationTimeDifference > 0) {
                compareValue = 1;
            }
        } // same order value

        return compareValue;
    }

    /**
     * Handle with care, do not use the sorter anymore after this was called.
     */
    @Override
    public void destroyInternalStructure() {
        super.destroyInternalStructure();
        // After this any natural-order comparison dereferences the null controller in
        // retrieveSequencer.
        this.modelController = null;
    }

    static final ILogger logger = Logger.getLogger(StandardTreeDataViewSorter.class);

    /**
     * Not final because destroyInternalStructure sets it to null.
     */
    private IModelController modelController;

    public static TreeDataViewSorter<IModuleData> getSorterForNaturalOrder(final IModelController modelController) {

        // The sorting state reports no columns, no column comparator and SWT.NONE as direction,
        // with sorting mode 1, so results rest on the type and natural-order stages.
        return new StandardTreeDataViewSorter(modelController, new IDataViewSortingState() {
            public int getColumnCount() {
                return 0;
            }

            public IDataViewColumnComparator getComparator(final int sortingPriority) {
                return null;
            }

            public int getSortingDirection(final int sortingPriority) {
                return SWT.NONE;
            }

            public int getSortingMode() {
                return 1;
            }

        });
    }

    public static Comparator<IModuleData> getComparatorForNaturalOrder(final IModelController modelController) {
        // One sorter is shared by every compare call of the returned comparator, which passes null
        // as the first argument of the sorter's compare.
        final TreeDataViewSorter<IModuleData> sorterForNaturalOrder = getSorterForNaturalOrder(modelController);
        return new Comparator<IModuleData>() {

            public int compare(final IModuleData o1, final IModuleData o2) {
                return sorterForNaturalOrder.compare(null, o1, o2);
            }
        };

    }

}
