/*
 * When the list's last row shows, asks for the next page in MORE mode, or toasts and ends the
 * refresh once nothing more remains.
 */
package app.news;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final NewsFragment fragment;
    
    LoadMoreListener(NewsFragment fragment) {
	this.fragment = fragment;
    }
	@Override
	public void onLastItemVisible() {

		// Paging stops at 180 records: with totalCount 500 and 180 loaded, no further page is
		// requested.
		if (fragment.newsList.size() >= Math.min(fragment.totalCount, 180)) {
			ToastUtil.show(fragment.getActivity(), "已经是最后一页");
			fragment.listView.onRefreshComplete();
		} else {
			// 处理loading
		    fragment.page++;
		    fragment.mode = NewsFragment.LoadMode.MORE;
		    fragment.load();
		}
	}
}
