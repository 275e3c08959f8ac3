package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's entry class; the push SDK only checks that it exists.
 */
public class FirebaseMessaging {
}
