package com.torrerio;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * 功能：授权类，用于检测授权。授权类提供连接授权，检测授权等功能，是Activation检测的代理类。
 * </p>
 * 
 * <p>
 * 使用说明 ：使用3种操作：<br>
 * 　　1.包括授权类的创建，<br>
 * 　　2.连接授权<code>connect</code>/断开授权<code>disconnect</code> <br>
 * 　　3.检测授权<code>verify</code>
 * </p>
 */
public class License {
	static String PROGRAM_PATH = "C:/Program Files/Common Files/SuperMap/License/";
	static String OPT_PATH = "/opt/SuperMap/License/";
	static String CONNECTION_CONFIG_FILE_NAME = "LICENSECONNECT.XML";

	// 授权实例化
	private LicenseHaspInstance m_licHasp;
	private LicenseWrapInstance m_licWrap;
	static Boolean g_debug = false;
	static private String g_UGOBasePath = "";

	/**
	 * 入口函数
	 */
	public static void main(String[] args) 
	{
		// With an empty args array, task stays "". The first argument is trimmed and lowercased,
		// so " Run " becomes "run".
		String task = "";
		if (args.length > 0) 
		{
			task = args[0].trim().toLowerCase();
		}

		// ConsoleRuner receives the original args array, with the task word still in it.
		com.torrerio.ConsoleRuner.run(task, args);
	}

	/**
	 * 构造License
	 */
	public License() {		
		// The file backend is created only if a license file was found and read here. A file that
		// appears later needs a new License.
		if (LicenseWrapInstance.findAndReadLicFile()) {
			m_licWrap = new LicenseWrapInstance();
		}
		// The hardware-key backend exists only on x86, x86_64 or amd64 JVMs. On other
		// architectures only a license file can satisfy connect and verify.
		String arch = System.getProperty("os.arch");
		if (arch.equals("x86") || (arch.equals("x86_64")) || arch.equals("amd64")) {
			m_licHasp = new LicenseHaspInstance();
		}
	}

	/**
	 * 销毁License资源
	 */
	public void dispose() {
		if (m_licHasp != null) {
			// Releases the hardware-key backend first, then the file backend, and skips whichever
			// is absent.
			m_licHasp.dispose();
		}
		if (m_licWrap != null) {
			m_licWrap.dispose();
		}
	}

	/**
	 * 连接授权
	 * 
	 * @param product:获取授权对应产品的算法
	 *            {@link ProductType}
	 * @return 错误代码 <table border="1" cellpadding="5" cellspacing="0"
	 *         summary=""><tr><th scope="col">返回值**枚举常量</th><th
	 *         scope="col">含义</th></tr>
	 *         <tr>
	 *         <td>SuperMap_License_success(**(0) 表示连接授权成功</td><td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_unknown_error（5000 ）数字证书解析
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_later_than_ExpiredDate（5001）数字证书已超过授权期限
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_early_than_StartDate（5002 ）当前日期早于开始授权日期
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_license_data（5003 ）授权简要信息解析
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_product_version（5004 ）当前使用的版本号与数字证书上记录的版本号不一致
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_encrypt_failed（5005）加解密过程错误
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_computer_name_error（5006 ）不是指定设备名称
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_featrue_not_found（5007 ）不是指定的特征值
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_specify_MAC_not_found（5008 ）指定 mac地址无法连接
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_feature_in_license_data（5009）无法识别该授权文件，请重新替换
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_Load_Library_Error（4001 ）调用Hasp相关
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_HASP_HARDWARE_MODIFIED（52）当前日期已注册日期
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Cannot_Find_LicenseInstance（4000）无法获取授权实例存在与否
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_TOO_MANY_HOSTS（68）用户数过多
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_KEYID_NOT_FOUND（18）key id not exist
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_FEATURE_TYPE_NOT_IMPL（28）not support
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>其它同HASP
	 *         </td>
	 *         <td></td>
	 *         </tr>
	 *         </table>
	 */
	public int connect(ProductType product) {
		// Delegates using the product's getUGCValue as the feature ID.
		return connect(product.getUGCValue());
	}

