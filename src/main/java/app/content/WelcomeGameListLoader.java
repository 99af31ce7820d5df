package app.content;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.app.wacc.WelcomeActivity;

/**
 * The same game-list request as GameListLoader, run from the splash screen; the games are stored
 * and handed to WelcomeActivity.onListLoaded (an empty list when the request fails).
 */
public class WelcomeGameListLoader extends AsyncTask<String, Void, List> {
	private final WelcomeActivity activity;

	public WelcomeGameListLoader(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(String... params) {
		List games = GameListLoader.loadGames(params[0]);
		return games != null ? games : new ArrayList();
	}

	@Override
	protected void onPostExecute(List games) {
		GameListLoader.storeGames(activity, games);
		activity.onListLoaded(games);
	}
}
