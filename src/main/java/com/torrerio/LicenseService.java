package com.torrerio;

/**
 * 这是 License 核心服务接口类，提供了连接许可、授权信息验证等系列方法。
 */
public interface LicenseService {

    /**
     * 连接许可服务器，ProductType为产品类型
     * @param productType 许可类型枚举
     * @return 返回 连接状态码
     */
    int connect(ProductType productType);

    /**
     * 连接许可服务器
     * @param clientVersion 客户端的版本号
     * @return 返回 连接状态码
     */
    int connect(int clientVersion);

    /**
     * 验证许可，验证前必须先进行连接即 connect() 方法
     * @return 返回 授权状态码
     */
    int verify();

    /**
     * 获取许可的功能信息
     */
    LicenseFeatureInfo getFeatureInfo();

    /**
     * 获取Dll或so的名字
     */
    String getImplName();

    /**
     * 获取许可证中的用户
     */
    String getUser();

    /**
     * 获取许可证中的公司
     */
    String getCompany();

    /**
     * 获取许可证是否结合云功能
     */
    Boolean isCloudLicense();

    /**
     * 获取错误码对应的错误信息
     */
    String getErrorMessage(int id) ;

    /**
     * Counterpart of connect(); since verify() needs a prior connect(), connect again before
     * verifying after this call.
     */
    void disconnect();

    void dispose();

    /**
     * 获取C2V文件内容
     */
    String getC2V();
}
