package com.inxight.st.io;

/**
 * Stand-in for the tree-view SDK: what a dataset says of itself.
 */
public class DocumentHeader {

	private String baseContentURL;

	public DocumentHeader(String baseContentURL) {
		this.baseContentURL = baseContentURL;
	}

	public String getBaseContentURL() {
		return baseContentURL;
	}
}
