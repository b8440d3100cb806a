// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the tree of the local JSON
// file; a single-value read parses the file and answers the listener on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Reads the node once. A missing node or an unreadable file ends in onCancelled. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        // The file is read again on the calling thread at every call; only the answer is posted.
        try (Reader reader = new InputStreamReader(Files.newInputStream(database.getFile().toPath()), StandardCharsets.UTF_8)) {
            JsonElement node = DataSnapshot.find(JsonParser.parseReader(reader), path);
            String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
            // A missing node ends in onCancelled here, while real Firebase calls onDataChange with
            // a snapshot whose value is null.
            if (node == null) {
                error = new DatabaseError("No data at path /" + path);
            } else {
                snapshot = new DataSnapshot(key, node);
            }
        } catch (Exception e) {
            error = new DatabaseError("Cannot read " + database.getFile() + ": " + e);
        }
        final DataSnapshot result = snapshot;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            }
        });
    }
}
