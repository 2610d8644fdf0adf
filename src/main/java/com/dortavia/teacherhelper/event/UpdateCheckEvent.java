package com.dortavia.teacherhelper.event;

/**
 * Posted when a version check has finished.
 */
public class UpdateCheckEvent {

    /** Whether a newer version was found. */
    private boolean hasUpdate;

    public UpdateCheckEvent(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