	/**
	 * 连接授权
	 * 
	 * @param featureID:需要检验的功能ID
	 * @return 错误代码 <table border="1" cellpadding="5" cellspacing="0" summary=""><tr><th
	 *         scope="col">返回值**枚举常量</th><th scope="col">含义</th></tr>
	 *         <tr>
	 *         <td>SuperMap_License_success(**(0) 表示连接授权成功</td><td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_unknown_error（5000 ）数字证书解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_later_than_ExpiredDate（5001）数字证书已超过授权期限</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_early_than_StartDate（5002 ）当前日期早于开始授权日期</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_license_data（5003 ）授权简要信息解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_product_version（5004 ）当前使用的版本号与数字证书上记录的版本号不一致</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_encrypt_failed（5005）加解密过程错误</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_computer_name_error（5006 ）不是指定设备名称</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_featrue_not_found（5007 ）不是指定的特征值</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_specify_MAC_not_found（5008 ）指定 mac地址无法连接</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_feature_in_license_data（5009）无法识别该授权文件，请重新替换</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_Load_Library_Error（4001 ）调用Hasp相关</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_HASP_HARDWARE_MODIFIED（52）当前日期已注册日期</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Cannot_Find_LicenseInstance（4000）无法获取授权实例存在与否</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_TOO_MANY_HOSTS（68）用户数过多</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_KEYID_NOT_FOUND（18）key id not exist</td>
	 *         <td></td>
	 *         </tr>
	 * <tr><td>SuperMap_License_HASP_HASP_FEATURE_TYPE_NOT_IMPL（28）not support</td><td></td></tr>
	 * <tr><td>其它同HASP</td><td></td></tr>
	 * </table>
	 */
	public int connect(int featureID) {
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;
		if (m_licWrap != null) {
			result = m_licWrap.connect(featureID);
		}

		// 授权文件连接失败时，尝试连接Hasp授权
		if (m_licHasp != null && result != 0) {
			result = m_licHasp.connect(featureID);
		}
		// The result comes from the last backend tried. When both exist and the file fails, the
		// file's code is dropped. For example, if the file returns 5001 and the hardware key
		// returns 0, this method returns 0.
		return result;
	}

	/**
	 * 授权文件连接授权
	 * 
	 * @param featureID:需要检验的功能ID
	 * @return 错误代码 <table border="1" cellpadding="5" cellspacing="0" summary=""><tr><th
	 *         scope="col">返回值**枚举常量</th><th scope="col">含义</th></tr>
	 *         <tr>
	 *         <td>SuperMap_License_success(**(0) 表示连接授权成功</td><td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_unknown_error（5000 ）数字证书解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_later_than_ExpiredDate（5001）数字证书已超过授权期限</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_early_than_StartDate（5002 ）当前日期早于开始授权日期</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_license_data（5003 ）授权简要信息解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_product_version（5004 ）当前使用的版本号与数字证书上记录的版本号不一致</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_encrypt_failed（5005）加解密过程错误</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_computer_name_error（5006 ）不是指定设备名称</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_featrue_not_found（5007 ）不是指定的特征值</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_specify_MAC_not_found（5008 ）指定 mac地址无法连接</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_feature_in_license_data（5009）无法识别该授权文件，请重新替换</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Cannot_Find_LicenseInstance（4000）无法获取授权实例存在与否</td>
	 *         <td></td>
	 *         </tr>
	 * </table>
	 */
	public int connectLic(int featureID) {
		// File backend only, with no hardware-key fallback. Returns 4000 when no license file was
		// found at construction.
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;
		if (m_licWrap != null) {
			result = m_licWrap.connect(featureID);
		}
		return result;
	}

