/*
 * XXPermissions.request may call both methods for one request.
 */
package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions' old result callback (stubs/). */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean never);
}
