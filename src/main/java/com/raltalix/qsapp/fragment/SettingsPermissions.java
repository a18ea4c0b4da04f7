/*
 * Routes runtime permission results to the settings fragment for its two avatar sources, gallery
 * and camera. The request code chooses the source. Storage permission must be granted before the
 * fragment opens the gallery or camera; otherwise it gets onStoragePermissionDenied. Request codes
 * it does not recognise are ignored.
 */
package com.raltalix.qsapp.fragment;

import permissions.dispatcher.PermissionUtils;

final class SettingsPermissions {
    private static final int REQUEST_GETAVATARFROMGALLERY = 0;

    private static final int REQUEST_GETAVATARFROMCAMERA = 1;

    /**
     * Both sources ask for the same read and write storage pair. The camera branch therefore
     * checks storage access, not a camera permission.
     */
    private static final String[] PERMISSION_GETAVATARFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_GETAVATARFROMCAMERA = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void handlePermissionResult(SettingsFrag settingsFrag, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETAVATARFROMGALLERY:
                // For apps targeting below API 23 the grant results are not used. The permissions
                // are checked directly on the activity, and any one of them missing counts as a
                // denial, ending the handling early.
                if ((PermissionUtils.getTargetSdkVersion(settingsFrag.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(settingsFrag.getActivity(), PERMISSION_GETAVATARFROMGALLERY))) {
                    settingsFrag.onStoragePermissionDenied();
                    return;
                }
                // Apart from that early exit, the outcome depends on the grantResults passed in.
                // The gallery is opened only when verifyPermissions accepts them.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    settingsFrag.getAvatarFromGallery();
                } else {
                    settingsFrag.onStoragePermissionDenied();
                }
                break;
            case REQUEST_GETAVATARFROMCAMERA:
                if ((PermissionUtils.getTargetSdkVersion(settingsFrag.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(settingsFrag.getActivity(), PERMISSION_GETAVATARFROMCAMERA))) {
                    settingsFrag.onStoragePermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    settingsFrag.getAvatarFromCamera();
                } else {
                    settingsFrag.onStoragePermissionDenied();
                }
                break;
            // Unknown request codes do nothing, so results meant for other requests pass through.
            default:
                break;
        }
    }
}
