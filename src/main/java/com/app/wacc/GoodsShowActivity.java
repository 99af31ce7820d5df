/*
 * Shows one product's details, taking its id and title from the launching Intent. initViews picks
 * a source: online mode when a network is present, otherwise offline mode if the local store has
 * the goods, otherwise the network status view with loading off. onRetry makes the same choice
 * again. GoodsLoadTask fetches JSON or reads the cached OrderItem in the background, copies the
 * fields into its own members, and showResult then fills the views or brings back the status view.
 * A successful online fetch is also written to the store, and later offline loads read that copy.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.plugn.AutoImageView;

import app.common.NetworkUtil;
import app.data.DatabaseManager;
import app.model.OrderItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShowActivity extends WebInitActivity implements View.OnClickListener,
NetStatusViewGroup.NetStatusListener {
	TextView titleView;
	ImageView backView;
	RelativeLayout statusLayout;
	LinearLayout contentLayout;
	LinearLayout footerLayout;
	LinearLayout descLayout;
    String goodsId;
    String goodsTitle ;
    private ArrayList goodsList = new ArrayList();
    DatabaseManager goodsStore;
    private NetStatusViewGroup netStatusView;
    
    private AutoImageView coverImage;
    private ImageButton shareButton;
    private Button statusButton;
    Button operationButton;
    private TextView goodsIdView;
    TextView itemTitleView;
    TextView priceView;
    TextView subtitleView;
    private TextView numberView; 
    private TextView contentView;
    private TextView typeView; 
    private TextView descView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_show);
		initViews();
	}
	/*
	 * 初始化界面
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleTxt);
		backView = (ImageView) findViewById(R.id.backimage);
		titleView.setText("商品详情");
		backView.setOnClickListener(this);
		Intent intent = this.getIntent();
		// getExtras is used without a null check, so the Intent must carry extras whose id and
		// title are Strings.
		goodsId = (String) intent.getExtras().get("id");
		goodsTitle = (String) intent.getExtras().get("title");
		goodsStore = new DatabaseManager(this);
		netStatusView = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatusView.setListener(this);
		coverImage = (AutoImageView) findViewById(R.id.item_layout_imageview);
		goodsIdView = (TextView) findViewById(R.id.txtGoodsid);
		itemTitleView = (TextView) findViewById(R.id.item_layout_title);
		priceView = (TextView) findViewById(R.id.item_layout_price);
		numberView = (TextView) findViewById(R.id.item_layout_number);
		contentView =  (TextView) findViewById(R.id.goods_content);
		typeView =  (TextView) findViewById(R.id.goods_typename);
		descView =  (TextView) findViewById(R.id.goodsDescText);
		descLayout = (LinearLayout) findViewById(R.id.goods_desc_view);
		// The title from the Intent shows at once, before loading; showResult later replaces it
		// with the loaded name.
		itemTitleView.setText(goodsTitle);
		shareButton = (ImageButton) findViewById(R.id.img_share);
		shareButton.setOnClickListener(new GoodsShowShareListener(this));		
		statusButton = (Button) findViewById(R.id.btn_status);
		operationButton = (Button) findViewById(R.id.item_view_operation);
		// A countFav above zero means the goods is already a favorite, so the button starts with
		// the cancel text; otherwise the layout's default text stays.
		if (goodsStore.countFav(goodsId) > 0) {
			operationButton.setText(getResources().getString(R.string.cancel_fav));			
		}
		operationButton.setOnClickListener(new GoodsShowFavListener(this));
		statusButton.setOnClickListener(new GoodsShowCartListener(this));
		
		if (NetworkUtil.hasNetwork(this)) {
			netStatusView.setLoading(true);
			new GoodsLoadTask().execute(new String[] { goodsId,"online" });
		} else if (goodsStore.hasGoods(goodsId)) {
			netStatusView.setLoading(true);			
			new GoodsLoadTask().execute(new String[] {
					goodsId, "offline" });
		} else {
			netStatusView.setVisibility(View.VISIBLE);
			netStatusView.setLoading(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage:
			finish();
			break;		
		}
	}
	@Override
	public void onRetry(boolean connected) {
		// Here the network check goes through the status view rather than NetworkUtil.
		if (netStatusView.isNetworkAvailable()) {
			netStatusView.setLoading(true);
			new GoodsLoadTask().execute(new String[] {goodsId,"online"});
		} else if (goodsStore.hasGoods(goodsId)) {
			netStatusView.setLoading(true);
			new GoodsLoadTask().execute(new String[] {goodsId, "offline" });
		} else {
			// With no network and no cached copy, only the loading state is turned off, so the
			// user can retry again.
			netStatusView.setLoading(false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result code of 201 carries an order id under str_orderid, which is passed on to
		// CartInfoActivity in a new Bundle.
		if (201 == resultCode)
		{
			String orderId = data.getExtras().getString("str_orderid");
			Intent intent = new Intent(GoodsShowActivity.this, CartInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("str_orderid",orderId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 /**
     *  异步读取商品信息
     */
    private class GoodsLoadTask extends AsyncTask {
        /**
         * These fields carry the loaded values from doInBackground to onPostExecute; this goodsId
         * holds the id from the server or the cache, separate from the activity's goodsId.
         */
        private String goodsId;
        private String goodsName ;
        private String price ;
        private String number ;
        private String typeName;
        private String content ;
        private String coverUrl ;
        private String desc;
        /**
         * 后台任务，读取数据
         */
        @Override
        protected Object doInBackground(Object... params) {
            // The AsyncTask is raw, so params arrive as Object[]; the cast holds because every
            // execute call passes a String[].
            return loadGoods((String[]) params);
        }
        /**
         * 后台任务完成后，在显示页面上显示结果
         */
        @Override
        protected void onPostExecute(Object result) {        	
        	// The Boolean from loadGoods is never null, because every path assigns flag before
        	// returning.
        	showResult((Boolean) result);
        }
        /**
         * 在线或者本地读取商品信息
         * 
         * params[0] 商品ID，params[1] online 或 offline
         */
        protected Boolean loadGoods(String... params) {
            boolean flag;        
            String responseData = "";  
            if (params[1].equals("online")) {
            	try
            	{
		            URL url = new URL("https://www.shop.example/index.php/App/Index/getGoodsDetail/id/"+params[0]);
		            HttpURLConnection connection = (HttpURLConnection)url.openConnection();  
		            connection.setConnectTimeout(NetworkUtil.connectTimeout);  
		            connection.setReadTimeout(NetworkUtil.readTimeout);                       
		            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));  
		            // The body is read in 1024-char chunks and appended until read returns -1;
		            // InputStreamReader uses the platform default charset here.
		            char[] chars = new char[1024];  
		            int readLen = 0;  
		            while ((readLen = reader.read(chars,0, 1024)) != -1) {  
		                if (readLen > 0) {
		                    String chunk = new String(chars, 0, readLen);  
		                    responseData = responseData + chunk;  
		                }
		            }
		            reader.close();  
		            connection.disconnect();  
            	} catch (MalformedURLException e) {  
            	    responseData = "";
        	        e.printStackTrace();  
        	    } catch (IOException e) {             
        	            responseData = "";
        	            e.printStackTrace();  
        	    }
                // A non-empty body is treated as the JSON reply; if parsing fails, the method
                // returns false without trying the cache.
                if (!responseData.equals("")) {                	
                	flag = parseGoodsJson(responseData);                	
                } else {
                	// The fallback reads the cache by the activity's goodsId. If nothing is
                	// stored, fillFromCache receives null and returns false, and showResult then
                	// shows the status view.
                	flag =fillFromCache(goodsStore.getGoods(GoodsShowActivity.this.goodsId));
                }
            }else
            {            	
            	flag =fillFromCache(goodsStore.getGoods(GoodsShowActivity.this.goodsId));            	
            }
            return flag;
        }
        
        @Override
        protected void onPreExecute() {
        	// goodsList is emptied before each load, on the UI thread.
        	goodsList.clear();
            super.onPreExecute();
        }
        /**
         * 显示读取内容
         * 
         * @param success
         */
        protected void showResult(Boolean success) {
            if (success) {
            	netStatusView.setVisibility(View.GONE);
            	goodsIdView.setText(goodsId);
                itemTitleView.setText(goodsName);
                priceView.setText(price);
                numberView.setText(number+"个");
                typeView.setText(typeName);
                // The cover image is keyed by the activity's goodsId, while the id text above
                // shows the id that came back from the server or the cache.
                coverImage.loadImage(coverUrl, GoodsShowActivity.this.goodsId);
                // content and desc are rendered as HTML markup, and an empty desc hides its whole
                // section rather than leaving a blank block.
                if (!content.equals("") )
                {
                	 contentView.setText(Html.fromHtml(content));
                }
                else
                {
                	contentView.setText(content);
                }
                if (!desc.equals("") )
                {
        	        descView.setText(Html.fromHtml(desc));
        	        descLayout.setVisibility(View.VISIBLE);
                }else
                {
                	descLayout.setVisibility(View.GONE);
                }
            } else {
            	goodsList.clear();
            	netStatusView.setVisibility(View.VISIBLE);
                netStatusView.setLoading(false);
            }
            super.onPostExecute(success);
        }
        @Override
	    protected void onCancelled() {
	    	// A cancelled load leaves the status view visible with loading off, the same state as
	    	// a failed load.
	    	netStatusView.setVisibility(View.VISIBLE);
	        netStatusView.setLoading(false);
	    	super.onCancelled();
	    }
        
        private boolean parseGoodsJson(String responseData) {
            boolean flag = false;
            if (responseData == null) {
                return flag;
            }
            try {
            	JSONObject json = new JSONObject(responseData);
                // The reply must have success equal to 1 and a data object. A missing key or a
                // non-JSON body raises JSONException, and the method returns false.
                int success = json.getInt("success");
                if (success == 1) {
                	JSONObject dataobj = json.getJSONObject("data");
                	goodsId = dataobj.getString("id");
                	goodsName = dataobj.getString("goods_name");
                	price = dataobj.getString("shop_price");
                	number = dataobj.getString("goods_number");
                	typeName = dataobj.getString("typename");
                	content = dataobj.getString("content");
                	coverUrl = dataobj.getString("titlepic");
                	desc = dataobj.getString("goods_desc");
                    // On success the details are written to the store under the activity's
                    // goodsId, with "0" as the first argument, so a later offline load for that id
                    // finds them.
                    goodsStore.saveGoods(new OrderItem("0",GoodsShowActivity.this.goodsId,
                   		 goodsName, coverUrl, number, price, typeName, content, desc));
                    flag = true;
                    }
                }catch (JSONException e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }
    /**
     * The mapping must stay paired with the argument order in saveGoods.
     */
    private boolean fillFromCache(OrderItem item) {
        boolean flag = false;
        if (item !=null)
        {
	        try {
	            goodsName = item.getTitle();
	            goodsId = item.getName();
	            coverUrl = item.getCoverUrl();
	            price = item.getPrice();
	            number = item.getNumber();
	            content = item.getContent();
	            typeName = item.getTypeName();
	            desc = item.getDesc();
	            coverUrl = item.getCoverUrl();
	            flag = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
        return flag;
    }
        
    }
	
}
