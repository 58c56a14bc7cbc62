/*
 * Pairs a repository module type with the label it is shown under. These two getters are the whole
 * presentation of a module type.
 */
package com.velrevia.frontend.definition.lib.interFace.type;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;

/**
 * The presentation of a module type.
 */
public interface IFrontendModuleType {

	IRepositoryModuleType getRepositoryModuleType();

	IFrontendLabel getLabel();
}
