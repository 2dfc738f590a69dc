package com.inxight.st;

/**
 * For the tests alone: a StarTree built past the licence check, which refuses every licence.
 */
public class TreeBehindLicence {

	public static StarTree create(STClient client, StdTreeDataModel model, StdPainter painter, SPClient spClient) {
		return new StarTree(client, model, painter, spClient);
	}
}
