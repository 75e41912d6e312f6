// Stand-in for Firebase Authentication's FirebaseUser: the type of a signed-in user, of whom the
// stand-in FirebaseAuth has none.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
