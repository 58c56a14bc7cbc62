package com.velrevia.repository.interFace.dataaccess;

public class RepositoryInterfaces {
}