	/**
	 * 检测授权
	 * 
	 * <p>
	 * 使用连接授权之后才能检测授权，同时只能检测已连接授权的对应并发数的功能。
	 * </p>
	 *
	 * @return 错误代码 <table border="1" cellpadding="5" cellspacing="0" summary=""><tr><th
	 *         scope="col">返回值**枚举常量</th><th scope="col">含义</th></tr>
	 *         <tr>
	 *         <td>SuperMap_License_success(**(0) 表示连接授权成功</td><td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_unknown_error（5000 ）数字证书解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_later_than_ExpiredDate（5001）数字证书已超过授权期限</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_early_than_StartDate（5002 ）当前日期早于开始授权日期</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_license_data（5003 ）授权简要信息解析</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_product_version（5004 ）当前使用的版本号与数字证书上记录的版本号不一致</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_encrypt_failed（5005）加解密过程错误</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_computer_name_error（5006 ）不是指定设备名称</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_featrue_not_found（5007 ）不是指定的特征值</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_specify_MAC_not_found（5008 ）指定 mac地址无法连接</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_licensefile_7C_wrong_feature_in_license_data（5009）无法识别该授权文件，请重新替换</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_Load_Library_Error（4001 ）调用Hasp相关</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Hasp_HASP_HARDWARE_MODIFIED（52）当前日期已注册日期</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_Error_Cannot_Find_LicenseInstance（4000）无法获取授权实例存在与否</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_TOO_MANY_HOSTS（68）用户数过多</td>
	 *         <td></td>
	 *         </tr>
	 *         <tr>
	 *         <td>SuperMap_License_HASP_HASP_KEYID_NOT_FOUND（18）key id not exist</td>
	 *         <td></td>
	 *         </tr>
	 * <tr><td>SuperMap_License_HASP_HASP_FEATURE_TYPE_NOT_IMPL（28）not support</td><td></td></tr>
	 * <tr><td>其它同HASP</td><td></td></tr>
	 * </table>
	 */
	public int verify() {
		// Same order as connect: the file backend first, then the hardware key only when the file
		// result is non-zero. The result is 4000 when neither backend exists.
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;
		if (m_licWrap != null) {
			result = m_licWrap.verify();
		}
		if (m_licHasp != null && result != 0) {
			result = m_licHasp.verify();
		}

		return result;
	}

	/**
	 * 获取授权文件授权信息
	 *
	 * @return LicenseFeatureInfo 授权文件的授权信息 <br>
	 *         {@link LicenseFeatureInfo}
	 */
	public LicenseFeatureInfo getWrapFeatureInfo() {
		LicenseFeatureInfo licFeatureInfo = null;
		if (m_licWrap != null) {
			// Returns null when there is no file backend or it holds no feature info.
			if (m_licWrap.getFeatureInfo() != null) {
				licFeatureInfo = m_licWrap.getFeatureInfo();
			}
		}
		return licFeatureInfo;
	}

	/**
	 * 获取授权信息（已经连接授权）
	 * <p>
	 * 授权文件的授权检测通过时返回授权文件的授权信息，否则返回Hasp授权信息。
	 * </p>
	 *
	 * @return LicenseFeatureInfo 授权信息 <br>
	 *         {@link LicenseFeatureInfo}
	 */
	public LicenseFeatureInfo getFeatureInfo() {
		LicenseFeatureInfo licFeatureInfo = null;
		// The file license is re-verified on every call. If it no longer verifies, this falls
		// through to the hardware-key info, and it returns null when neither backend applies.
		if (m_licWrap != null && m_licWrap.getFeatureInfo() != null && m_licWrap.verify() == 0) {
			licFeatureInfo = m_licWrap.getFeatureInfo();
		} else {
			if (m_licHasp != null) {
				licFeatureInfo = m_licHasp.getFeatureInfo();
			}
		}

		return licFeatureInfo;
	}

	/**
	 * 断开授权
	 * <p>
	 * <b>注意</b> <br>
	 * 使用完成授权之后必须断开授权。
	 * </p>
	 */
	public void disconnect() {
		// The hardware key is released before the file license, and each step is skipped when its
		// backend is absent.
		if (m_licHasp != null) {
			m_licHasp.disconnect();
		}
		if (m_licWrap != null) {
			m_licWrap.disconnect();
		}
	}

	/**
	 * 获取用户名
	 *
	 * @return String 用户名
	 */
	public String getUser() {
		String user = "";
		// The backend is chosen by which one exists, not by which one connected. When a file
		// backend is present the hardware key is never asked, even if the file license failed. The
		// result is "" only when neither backend exists.
		if (m_licWrap != null) {
			user = m_licWrap.getUser();
		} else {
			if (m_licHasp != null) {
				user = m_licHasp.getUser();
			}
		}

		return user;
	}

