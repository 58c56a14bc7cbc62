/*
 * A write-access-denied exception that carries the modification problems behind the denial. The
 * constructor asserts that the collection is non-null and non-empty, which is checked only when
 * assertions are enabled. The getter returns the stored reference itself.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;

import java.util.Collection;

public class EXWriteAccessDeniedExceptionCausedByModificationProblems extends EXWriteAccessDeniedException {

    private final Collection<? extends IModificationProblem> modificationProblems;

    public EXWriteAccessDeniedExceptionCausedByModificationProblems(Collection<? extends IModificationProblem> modificationProblems) {
        assert modificationProblems != null;
        assert !modificationProblems.isEmpty();
        this.modificationProblems = modificationProblems;
    }

    public Collection<? extends IModificationProblem> getModificationProblems() {
        return modificationProblems;
    }
}
