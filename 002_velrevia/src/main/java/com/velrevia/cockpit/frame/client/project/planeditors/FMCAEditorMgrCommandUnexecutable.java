/*
 * A command whose every check answers false, including makesPlanRelatedChanges, and whose execute,
 * undo and redo are empty; its protected constructor limits creation to this package and
 * subclasses.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

public class FMCAEditorMgrCommandUnexecutable extends FMCAEditorMgrCommand {
    protected FMCAEditorMgrCommandUnexecutable(IExternalPlanEditorControllerExtension planEditorControllerExtension) {
        super(planEditorControllerExtension);
    }
    
    public boolean canExecuteInGeneral() {
        return false;
    }
    
    public boolean makesPlanRelatedChanges() {
        return false;
    }
    
    public boolean canExecuteNow() {
        return false;
    }
    
    public void execute() {
    }
    
    public boolean canUndoNow() {
        return false;
    }
    
    public void undo() {
    }
    
    public void redo() {
    }
}
