/*
 * Decides whether the current user may create projects on a given server by asking that server's
 * project manager proxy for the user's permissions and admin status. An admin always passes.
 * Otherwise the permission list must contain the create-project permission that
 * ServerPermissionTemplateProvider recognizes.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServerPermissionChecker {

    private static final ILogger logger = Logger.getLogger(ServerPermissionChecker.class);

    /**
     * 
     * @param serverID serverID
     * @param forceLogin determines if a login into serverID server should be forced
     * @return true if the user is allowed to create new projects in a given server, false otherwise
     */
    public static boolean mayCreateProjects(String serverID, boolean forceLogin) {
        boolean isAdmin = false;
        Collection<EOPermission> permissions = null;

        // Permissions are fetched before the admin query. If either call throws, the exception is
        // only logged at debug level. If the permission fetch fails, permissions stays null and
        // the admin query never runs, so the result is false.
        try {
            permissions = getPermissions(serverID, forceLogin);
            isAdmin = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).isAdminUser(forceLogin);
        } catch (ServerNotAvailableException e) {
            logger.debug("MayCreateProjects Permission check aborted.", e);
        } catch (EXServerException e) {
            logger.debug("MayCreateProjects Permission check aborted.", e);
        } catch (LoginCanceledException e) {
            logger.debug("MayCreateProjects Permission check aborted.", e);
        }

        if (isAdmin) {
            return true;
        }

        if (permissions == null || !ServerPermissionTemplateProvider.hasCreateProjectPermission(permissions)) {
            return false;
        }

        return true;
    }

    /**
     * Copies all of the user's permissions from the proxy's user data into a new list. A null user
     * or a null permission collection gives an empty list, never null.
     */
    private static Collection<EOPermission> getPermissions(String serverID, boolean forceLogin) throws ServerNotAvailableException,
            EXServerException, LoginCanceledException {
        List<EOPermission> list = new ArrayList<EOPermission>();
        IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
        EOUserAndGroupAndPermissions user;

        user = serverProxy.getUserData(forceLogin);
        if (user != null) {
            Collection<EOPermission> ups = user.getAllPermissions();
            if (ups != null) {
                list.addAll(user.getAllPermissions());
            }
        }
        return list;

    }

}
