/*
 * Holds two lookup tables that map enum ordinals to case numbers: GestureType constants to 1–8 and
 * SelectAction.STOP_SELECT to 1, filled once when the class initialises.
 */
package com.rallera.document.canvas;

import com.rallera.touch.model.GestureType;
import com.rallera.engine.selection.SelectAction;

class GestureSwitchMap {

	static final int[] $SwitchMap$com$rallera$engine$scene$touch$GestureType = new int[GestureType.values().length];
	static final int[] $SwitchMap$com$rallera$engine$selection$SelectAction;

	static {
		// Each store has its own try, so a constant missing from the enum at run time throws
		// NoSuchFieldError for that entry alone. Its slot stays 0 and the other entries are still
		// filled.
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.TAP.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.DOWN.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.UP.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.SCALE.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.ROTATE.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.MOVE.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.DOUBLE_TAP.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$rallera$engine$scene$touch$GestureType[GestureType.SINGLE_TAP_CONFIRMED.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {}
		// This table is sized from SelectAction's constant count here, not where it is declared.
		$SwitchMap$com$rallera$engine$selection$SelectAction = new int[SelectAction.values().length];
		try {
			$SwitchMap$com$rallera$engine$selection$SelectAction[SelectAction.STOP_SELECT.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
	}
	
}
