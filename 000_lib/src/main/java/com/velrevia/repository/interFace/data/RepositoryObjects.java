package com.velrevia.repository.interFace.data;

public class RepositoryObjects {
}
