package com.velrevia.repository.interFace.data.attributeset;

public class DTRepositoryPropertySetSample {
}
