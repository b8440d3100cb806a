// Stand-in for Firebase Realtime Database's FirebaseDatabase: the tree is read from a local JSON file
// (system property "firebase.database.file", default "stubs/firebase-database.json", relative to the
// working directory) instead of the Firebase servers.
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(new File(System.getProperty("firebase.database.file", "stubs/firebase-database.json")));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    File getFile() {
        return file;
    }
}
