/*
 * Base for discrete attribute handlers that tracks the model controller of the current project.
 * The constructor registers the handler as a project-switch listener and then looks up the
 * controller for the currently associated project. projectSwitched swaps in the new project's
 * controller, so subclasses must read it through getModelController each time rather than keep
 * their own copy. changeMultipleValues runs a batch of edits inside one controller transaction,
 * bracketed by the startChange and finishChange hooks.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

public abstract class AbstractModuleHandler implements IDiscreteAttributeHandler, IModuleProjectSwitchListener {

    private final IModelControllerProvider modelControllerProvider;
    /**
     * Not final: it is replaced on every project switch.
     */
    private IModelController modelController;
    private final String menuName;
    private final String dataTypeID;
    private final boolean checkPermissions;

    public AbstractModuleHandler(IModuleProjectSwitchListenerManager projectSwitchListenerManager, IModelControllerProvider modelControllerProvider,
        String menuName, String dataTypeID, boolean checkPermissions) {
        this.menuName = menuName;
        this.dataTypeID = dataTypeID;
        this.modelControllerProvider = modelControllerProvider;
        this.checkPermissions = checkPermissions;

        projectSwitchListenerManager.registerProjectSwitchListener(this);
        this.modelController = modelControllerProvider.getModelController(projectSwitchListenerManager.getCurrentlyAssociatedProject());
    }

    public String getMenuEntryName() {
        return menuName;
    }

    public void projectSwitched(String projectUID) {
        this.modelController = modelControllerProvider.getModelController(projectUID);
    }

    /**
     * finishChange sits in a finally block, so it still runs when the runnable throws; the
     * exception still leaves run().
     */
    public void changeMultipleValues(final Runnable runnable) {
        modelController.executeTransaction(new Runnable() {

            public void run() {
                startChange();
                try {
                    runnable.run();
                } finally {
                    finishChange();
                }

            }

        });
    }

    /**
     * Both hooks do nothing here; subclasses override them to bracket a batch of changes.
     */
    protected void startChange() {
    }

    protected void finishChange() {
    }

    protected final IModelController getModelController() {
        return modelController;
    }

    protected String getDataTypeID() {
        return dataTypeID;
    }

    public boolean isCheckPermissions() {
        return checkPermissions;
    }

}
