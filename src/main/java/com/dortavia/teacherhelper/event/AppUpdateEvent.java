package com.dortavia.teacherhelper.event;

/**
 * Posted when a client token has been fetched and stored (LoginHelper.requestClientToken).
 */
public class AppUpdateEvent {
}