	/**
	 * 获取公司名
	 *
	 * @return String 用户公司名
	 */
	public String getCompany() {
		String company = "";
		// Same selection rule as getUser: the file backend wins whenever it exists.
		if (m_licWrap != null) {
			company = m_licWrap.getCompany();
		} else {
			if (m_licHasp != null) {
				company = m_licHasp.getCompany();
			}
		}
		return company;
	}

	/**
	 * 获取授权文件中所有授权信息
	 *
	 * @return List<Integer>
	 */
	public List<Integer> getAllFeatureID() {
		// Returns an empty list when no file backend exists. Otherwise the file backend's own list
		// replaces this one.
		List<Integer> list = new ArrayList<Integer>();
		if (m_licWrap != null) {
			list = m_licWrap.getAllFeatureID();
		}

		return list;
	}

	/**
	 * 获取本机所有Mac地址
	 * 
	 * @return List<String>
	 **/
	public static List<String> getMacList() {
		return LicenseWrapInstance.getMacList();
	}

	/**
	 * 获取本机所有Mac地址对应的数值
	 * 
	 * @return List<Long>
	 */
	public static List<Long> getMACNumList() {
		return LicenseWrapInstance.getMACNumList();
	}

	/**
	 * <p>
	 * 功能：设置或获取许可连接服务器IP地址，支持以";"连接的多个IP地址，若是配置文件，
	 * 则获取或设置内容不包含在<SUPERMAP_SPECIFY_LICENSE_SERVER><></>中的字符串，使其功能大致于服务端的
	 * licenseserver文件或客户端的WFLC文件中IP地址。 特别注意的是：设置此属性时，一旦与许可服务器连接成功，
	 * 会将IP地址缓存在内存中（静态变量），后续使用SpecifyLicenseServer属性时，
	 * 只需要设置连接模式为Server类型，会自动读取内存中缓存的IP地址， 连接可用浮动许可。而不需要在设置连接模式为Server类型后，
	 * 再次设置IP地址。获取该属性时，获取的是内存中的区域，<br>
	 * 若获取不到有可能是重新设置过连接模式为非Server类型。
	 * </p>
	 *
	 */
	public static String getLicenseConnectServer() {
		// These static accessors read and write state kept by the backend classes. A value set
		// here applies to every License in the JVM, including ones already constructed.
		return LicenseHaspInstance.getLicenseConnectServer();

	}

	/**
	 * <p>
	 * 功能：设置或获取许可连接服务器IP地址，支持以";"连接的多个IP地址，若是配置文件，
	 * 则获取或设置内容不包含在<SUPERMAP_SPECIFY_LICENSE_SERVER><></>中的字符串，使其功能大致于服务端的
	 * licenseserver文件或客户端的WFLC文件中IP地址。 特别注意的是：设置此属性时，一旦与许可服务器连接成功，
	 * 会将IP地址缓存在内存中（静态变量），后续使用SpecifyLicenseServer属性时，
	 * 只需要设置连接模式为Server类型，会自动读取内存中缓存的IP地址， 连接可用浮动许可。而不需要在设置连接模式为Server类型后，
	 * 再次设置IP地址。获取该属性时，获取的是内存中的区域，<br>
	 * 若获取不到有可能是重新设置过连接模式为非Server类型。
	 * </p>
	 *
	 */
	public static void setLicenseConnectServer(String aLicenseServer) {
		LicenseHaspInstance.setLicenseConnectServer(aLicenseServer);
	}

	/**
	 * <p>
	 * 功能：获取或设置许可的连接模式，以便启用符合连接模式要求的许可
	 * </p>
	 * 
	 * <p>
	 * <li>LicenseConnectMode.LicenseConnectModeAuto：基于默认的查找顺序连接到许可(默认的顺序是：Hasp许可，
	 * 如果无法连接则检查License文件)
	 * <li>LicenseConnectMode.LicenseConnectModeHardware：仅连接到Sentinel
	 * Hasp硬件锁
	 * <li>LicenseConnectMode.LicenseConnectModeLicenseFile：仅连接到LicenseFile
	 * <li>
	 * LicenseConnectMode.LicenseConnectModeLicenseServer：仅连接到License
	 * Server
	 * 
	 * @return LicenseConnectMode
	 */
	public static LicenseConnectMode getLicenseConnectMode() {
		return LicenseHaspInstance.getLicenseConnectMode();
	}

