package com.velrevia.repository.interFace.filters;

public interface IRepositoryObjectFilter {
}
