/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), a library no registry here
 * serves. Only the callbacks the app overrides.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param all         true only when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions refused
     * @param never       true when at least one of them was refused for good ("don't ask again")
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
