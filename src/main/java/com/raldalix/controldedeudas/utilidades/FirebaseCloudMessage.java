/*
 * Runs as a Firebase Cloud Messaging service and hands every received message straight to the base
 * class, with no handling of its own.
 */
package com.raldalix.controldedeudas.utilidades;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseCloudMessage extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
    }
}
