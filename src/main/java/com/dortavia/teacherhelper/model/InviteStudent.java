package com.dortavia.teacherhelper.model;

/**
 * An invited student, an item of "studentList" in the selectInviteStudent reply.
 */
public class InviteStudent extends InviteRecord {

    private static final long serialVersionUID = 1L;
}
