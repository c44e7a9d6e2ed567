/*
 * Callback with one method the caller implements to show an exit ad.
 */
package net.fenberex.android.xmlparser;

public interface ShowExitAdListener {
	void showExitAdListener();
}
