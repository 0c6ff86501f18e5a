package com.torrerio;

/**
 * <p>
 * 功能：可执行命令接口
 * </p>
 */
public interface IRuner {
	/**
	 * 执行命令
	 */
	void Run(String[] args);
}
