package com.app.wacc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.NetworkUtil;
import app.content.GameListLoader;
import app.data.DatabaseManager;
import app.model.ProductItem;
import com.app.plugn.ToastUtil;
import com.app.zm.CharacterParser;
import com.app.zm.ClearEditText;
import com.app.zm.CountryAdapter;
import com.app.zm.PinyinComparator;
import com.app.zm.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// ios游戏选择 
public class GameIosActivity extends WebInitActivity implements OnClickListener{
	
	TextView titleView;
	ImageView backImage;
	
	private CharacterParser 	characterParser;
	private boolean 			isFirstLoad;
	private List 				sourceList;
	private SideBar 			sideBar;
	private TextView 			dialogText;
	private ClearEditText 		filterEdit;
	private PinyinComparator 	pinyinComparator;
	private ProgressDialog 		loadingDialog;
	private DatabaseManager 	dbHelper;

	private int page = 1;
	private List cachedList = null;
	private int cachedCount = 0;
	String listText;
	String list[];
	
	CountryAdapter adapter;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameios);
		initViews();
		// The flag defaults to true, so without a stored value the list is fetched from the
		// network. Otherwise it is built from the local database.
		isFirstLoad = getPrefs().getBoolean("isDownloadStart", true);
		if (isFirstLoad) {
			if (NetworkUtil.hasNetwork(this)) {
				loadingDialog.show();
				// 调用网络，初使获取
				new DataLoadThread().start();
				Log.e("第1次加载", "初始化安装");
			} else {
				// Without a network on the first load, only a toast is shown and the list stays
				// empty.
				ToastUtil.show(getApplicationContext(), "网络链接失败!");
			}
		} else {
			initSideBarAndList();
			loadCachedData();
			Log.e("第2次加载", "已经安装");
		}
	}
	
	public void initViews(){
		titleView = (TextView)findViewById(R.id.titleTxt);
		backImage	=	(ImageView)findViewById(R.id.backimage);
		titleView.setText("游戏选择");
		backImage.setOnClickListener(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("数据正在初始化");
	}

	// 初始化侧边栏
	final void initSideBarAndList() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String sectionLetter) {
				// Touches on the side bar are ignored until a list has been loaded.
				if (adapter == null) {
					return;
				}
				int position = 0;
				// -1 means no item is filed under this letter, so the list does not scroll.
				if ((position = adapter.getPositionForSection(sectionLetter.charAt(0))) != -1) {
					listView.setSelection(position);
				}
			}
		});
		listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new GameIosItemClickListener(this));
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				filterList(s.toString());
			}
		});
	}

	// 转换要填充的item
	private List buildGameItems(String[] sourceData) {
		List list = new ArrayList();
		int i = 0;
		while (i < sourceData.length) {
			ProductItem item = new ProductItem();
			// Each entry must read "title_gameId". Spaces are removed before splitting, so "Foo
			// Bar_12" gives title "FooBar" and game id "12". An entry without '_' has no second part
			// to read.
			String parts[] = sourceData[i].replaceAll(" ", "").split("_");
			item.setTitle(parts[0]);
			item.setGameId(parts[1]);
			// The index letter is the first pinyin letter of the whole entry, upper-cased.
			// Anything outside A-Z, such as a leading digit, is filed under "#".
			String letter = characterParser.toPinyin(
					sourceData[i].replaceAll(" ", "")).substring(0, 1)
					.toUpperCase();
			if (letter.matches("[A-Z]")) {
				item.setLetter(letter.toUpperCase());
			} else {
				item.setLetter("#");
			}
			list.add(item);
			i = i + 1;
		}
		return list;
	}

	// 过滤搜索数据
	void filterList(String filterStr) {
		// Typing is ignored until a list has been loaded, as touches on the side bar are.
		if (adapter == null) {
			return;
		}
		List filteredList = new ArrayList();
		// An empty filter shows and sorts the full source list itself. Otherwise an item matches
		// when its title contains the text or its pinyin starts with it, case-sensitively.
		if (TextUtils.isEmpty(filterStr)) {
			filteredList = sourceList;
		} else {
			filteredList.clear();
			Iterator games = sourceList.iterator();
			while (games.hasNext()) {
				ProductItem item = (ProductItem) games.next();
				String gameName = item.getTitle();
				if (gameName.indexOf(filterStr.toString()) != -1
						|| characterParser.toPinyin(gameName).startsWith(
								filterStr.toString())) {
					filteredList.add(item);
				}
			}
		}
		Collections.sort(filteredList, pinyinComparator);
		adapter.updateListView(filteredList);
	}

	// 请求数据
	private void fetchGames() {
		new GameListLoader(this).execute(new String[] { String.valueOf(page) });
	}

	// 安装默认加载数据
	public void loadCachedData() {
		dbHelper = new DatabaseManager(this);
		cachedCount = dbHelper.countGames();
		// The count check keeps an empty table out of the parsing below, where "[]" would yield
		// one blank entry.
		if (cachedCount > 0) {
			cachedList = dbHelper.loadGames(0, cachedCount);
			listText = cachedList.toString();
			listText.replaceAll(" ", "");
			// The list text looks like "[A_1, B_2]". Stripping the brackets and splitting on
			// commas gives "A_1" and " B_2", and buildGameItems removes the spaces. Entries
			// therefore must not contain commas.
			list = listText.substring(1, listText.length() - 1).split(",");
			sourceList = buildGameItems(list);
			Collections.sort(sourceList, pinyinComparator);
			adapter = new CountryAdapter(GameIosActivity.this, sourceList);
			listView.setAdapter(adapter);
		}
	}
	
	// 程序安装时，从服务器获取初始数据
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			fetchGames();
			handler.sendMessage(handler.obtainMessage());
		}
	}
	
	// 数据加载到UI,数据安装
	public void onDataLoaded(List dataList) {
		// This does the same parsing as loadCachedData on the list passed in, and also closes the
		// loading dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Only a stored list ends the first download; a failed one is tried again on the next open.
		getPrefs().edit().putBoolean("isDownloadStart", false).commit();
		cachedList = dataList;
		listText = cachedList.toString();
		listText.replaceAll(" ", "");
		list = listText.substring(1, listText.length() - 1).split(",");
		sourceList = buildGameItems(list);
		Collections.sort(sourceList, pinyinComparator);
		adapter = new CountryAdapter(this, sourceList);
		listView.setAdapter(adapter);
	}

	// 数据加载回调句柄
	Handler handler = new GameIosHandler(this);
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backimage:
			this.finish();
			break;
		default:
			break;
		}
		
	}

}
