// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the base of every message type.
package io.rong.imlib.model;

public abstract class MessageContent {
}
