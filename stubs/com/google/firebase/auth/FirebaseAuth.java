// Stand-in for Firebase Authentication (com.google.firebase.auth), a sign-in service that is not
// rebuilt here: mail/password accounts kept in memory for the process, one signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "The email address is already in use by another account."));
        }
        // Any mail and password are accepted here; Firebase rejects badly formed addresses and
        // passwords under six characters.
        passwords.put(email, password);
        currentUser = new FirebaseUser(this, email);
        return Tasks.<AuthResult>forResult(new AuthResult() { });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            // Unlike Firebase, a wrong password and an unknown mail both fail with a plain
            // IllegalArgumentException.
            return Tasks.forException(new IllegalArgumentException(
                    "The password is invalid or there is no user with this email."));
        }
        currentUser = new FirebaseUser(this, email);
        return Tasks.<AuthResult>forResult(new AuthResult() { });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
