package com.dortavia.teacherhelper.permission;

import java.util.List;

/**
 * Hears the answer to a PermissionRequest.
 */
public interface PermissionListener {

    /**
     * Every permission asked for is granted.
     */
    void onGranted();

    /**
     * @param deniedPermissions the permissions that are still not granted
     */
    void onDenied(List<String> deniedPermissions);
}
