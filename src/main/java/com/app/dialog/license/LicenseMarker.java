/*
 * An empty interface with no methods, usable only as a type tag.
 */
package com.app.dialog.license;

public interface LicenseMarker {
}
