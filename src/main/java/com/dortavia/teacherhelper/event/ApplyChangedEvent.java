package com.dortavia.teacherhelper.event;

/**
 * Posted when an application or archive changed, so the lists reload.
 */
public class ApplyChangedEvent {
}
