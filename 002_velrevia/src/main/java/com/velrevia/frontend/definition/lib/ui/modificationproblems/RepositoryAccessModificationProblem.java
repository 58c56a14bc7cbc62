package com.velrevia.frontend.definition.lib.ui.modificationproblems;

public class RepositoryAccessModificationProblem {
}
