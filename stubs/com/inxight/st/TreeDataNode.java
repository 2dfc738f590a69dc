package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: marks a node of the tree's data.
 */
public interface TreeDataNode {
}
