/*
 * Extends the section manager with plan operations: a permission check for adding plans, adding
 * and finding plans by file name, and asking for permission to edit a plan.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.lib.ui.IModificationProblem;

public interface IPlanAgentSectionManager extends ISectionManager {

    /**
     * Reports a missing permission as a returned IModificationProblem rather than as an exception.
     * The silent flag is passed through to that check.
     */
    public IModificationProblem checkPlanAdditionPermission(ISection parentSection, boolean silent);

    @Deprecated
    public IPlan addPlan(IPlanAddID addID, String planFileName) throws EXNoPermission;

    public IPlan getPlan(String fileName);

    /**
     * The request runs through the given locks-and-permissions transaction controller.
     */
    public void requestPlanEditPermission(IPlan plan, ILocksAndPermissionsTransactionController locksAndPermissionController);

}
