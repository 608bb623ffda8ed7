/*
 * One-method callback that UpgradeScreen calls on a right-edge swipe and UpgradeTapHandler calls
 * on an upgrade-button tap.
 */
package com.rallera.quick.ui;

public interface UpgradeCallback {
	void onUpgradeRequested();
}
