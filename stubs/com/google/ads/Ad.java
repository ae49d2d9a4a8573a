// Stand-in for the old AdMob SDK's Ad type, which no registry serves; an ad service is not rebuilt here.
package com.google.ads;

/**
 * Declares nothing here, whereas the AdMob SDK's Ad declares methods for loading and readiness.
 */
public interface Ad {
}
