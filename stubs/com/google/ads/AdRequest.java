// Stand-in for the old AdMob SDK's AdRequest, which no registry serves; it asks for nothing.
package com.google.ads;

public class AdRequest {
	/**
	 * Empty here, whereas the AdMob SDK's ErrorCode names failures such as NO_FILL.
	 */
	public enum ErrorCode {
	}
}
