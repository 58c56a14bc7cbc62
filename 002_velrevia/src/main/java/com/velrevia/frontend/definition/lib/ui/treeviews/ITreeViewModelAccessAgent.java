package com.velrevia.frontend.definition.lib.ui.treeviews;

public interface ITreeViewModelAccessAgent {
}
