package com.dortavia.teacherhelper.event;

/**
 * Posted when a login finds that the app must be updated first.
 */
public class AppUpdateEvent {
}
