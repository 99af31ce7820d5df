/*
 * Autocomplete adapter whose suggestions are goods names fetched from a shop search URL. getFilter
 * hands out a SearchFilter, which runs a SearchFetcher with the typed text and replaces the
 * results list. getCount and getItem read that list rather than the ArrayAdapter's own data.
 */
package com.app.plugn;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends ArrayAdapter implements Filterable {

	/**
	 * Raw list of String names, replaced as a whole by SearchFilter on each query.
	 */
	ArrayList results = new ArrayList();

	@Override
	public Object getItem(int position) {
		return this.getResult(position);
	}

	public SearchAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	public String getResult(int index) {
		return (String) results.get(index);
	}

	@Override
	public Filter getFilter() {
		return new SearchFilter(this);
	}

	class SearchFetcher {
		ArrayList results;

		ArrayList search(String name) {
			results = new ArrayList();

			String body = "";

			try {
				// The keyword is appended to the path as given, so the caller must pass it already
				// URL-encoded, as SearchFilter does.
				String urlPath = "http://www.shop.example/index.php/App/Index/getGoodsSearchList/keyword/"
						+ name;
				URL url = new URL(urlPath);
				URLConnection con = url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(5 * 1000);

				InputStream is = new BufferedInputStream(con.getInputStream());

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] bs = new byte[1024];

				int len;

				// Copies the response in 1 KB chunks until read returns -1 at the end of the
				// stream.
				while ((len = is.read(bs)) > 0) {
					bos.write(bs, 0, len);

				}

				bos.close();

				is.close();

				body = new String(bos.toByteArray());

			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				JSONObject response = new JSONObject(body);

				// Names are added only when success is 1. On a JSON error, the list keeps whatever
				// names were added before it.
				if (response.getInt("success") == 1) {
					JSONArray data = response.getJSONArray("data");
					int size = data.length();

					for (int i = 0; i < size; i++) {
						JSONObject goods = data.getJSONObject(i);
						results.add(goods.getString("goods_name"));

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return results;
		}
	}

}
