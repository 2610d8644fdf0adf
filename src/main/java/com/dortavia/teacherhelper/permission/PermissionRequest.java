/*
 * Holds the values of one permission request in final fields. The builder collects the
 * permissions, rationale and denied message in any order, and build() passes the builder to the
 * private constructor, which reads its three fields. The builder is therefore the only way to
 * create a request.
 */
package com.dortavia.teacherhelper.permission;

/**
 * What PermissionHelper asks for: the permissions, the text that explains why before asking again
 * (rationale), and the text shown when they are denied (deniedMessage). Built with
 * PermissionRequestBuilder.
 */
public class PermissionRequest {
    private final String[] permissions;
    private final String deniedMessage;
    private final String rationale;

    private PermissionRequest(PermissionRequestBuilder builder) {
        this.permissions = builder.permissions;
        this.deniedMessage = builder.deniedMessage;
        this.rationale = builder.rationale;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getRationale() {
        return rationale;
    }

    public static class PermissionRequestBuilder {
        /**
         * Starts as an empty array, so a request built without permissions() has zero permissions
         * rather than null; deniedMessage and rationale stay null unless set.
         */
        private String[] permissions = new String[0];
        private String deniedMessage;
        private String rationale;

        public PermissionRequestBuilder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestBuilder deniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public PermissionRequestBuilder rationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
