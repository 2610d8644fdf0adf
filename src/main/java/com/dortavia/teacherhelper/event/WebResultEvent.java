package com.dortavia.teacherhelper.event;

/**
 * Posted when a web page flow (credit check, withdrawal) has finished.
 */
public class WebResultEvent {
}
