/*
 * Holds what was read about one encryption key (its ID, session count, host name, IPv4 address and
 * type name), set by the five-argument constructor and read through getters.
 */
package com.torrerio;

/**
 * <p>
 * 功能：读取到的加密锁的信息
 * </p>
 *
 */
public class KeyInfo {
	long m_keyid;
	long m_sessioncount;
	String m_hostname;
	String m_address;
	String m_typename;

	/**
	 * getKeyID:加密锁ID
	 *
	 */
	public long getKeyID() {
		return m_keyid;
	}

	/**
	 * getTypeName:加密锁类型名称，未获取信息时，值为null
	 *
	 */
	public String getTypeName() {
		return m_typename;
	}

	/**
	 * getHostname:主机名<br>
	 *
	 */
	public String getHostname() {
		return m_hostname;
	}

	/**
	 * getAddress:IPV4地址<br>
	 *
	 */
	public String getAddress() {
		return m_address;
	}

	/**
	 * getSessionCount:分配的会话数,未获取信息时，值为0 <br>
	 * 正常获取信息，值大于0<br>
	 *
	 */
	public long getSessionCount() {
		return m_sessioncount;
	}

	/**
	 * Leaves strings null and numbers 0, which the getters' comments call not yet obtained.
	 */
	public KeyInfo() {

	}

	/**
	 * The session count comes last here, after the type name.
	 */
	public KeyInfo(long keyid, String hostname, String address, String typename, long sessioncount) 
	{
		m_keyid = keyid;
		m_sessioncount = sessioncount;
		m_hostname = hostname;
		m_address = address;
		m_typename = typename;
	}

}
