/*
 * Checks each requested permission against the context, and only for those still missing adds a
 * retained, view-less fragment that runs the system request. The fragment holds the request,
 * listener and missing list, reports through answer() and detaches itself before calling back.
 * Each fragment therefore answers its listener at most once, and not at all if it is recreated
 * without its request.
 */
package com.dortavia.teacherhelper.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: PermissionHelper.with(context).request(request, listener).
 * When all are granted the listener hears onGranted at once. Otherwise a headless fragment of the
 * context, a support FragmentActivity (every screen of the app), asks for the missing ones (after
 * showing the rationale when the system says it is due) and answers onGranted or onDenied; a
 * denial also shows the request's deniedMessage.
 */
public class PermissionHelper {
    /**
     * The tag is fixed, so overlapping requests add separate fragments under the same tag; each
     * still answers only its own listener.
     */
    private static final String FRAGMENT_TAG = "permission_request";

    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public void request(PermissionRequest request, PermissionListener listener) {
        // Only missing permissions are asked for. For example, with CAMERA granted and storage
        // not, the fragment asks for storage alone, and onDenied can list only storage.
        List<String> denied = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = request;
        fragment.listener = listener;
        // The cast below requires the context to be a FragmentActivity, but it is reached only
        // when something is missing.
        fragment.permissions = denied.toArray(new String[0]);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks once for its permissions, answers the listener and removes itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * onRequestPermissionsResult never reads the code, since each fragment makes a single
         * request.
         */
        private static final int REQUEST_CODE = 1;

        private PermissionRequest request;
        private PermissionListener listener;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // keeps the listener through a rotation
            setRetainInstance(true);
            if (request == null) {
                // recreated by the system without its request: nobody waits for the answer
                remove();
                return;
            }
            // A rationale wanted for any one permission delays the whole request until the user
            // confirms the dialog.
            if (shouldShowRationale()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(request.getRationale())
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissions, REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling skips the system request and reports every missing
                                // permission as denied.
                                answer(Arrays.asList(permissions));
                            }
                        })
                        .show();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        private boolean shouldShowRationale() {
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            // An empty result means the request was interrupted. The field list is reported as
            // denied, and the loop below then adds nothing.
            if (grantResults.length == 0) {
                // the request was interrupted: nothing was granted
                denied.addAll(Arrays.asList(this.permissions));
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Here permissions is the parameter, not the field, indexed in step with
                    // grantResults.
                    denied.add(permissions[i]);
                }
            }
            answer(denied);
        }

        private void answer(List<String> denied) {
            // Read before removal; if the fragment is already detached this is null, so the toast
            // is skipped but the listener is still answered.
            Context context = getActivity();
            remove();
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                if (context != null) {
                    Toast.makeText(context, request.getDeniedMessage(), Toast.LENGTH_LONG).show();
                }
                listener.onDenied(denied);
            }
        }

        private void remove() {
            // A fragment that is not attached has no manager, and there is nothing to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
