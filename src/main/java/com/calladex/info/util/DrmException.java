/*
 * Checked exception with an optional detail message and no state of its own.
 */
package com.calladex.info.util;

public class DrmException extends Exception {

	public DrmException() {
		super();
	}

	public DrmException(String detailMessage) {
		super(detailMessage);
	}

}
