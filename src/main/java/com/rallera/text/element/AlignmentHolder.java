/*
 * Lets an element report and change its text alignment.
 */
package com.rallera.text.element;

public interface AlignmentHolder {
	
	Alignment getAlignment();

	void setAlignment(Alignment alignment);

}
