/*
 * Declares high-level license operations that take command-line style argument arrays; the
 * interface holds no state and fixes no call order.
 */
package com.torrerio;

/**
 * 许可高级接口类，提供高级的许可连接操作
 */
public interface Runner {
    void detach(String[] args);

    void update(String[] args, boolean isDebug);

    void productStatus(boolean isDebug);

    void licenseStatus(boolean isDebug);

    void creater2hfile(String[] args);

    void createIDfile(String[] args);

    void createinfofile(String[] args);

    void updateC2VFile(String[] args, boolean isDebug);

    void createC2VFile(String[] args, boolean isDebug);

    /**
     * Unlike the other operations that take arguments, this one returns a String to the caller.
     */
    String reportTrailInfo(String[] args, boolean isDebug);

    /**
     * 获取Dll或so的名字
     */
    String getImplName();
}
