/*
 * Callback with one method the caller implements to show an entry ad.
 */
package net.fenberex.android.xmlparser;

public interface ShowEnterAdListener {
	void showEnterAd();
}
