/*
 * Filter that runs the remote goods search for the typed text and gives the adapter the new result
 * list.
 */
package com.app.plugn;

import android.widget.Filter;

import java.net.URLEncoder;

class SearchFilter extends Filter {

	final SearchAdapter adapter;

	SearchFilter(SearchAdapter searchadapter) {
		adapter = searchadapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();

		// A null constraint skips the search, so count stays 0 and publishResults invalidates the
		// list.
		if (constraint != null) {
			SearchAdapter.SearchFetcher fetcher = adapter.new SearchFetcher();
			try {
				// Lowercased, then URL-encoded as UTF-8, because SearchFetcher appends it straight
				// onto the search path.
				String encodedConstraint = URLEncoder.encode(
						constraint.toString().toLowerCase(), "utf-8");
				synchronized (this) {
					adapter.results = fetcher.search(encodedConstraint);
				}

			} catch (Exception e) {
			}

			// Assign the data to the FilterResults
			filterResults.values = adapter.results;
			filterResults.count = adapter.results.size();
		}

		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		if (results != null && results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}

	}

}
