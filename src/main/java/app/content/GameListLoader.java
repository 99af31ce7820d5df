package app.content;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.DatabaseManager;
import app.model.ProductItem;

import com.app.wacc.GameIosActivity;
import com.app.zm.CharacterParser;

/**
 * Fetches the game list (GET getGameList/page/{page}), stores every game not yet known in the
 * local game table (on the UI thread, as the screen's own reads are), and hands the list to
 * GameIosActivity.onDataLoaded. Reply:
 * {"success":1,"recordCount":"N","page":"P","data":[{"id":"..","title":".."},...]}.
 */
public class GameListLoader extends AsyncTask<String, Void, List> {
	static final String GAME_LIST_URL = "http://www.gameshop.example/index.php/App/Index/getGameList/page/";

	private final GameIosActivity activity;

	public GameListLoader(GameIosActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(String... params) {
		return loadGames(params[0]);
	}

	@Override
	protected void onPostExecute(List games) {
		if (games != null && games.size() > 0) {
			storeGames(activity, games);
			activity.onDataLoaded(games);
		}
	}

	/** Adds the games whose id the game table does not hold yet. */
	static void storeGames(Context context, List games) {
		DatabaseManager store = new DatabaseManager(context);
		for (Object o : games) {
			ProductItem game = (ProductItem) o;
			if (store.countGameTid(game.getGameId()) == 0) {
				store.addGame(game.getTitle(), game.getGameId(), game.getLetter());
			}
		}
	}

	/**
	 * Returns the games of the page as ProductItem (title, game id, index letter),
	 * or null when the request or its reply fails.
	 */
	static List loadGames(String page) {
		try {
			String text = NewsFetcher.getText(GAME_LIST_URL + page);
			if (text == null) {
				return null;
			}
			JSONObject json = new JSONObject(text);
			List games = new ArrayList();
			if (Integer.valueOf(json.getString("recordCount")) == 0) {
				return games;
			}
			JSONArray data = json.getJSONArray("data");
			CharacterParser parser = CharacterParser.getInstance();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String id = item.getString("id");
				String title = item.getString("title");
				String letter = parser.toPinyin(title).substring(0, 1).toUpperCase();
				if (!letter.matches("[A-Z]")) {
					letter = "#";
				}
				ProductItem game = new ProductItem();
				game.setTitle(title);
				game.setGameId(id);
				game.setLetter(letter);
				games.add(game);
			}
			return games;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
