package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: marks what a link is drawn from.
 */
public interface LinkData {
}
