/*
 * Stand-in for Cloud Firestore's MetadataChanges option of snapshot listeners. The in-memory
 * store has no server and so no metadata-only changes: both values listen alike.
 */
package com.google.firebase.firestore;

public enum MetadataChanges { EXCLUDE, INCLUDE }
