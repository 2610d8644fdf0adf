package com.dortavia.teacherhelper.event;

/**
 * Posted when a login attempt failed.
 */
public class LoginFailedEvent {
}
