package com.inxight.st;

/**
 * Stand-in for the tree-view SDK (no registry serves it): the licence refusal.
 */
public class STLicenseException extends Exception {

	public STLicenseException(String message) {
		super(message);
	}
}
