package com.torrerio;

/**
 * 许可高级接口类，提供高级的许可连接操作
 */
public interface Runner {
    /**
     * Operations take the raw argument array; only reportTrailInfo returns a result, the rest
     * return nothing.
     */
    void detach(String[] args);

    void update(String[] args, boolean b);

    void productStatus(boolean b);

    void licenseStatus(boolean b);

    void creater2hfile(String[] args);

    void createIDfile(String[] args);

    void createinfofile(String[] args);

    void updateC2VFile(String[] args, boolean b);

    void createC2VFile(String[] args, boolean b);

    String reportTrailInfo(String[] args, boolean b);

    /**
     * 获取Dll或so的名字
     */
    String getImplName();
}
