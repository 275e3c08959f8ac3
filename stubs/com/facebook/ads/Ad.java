package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK: one ad. */
public interface Ad {
}
