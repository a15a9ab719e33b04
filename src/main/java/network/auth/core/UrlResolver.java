package network.auth.core;

/**
 * Base address plus optional rewriting; provides the base to Url objects.
 */
public abstract class UrlResolver implements UrlProvider {

	private UrlRewriter rewriter;

	/**
	 * 返回URL的前缀
	 */
	public abstract String getBase();


	/**
	 * 返回URL的前缀，该方法便于 {@link Url} 对像使用。
	 *
	 * @return the base url string.
	 */
	@Override
	public String getBaseUrl() {
		return getBase();
	}
	/**
	 * 将指定路径转换为完整URL地址。
	 *
	 * @param url the url string that will be resolved to full path.
	 *
	 * @return the resolved url string.
	 */
	public String resolve(String url) {
		// Null is treated as empty, so resolve(null) yields the rewritten base alone.
		url = (url == null) ? "" : url;
		// Only http and https count as absolute here; ws forms get the base prepended.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return rewrite(url);
		}
		return rewrite(getBase() + url);
	}

	/**
	 * 获取URL地址重写器
	 *
	 * @return a {@link UrlRewriter} instance.
	 */
	public UrlRewriter getRewriter() {
		return rewriter;
	}

	/**
	 * 设置URL地址重写器
	 *
	 * @param rewriter an implementation of {@link UrlRewriter} interface.
	 */
	public void setRewriter(UrlRewriter rewriter) {
		this.rewriter = rewriter;
	}

	/**
	 * Rewrite a url and return the new one.
	 *
	 * @param url original url
	 *
	 * @return a new url, or the original one if no rewriter was defined.
	 */
	public String rewrite(String url) {

		// With no rewriter set, the url is returned unchanged.
		return (rewriter != null) ? rewriter.rewrite(url) : url;
	}
}
