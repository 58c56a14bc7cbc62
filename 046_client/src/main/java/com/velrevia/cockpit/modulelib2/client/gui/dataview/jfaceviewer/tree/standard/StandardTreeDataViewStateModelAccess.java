/*
 * Stores a reference to an IModuleData item in an Eclipse IMemento as its type ID and UID, copies
 * such a reference between mementos, and resolves it back to an item through the model controller.
 * getInstance supplies a controller for reading; getInstanceWO has none, so
 * readDataItemFromMemento on it would dereference null.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperWO;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.ui.IMemento;

public class StandardTreeDataViewStateModelAccess implements ITreeDataViewStateSerialisationHelper<IModuleData> {

    /**
     * Store, copy and read all use these two keys, so changing one breaks reading of previously
     * saved state.
     */
    private static final String TAG_DATA_TYPE_ID = "dataTypeID";
    private static final String TAG_UID = "UID";

    public static final ITreeDataViewStateSerialisationHelper<IModuleData> getInstance(IModelController modelController) {
        assert modelController != null;
        return new StandardTreeDataViewStateModelAccess(modelController);
    }

    public static final ITreeDataViewStateSerialisationHelperWO<IModuleData> getInstanceWO() {
        return new StandardTreeDataViewStateModelAccess(null);
    }

    private final IModelController modelController;

    private StandardTreeDataViewStateModelAccess(final IModelController modelController) {
        super();
        this.modelController = modelController;
    }

    public void storeDataItemReferenceIntoMemento(final IModuleData dataItem, final IMemento memento) {
        memento.putString(StandardTreeDataViewStateModelAccess.TAG_DATA_TYPE_ID, dataItem.getTypeID());
        memento.putString(StandardTreeDataViewStateModelAccess.TAG_UID, dataItem.getUID());
    }

    public void copyDataItemReferenceBetweenMementos(final IMemento source, final IMemento target) {
        final String dataTypeID = source.getString(StandardTreeDataViewStateModelAccess.TAG_DATA_TYPE_ID);
        final String UID = source.getString(StandardTreeDataViewStateModelAccess.TAG_UID);

        target.putString(StandardTreeDataViewStateModelAccess.TAG_DATA_TYPE_ID, dataTypeID);
        target.putString(StandardTreeDataViewStateModelAccess.TAG_UID, UID);
    }

    public IModuleData readDataItemFromMemento(final IMemento memento) {
        final String dataTypeID = memento.getString(StandardTreeDataViewStateModelAccess.TAG_DATA_TYPE_ID);
        final String UID = memento.getString(StandardTreeDataViewStateModelAccess.TAG_UID);

        // The item is found by type ID and UID in the current model, so the result depends on the
        // item still existing there.
        return this.modelController.getItem(dataTypeID, UID);
    }

}
