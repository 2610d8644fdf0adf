package com.dortavia.teacherhelper.bean;

import java.io.Serializable;

/**
 * Search criteria handed to the message detail screen under the "SourceSearchInfo" argument.
 */
public class SourceSearchInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
