package com.dortavia.teacherhelper.event;

/**
 * Posted when a message has been marked read, so the unread count and the read list reload.
 */
public class BalanceChangedEvent {
}
