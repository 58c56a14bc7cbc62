package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

public class EclipseFrontendRepositoryReference {
}
