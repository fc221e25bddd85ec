// Stand-in for Firebase Authentication: the signed-in account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String email) {
        this.auth = auth;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updatePassword(String password) {
        // Always succeeds here; Firebase can first demand a recent sign-in.
        auth.passwords.put(email, password);
        return Tasks.forResult(null);
    }
}