	/**
	 * <p>
	 * 功能：获取或设置许可的连接模式，以便启用符合连接模式要求的许可
	 * </p>
	 * 
	 * <p>
	 * <li>LicenseConnectMode.LicenseConnectModeAuto：基于默认的查找顺序连接到许可(默认的顺序是：Hasp许可，
	 * 如果无法连接则检查License文件)
	 * <li>LicenseConnectMode.LicenseConnectModeHardware：仅连接到Sentinel
	 * Hasp硬件锁
	 * <li>LicenseConnectMode.LicenseConnectModeLicenseFile：仅连接到License
	 * File
	 * <li>LicenseConnectMode.LicenseConnectModeLicenseServer：仅连接到License
	 * Server
	 * 
	 * @param value
	 *            许可的连接模式
	 */
	public static void setLicenseConnectMode(LicenseConnectMode value) {
		LicenseHaspInstance.setLicenseConnectMode(value);

	}

	/**
	 * <p>
	 * 功能： 设置或获取指定的License文件路径，以便使用该路径的License文件
	 * </p>
	 * 
	 * <p>
	 * 使用说明：只有设置LicenseConnectMode属性为LicenseFile或Auto时，该属性才会起作用。
	 * 设置此属性后，在SpecifyLicenseXML属性不为空的情况下，优先使用SpecifyLicenseXML属性指定的内容。
	 * <br>
	 * 若为空的情况下，在ProgramDataMlicData文件中，若该属性值已存在，则读取License文件的路径。
	 * <br>
	 * 若该属性未设置，则采用默认的获取路径方式获取相应的路径，程序文件：根据版本解析出来版本路径，如SuperMap
	 * 6R\License、6RC\License、6RC-x64\License；
	 * 在ProgramDataMlicData文件中未设置：连接失败。<br>
	 * 当程序文件中，该属性值不存在或为空时，将会连接失败，统一返回为调用License失败。
	 * 
	 * @return 设置或获取指定的License文件路径
	 */
	public static String getSpecifyLicenseFilePath() {
		return LicenseWrapInstance.getSpecifyLicenseFilePath();
	}

	/**
	 * <p>
	 * 功能： 设置或获取指定的License文件路径，以便使用该路径的License文件
	 * </p>
	 * 
	 * <p>
	 * 使用说明：只有设置LicenseConnectMode属性为LicenseFile或Auto时，该属性才会起作用。
	 * 设置此属性后，在SpecifyLicenseXML属性不为空的情况下，优先使用SpecifyLicenseXML属性指定的内容。
	 * <br>
	 * 若为空的情况下，在ProgramDataMlicData文件中，若该属性值已存在，则读取License文件的路径。
	 * <br>
	 * 若该属性未设置，则采用默认的获取路径方式获取相应的路径，程序文件：根据版本解析出来版本路径，32位如SuperMap
	 * 6R\License、6RC\License、6RC-x64\License；
	 * 在ProgramDataMlicData文件中未设置：连接失败。<br>
	 * 当程序文件中，该属性值不存在或为空时，将会连接失败，统一返回为调用License失败。
	 * 
	 * @param aliceseFilePath
	 *            指定的标准许可路径
	 */
	public static void setSpecifyLicenseFilePath(String aliceseFilePath) {
		LicenseWrapInstance.setSpecifyLicenseFilePath(aliceseFilePath);
	}

	/**
	 * <p>
	 * 功能： 设置或获取指定的License文件内容，以便使用该内容的License文件
	 * </p>
	 * 
	 * <p>
	 * 使用说明：只有设置LicenseConnectMode属性为LicenseFile或Auto时，该属性才会起作用。
	 * 需要注意的是该属性的使用，如果设置了该属性，优先处理该属性的值，而不是LicenseFilePath属性指定的License文件路径。
	 * 
	 * @return 指定的License文件内容
	 */
	public static String getSpecifyLicenseXML() {
		return LicenseWrapInstance.getSpecifyLicenseXML();

	}

