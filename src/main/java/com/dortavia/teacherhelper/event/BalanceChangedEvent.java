package com.dortavia.teacherhelper.event;

/**
 * Posted when a message marks a change of the account balance.
 */
public class BalanceChangedEvent {
}
