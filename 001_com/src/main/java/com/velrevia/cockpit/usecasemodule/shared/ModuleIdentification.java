/*
 * Supplies the fixed identifier string of the use case module through a static getter.
 */
package com.velrevia.cockpit.usecasemodule.shared;

public class ModuleIdentification {
    private static final String USECASE_MODULE_ID = "com.velrevia.cockpit.usecasemodule";

    public static String getModuleID() {
        return USECASE_MODULE_ID;
    }

}