	/**
	 * <p>
	 * 功能： 设置或获取指定的License文件内容，以便使用该内容的License文件
	 * </p>
	 * 
	 * <p>
	 * 使用说明：只有设置LicenseConnectMode属性为LicenseFile或Auto时，该属性才会起作用。
	 * 需要注意的是该属性的使用，如果设置了该属性，优先处理该属性的值，而不是LicenseFilePath属性指定的License文件路径。
	 * 
	 * @param alicenseXML
	 *            指定的标准许可文件内容
	 */
	public static void setSpecifyLicenseXML(String alicenseXML) {
		LicenseWrapInstance.setSpecifyLicenseXML(alicenseXML);
	}

	/**
	 * <p>
	 * 功能：获取或设置UGO启动目录<br>
	 * </p>
	 * 
	 * <p>
	 * 使用说明：1、SuperMap GIS基础平台加载授权接口需要设置该接口启动目录<br>
	 * 2、获取或设置UGO启动目录静态属性值
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUGOBasePath() {
		// Static and shared by all License instances. It holds "" until set.
		return g_UGOBasePath;
	}

	/**
	 * <p>
	 * 功能：获取或设置UGO启动目录<br>
	 * </p>
	 * 
	 * <p>
	 * 使用说明：1、SuperMap GIS基础平台加载授权接口需要设置该接口启动目录<br>
	 * 2、获取或设置UGO启动目录静态属性值
	 * </p>
	 * 
	 * @param uGOBasePath
	 */
	public static void setUGOBasePath(String uGOBasePath) 
	{
		g_UGOBasePath = uGOBasePath;
	}

