/*
 * Stand-in for the ad SDK, which is an ad service and is not served: a plain replacement with only
 * the members the app calls. It shows no ad and makes no network call.
 */
package com.facebook.ads;

public interface Ad {
}
