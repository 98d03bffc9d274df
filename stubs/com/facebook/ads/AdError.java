/*
 * Stand-in for the ad SDK (see Ad): the error type the listener is handed. Nothing here raises one.
 */
package com.facebook.ads;

public class AdError {
}
