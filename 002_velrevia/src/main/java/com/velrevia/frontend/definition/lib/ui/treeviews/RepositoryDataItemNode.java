package com.velrevia.frontend.definition.lib.ui.treeviews;

public class RepositoryDataItemNode {
}
