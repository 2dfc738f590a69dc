package com.inxight.st.io;

import com.inxight.st.StarTree;

import java.net.URL;

/**
 * Stand-in for the tree-view SDK: reads a dataset into a StarTree's model.
 */
public interface STReader {

	void read(URL url, StarTree tree, Object option) throws Exception;
}
