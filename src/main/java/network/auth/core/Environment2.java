package network.auth.core;

/**
 * 协议中的环境信息抽象
 */
public abstract class Environment2 {
	/**
	 * UrlResolver返回URL管理实现对象
	 *
	 * @return a UrlResolver instance.
	 */
	public abstract UrlResolver getUrlResolver();

	/**
	 * 刷新环境设置
	 */
	public abstract void refresh();

	/**
	 * Runs the runnable in whatever execution context the implementation provides.
	 */
	public abstract void post(Runnable runnable);

	/**
	 * 重置环境
	 */
	public abstract void reset();


	/**
	 * 打印Log信息
	 *
	 * @param message String message.
	 * @param e       Error object :)
	 */
	public abstract void logError(String message, Throwable e);
}