	/**
	 * <p>
	 * 功能：根据返回值解析错误信息<br>
	 * </p>
	 *
	 * @param code
	 * @return String
	 */
	public static String getErrorMessage(int code) {
		String errorMsg = "";
		// Codes 0 to 72 and the 400-699 group get hasp_ names, and 4000, 4001 and 5000-5009 get
		// the names listed under connect. Any other code falls to the default. For example, 9999
		// gives "unknown error code: 9999".
		switch (code) {
		case 0:
			errorMsg = "ok";
			break;
		case 1:
			errorMsg = "hasp_mem_range";
			break;
		case 2:
			errorMsg = "hasp_inv_prognum_opt";
			break;
		case 3:
			errorMsg = "hasp_insuf_mem";
			break;
		case 4:
			errorMsg = "hasp_tmof";
			break;
		case 5:
			errorMsg = "hasp_access_denied";
			break;
		case 6:
			errorMsg = "hasp_incompat_feature";
			break;
		case 7:
			errorMsg = "hasp_container_not_found";
			break;
		case 8:
			errorMsg = "hasp_too_short";
			break;
		case 9:
			errorMsg = "hasp_inv_hnd";
			break;
		case 10:
			errorMsg = "hasp_inv_fileid";
			break;
		case 11:
			errorMsg = "hasp_old_driver";
			break;
		case 12:
			errorMsg = "hasp_no_time";
			break;
		case 13:
			errorMsg = "hasp_sys_err";
			break;

		case 14:
			errorMsg = "hasp_no_driver";
			break;
		case 15:
			errorMsg = "hasp_inv_format";
			break;
		case 16:
			errorMsg = "hasp_req_not_supp";
			break;
		case 17:
			errorMsg = "hasp_inv_update_obj";
			break;
		case 18:
			errorMsg = "hasp_keyid_not_found";
			break;
		case 19:
			errorMsg = "hasp_inv_update_data";
			break;
		case 20:
			errorMsg = "hasp_inv_update_notsupp";
			break;
		case 21:
			errorMsg = "hasp_inv_update_cntr";
			break;
		case 22:
			errorMsg = "hasp_inv_vcode";
			break;
		case 23:
			errorMsg = "hasp_enc_not_supp";
			break;
		case 24:
			errorMsg = "hasp_inv_time";
			break;
		case 25:
			errorMsg = "hasp_no_battery_power";
			break;
		case 26:
			errorMsg = "hasp_no_ack_space";
			break;
		case 27:
			errorMsg = "hasp_ts_detected";
			break;
		case 28:
			errorMsg = "hasp_feature_type_not_impl";
			break;
		case 29:
			errorMsg = "hasp_unknown_alg";
			break;
		case 30:
			errorMsg = "hasp_inv_sig";
			break;
		case 31:
			errorMsg = "hasp_feature_not_found";
			break;
		case 32:
			errorMsg = "hasp_no_log";
			break;
		case 33:
			errorMsg = "hasp_local_comm_err";
			break;
		case 34:
			errorMsg = "hasp_unknown_vcode";
			break;
		case 35:
			errorMsg = "hasp_inv_spec";
			break;
		case 36:
			errorMsg = "hasp_inv_scope";
			break;
		case 37:
			errorMsg = "hasp_too_many_keys";
			break;
		case 38:
			errorMsg = "hasp_too_many_users";
			break;
		case 39:
			errorMsg = "hasp_broken_session";
			break;
		case 40:
			errorMsg = "hasp_remote_comm_err";
			break;
		case 41:
			errorMsg = "hasp_feature_expired";
			break;

		case 42:
			errorMsg = "hasp_old_lm";
			break;

		case 43:
			errorMsg = "hasp_device_err";
			break;
		case 44:
			errorMsg = "hasp_update_blocked";
			break;
		case 45:
			errorMsg = "hasp_time_err";
			break;
		case 46:
			errorMsg = "hasp_schan_err";
			break;
		case 47:
			errorMsg = "hasp_storage_corrupt";
			break;
		case 48:
			errorMsg = "hasp_no_vlib";
			break;
		case 49:
			errorMsg = "hasp_inv_vlib";
			break;
		case 50:
			errorMsg = "hasp_scope_results_empty";
			break;
		case 51:
			errorMsg = "hasp_vm_detected";
			break;
		case 52:
			errorMsg = "hasp_hardware_modified";
			break;
		case 53:
			errorMsg = "hasp_user_denied";
			break;
		case 54:
			errorMsg = "hasp_update_too_old";
			break;
		case 55:
			errorMsg = "hasp_update_too_new";
			break;
		case 56:
			errorMsg = "hasp_old_vlib";
			break;
		case 57:
			errorMsg = "hasp_upload_error";
			break;
		case 58:
			errorMsg = "hasp_inv_recipient";
			break;
		case 59:
			errorMsg = "hasp_inv_detach_action";
			break;
		case 60:
			errorMsg = "hasp_too_many_products";
			break;
		case 61:
			errorMsg = "hasp_inv_product";
			break;
		case 62:
			errorMsg = "hasp_unknown_recipient";
			break;
		case 63:
			errorMsg = "hasp_inv_duration";
			break;
		case 64:
			errorMsg = "hasp_clone_detected";
			break;
		case 65:
			errorMsg = "hasp_update_already_added";
			break;
		case 66:
			errorMsg = "hasp_hasp_inactive";
			break;
		case 67:
			errorMsg = "hasp_no_deatchable_feature";
			break;
		case 68:
			errorMsg = "hasp_too_many_hosts";
			break;
		case 69:
			errorMsg = "hasp_rehost_not_allowed";
			break;
		case 70:
			errorMsg = "hasp_license_rehosted";
			break;
		case 71:
			errorMsg = "hasp_rehost_already_applied";
			break;
		case 72:
			errorMsg = "hasp_cannot_read_file";
			break;
		case 400:
			errorMsg = "hasp_no_api_dylib";
			break;
		case 401:
			errorMsg = "hasp_inv_api_dylib";
			break;
		case 501:
			errorMsg = "hasp_inv_param";
			break;
		case 650:
			errorMsg = "hasp_inv_port_type";
			break;
		case 651:
			errorMsg = "hasp_inv_port";
			break;
		case 698:
			errorMsg = "hasp_not_impl";
			break;
		case 699:
			errorMsg = "hasp_int_err";
			break;

		case 4000:
			errorMsg = "SuperMap_License_Error_Cannot_Find_LicenseInstance";
			break;

		case 4001:
			errorMsg = "SuperMap_License_Error_Hasp_Load_Library_Error";
			break;

		case 5000:

			errorMsg = "SuperMap_licensefile_7C_unknown_error";
			break;
		case 5001:
			errorMsg = "SuperMap_licensefile_7C_later_than_ExpiredDate";
			break;
		case 5002:
			errorMsg = "SuperMap_License_Error_early_than_StartDate";
			break;
		case 5003:
			errorMsg = "SuperMap_licensefile_7C_wrong_license_data";
			break;
		case 5004:
			errorMsg = "SuperMap_licensefile_7C_wrong_product_version";
			break;
		case 5005:
			errorMsg = "SuperMap_licensefile_7C_encrypt_failed";
			break;
		case 5006:
			errorMsg = "SuperMap_licensefile_7C_computer_name_error";
			break;
		case 5007:
			errorMsg = "SuperMap_licensefile_7C_featrue_not_found";
			break;
		case 5008:
			errorMsg = "SuperMap_licensefile_7C_specify_MAC_not_found";
			break;
		case 5009:
			errorMsg = "SuperMap_licensefile_7C_wrong_feature_in_license_data";
			break;
		default:
			errorMsg = "unknown error code: " + code;
			break;
		}
		// Every branch, 0 ("ok") and the default included, sets a non-empty message, so an event
		// object is built on every call.
		if (!errorMsg.equals("")) // 当错误信息存在时，创建授权验证失败事件
		{
			new LicenseVerifyFailedEvent(License.class, code, errorMsg);
		}
		return errorMsg;

	}

