/*
 * Declares one refresh() method, with no arguments or result, for implementers to supply.
 */
package com.rallera.document.canvas;

public interface Refreshable {

	void refresh();

}
