// Stand-in for Firebase Authentication: sign-up with a mail that already has an account.
package com.google.firebase.auth;

/**
 * Extends Exception directly, not FirebaseAuthException as in Firebase.
 */
public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
