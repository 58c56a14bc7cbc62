package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

/**
 * marker interface indicating that implementing elements 
 * specify a module's object type's view.
 */
public interface View extends IModuleSpecificationPart {}
