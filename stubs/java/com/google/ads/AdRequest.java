/*
 * Stand-in for the AdMob SDK's AdRequest (an ad service, not on any registry): a request that
 * takes the test devices named for it and asks for no ad.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
	}
}
