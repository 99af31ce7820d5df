/*
 * Opens the tapped item's article page in the web view, or toasts an error when the record has no
 * id.
 */
package app.news;

import android.view.View;
import android.widget.AdapterView;

import app.model.CustomerRecord;

import com.app.plugn.ToastUtil;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsFragment fragment;

    NewsItemClickListener(NewsFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// List positions run one ahead of newsList indexes, so position 1 reads newsList.get(0).
	CustomerRecord news = (CustomerRecord) fragment.newsList.get(position - 1);
	if (news.hasId()) {
	    fragment.openWebView("文章详情",
		    "http://m.newsportal.example/help/app_content/" + news.getId() + ".html");
	} else {
	    ToastUtil.show(fragment.getActivity(), "发生错误，请刷新后再试!");
	}
    }
}
