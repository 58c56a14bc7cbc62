package com.velrevia.cockpit.frame.client.global;

public class ModuleProjectManager {
    
    /**
     * Every caller gets the same ProjectMgr instance, seen only through its interface.
     */
    public static IModuleProjectManager getProjectManager() {
        // Should always be a ProjectMgr
        return ProjectMgr.getProjectMgr();
    }
}
