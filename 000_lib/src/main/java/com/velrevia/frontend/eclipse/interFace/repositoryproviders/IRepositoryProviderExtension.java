package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

public interface IRepositoryProviderExtension {
}
