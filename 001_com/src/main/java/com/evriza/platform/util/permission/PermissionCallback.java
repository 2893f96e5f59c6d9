package com.evriza.platform.util.permission;

import java.util.List;

/**
 * 权限回调
 */
public interface PermissionCallback {
    /**
     * 通过的权限
     *
     * @param permissions 申请权限列表
     */
    void onGranted(List<String> permissions);

    /**
     * 未通过的权限
     *
     * @param permissions 申请权限列表
     * @return true拦截不让对话框显示，一般返回false
     */
    boolean interceptDenied(List<String> permissions);
}
