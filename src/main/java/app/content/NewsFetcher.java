/*
 * Maps a category title to its catid, GETs that page through getText and turns each "data" entry
 * into a CustomerRecord. getText is also the shared GET helper for the other loaders in this
 * package.
 */
package app.content;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.model.CustomerRecord;

/**
 * Fetches one page of a help-centre category, the same request and reply as NewsFragment's
 * (getNewsInfo/catid/{c}/page/{p}). Returns the articles, or an empty list on any failure.
 */
public class NewsFetcher {

	public static List fetchNews(String newsTitle, int page) {
		List records = new ArrayList();
		String catid;
		// Titles are compared exactly, trailing spaces included. A title matching none of the four
		// falls back to catid "1".
		if ("帮助中心 ".equals(newsTitle)) {
			catid = "1";
		} else if ("新闻活动".equals(newsTitle)) {
			catid = "2";
		} else if ("游戏攻略 ".equals(newsTitle)) {
			catid = "5";
		} else if ("积分公告".equals(newsTitle)) {
			catid = "7";
		} else {
			catid = "1";
		}
		try {
			String text = getText("http://www.newsportal.example/index.php/App/Index/getNewsInfo/catid/"
					+ catid + "/page/" + page);
			// A non-200 reply or a reply of "recordCount":"0" both return the empty list.
			if (text == null) {
				return records;
			}
			JSONObject json = new JSONObject(text);
			if (Integer.valueOf(json.getString("recordCount")) == 0) {
				return records;
			}
			JSONArray data = json.getJSONArray("data");
			// An entry missing one of the five keys throws, and the records added before it are
			// still returned.
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				CustomerRecord article = new CustomerRecord();
				article.setId(item.getString("id"));
				article.setTitle(item.getString("title"));
				article.setAuthor(item.getString("author"));
				article.setImage(item.getString("image"));
				article.setAddTime(item.getString("addtime"));
				records.add(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/** GETs the url and returns the reply as UTF-8 text, or null when the status is not 200. */
	static String getText(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(NetworkUtil.connectTimeout);
		conn.setReadTimeout(NetworkUtil.readTimeout);
		if (conn.getResponseCode() != 200) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		String line;
		// readLine drops the line breaks, so the lines are joined with nothing between them; a
		// JSON reply still parses.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
}
