// Stand-in for Firebase Authentication: the result of a successful sign-in or sign-up.
package com.google.firebase.auth;

/**
 * Empty here, whereas Firebase's AuthResult offers getUser().
 */
public interface AuthResult {
}
