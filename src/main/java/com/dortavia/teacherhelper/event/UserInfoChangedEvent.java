package com.dortavia.teacherhelper.event;

/**
 * Posted after a login, when the logged-in user changed.
 */
public class UserInfoChangedEvent {
}
