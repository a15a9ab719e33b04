/*
 * Push services a device can connect with; FCM is the only one defined.
 */
package one.library.auth.xbase.data.network.model;

/**
 * Push service of a ConnectPushRequest; sent by name.
 */
public enum PushType {
    FCM
}
