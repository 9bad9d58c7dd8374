package callback;

/**
 * 下拉，上拉刷新配置回掉
 */
public abstract interface RefreshCallback {

	/**
	 * 刷新完毕
	 */
	public void onRefreshFinished();

	/**
	 * 加载更多完毕
	 */
	public void onLoadMoreFinished();
}
