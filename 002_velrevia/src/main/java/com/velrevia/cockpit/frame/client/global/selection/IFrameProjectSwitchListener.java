package com.velrevia.cockpit.frame.client.global.selection;

import com.velrevia.cockpit.frame.client.project.IProjectAgent;

/**
 * Called on every change of the last-selected project. Listeners may add or remove themselves
 * during the call, and those changes take effect after the round.
 */
public interface IFrameProjectSwitchListener {

    /**
     * Informs listeners that the project, which last there was a selection in, has switched from one project to another project.
     *
     * @param frameProjectAgent the new project.
     */
    public void projectSwitched(IProjectAgent frameProjectAgent);

}