	@Override
	public String toString() {
		return "License";
	}

	/**
	 * 功能：添加授权验证失败事件监听器
	 */
	public static synchronized void addLicenseVerifyFailedListener(LicenseVerifyFailedListener l) 
	{
		LicenseHaspInstance.addLicenseVerifyFailedListener(l);
		LicenseWrapInstance.addLicenseVerifyFailedListener(l);
	}

	/**
	 * 功能：删除授权验证失败事件监听器
	 */
	public static synchronized void removeLicenseVerifyFailedListener(LicenseVerifyFailedListener l) 
	{
		LicenseHaspInstance.removeLicenseVerifyFailedListener(l);
		LicenseWrapInstance.removeLicenseVerifyFailedListener(l);
	}

	/**
	 * 获取当前存在的所有的试用产品。
	 * 
	 * @return ArrayList<ProductType> 试用产品集合
	 */
	public static ArrayList<ProductType> getTrialLicenses() {
		// Builds a new list on each call, holding twelve ProductType entries for IDs 65400 through
		// 65411, each built with the same value for both arguments.
		ArrayList<ProductType> trialLicenses = new ArrayList<ProductType>();
		trialLicenses.add(new ProductType(65400, 65400));
		trialLicenses.add(new ProductType(65401, 65401));
		trialLicenses.add(new ProductType(65402, 65402));
		trialLicenses.add(new ProductType(65403, 65403));
		trialLicenses.add(new ProductType(65404, 65404));
		trialLicenses.add(new ProductType(65405, 65405));
		trialLicenses.add(new ProductType(65406, 65406));
		trialLicenses.add(new ProductType(65407, 65407));
		trialLicenses.add(new ProductType(65408, 65408));
		trialLicenses.add(new ProductType(65409, 65409));
		trialLicenses.add(new ProductType(65410, 65410));
		trialLicenses.add(new ProductType(65411, 65411));
		return trialLicenses;
	}

	/**
	 * Returns null when no descendant has the tag. The cast holds because getElementsByTagName
	 * yields only Element nodes. element must not be null.
	 */
	public static Element getFirstElementByName(Element element, String tagName) {

		return (Element) getFirstElement(element.getElementsByTagName(tagName));
	}

	/**
	 * 功能：获取NodeList中的第一个Node <br>
	 * 
	 * @param n
	 *            NodeList 根据标签返回的NodeList
	 * @return Node 第一个节点
	 */
	private static Node getFirstElement(NodeList n) {
		// A null or empty NodeList yields null rather than an exception.
		Node node = null;
		if (n != null && n.getLength() >= 1) {
			node = n.item(0);

		}
		return node;
	}

	/**
	 * Package-visible and not final. This is the starting result of connect, connectLic and
	 * verify, so it is what callers get when no backend was created.
	 */
	static int SuperMap_License_Error_Cannot_Find_LicenseInstance = 4000;

}
