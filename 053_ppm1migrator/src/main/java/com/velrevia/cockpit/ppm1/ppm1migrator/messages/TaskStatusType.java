package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

/**
 * status type for a task
 */
public interface TaskStatusType {

    /**
     * Same codes as TaskConstants.STATUS_*, 0 through 4.
     */
    int COMPLETE = 0;
    int ON_SCHEDULE = 1;
    int LATE = 2;
    int FUTURE_TASK = 3;
    int NO_DATA = 4;

}
