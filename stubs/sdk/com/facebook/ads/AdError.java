// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
package com.facebook.ads;

/**
 * Empty, unlike the SDK's AdError, which gives getErrorCode and getErrorMessage.
 */
public class AdError {
}
