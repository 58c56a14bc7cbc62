package com.velrevia.repository.interFace.data.object;

public class DTCollection_RepositoryObjectReference {
}
