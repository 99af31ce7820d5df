/*
 * Lists the user's withdrawal bank accounts, fetched page by page from a web service, and lets the
 * user add or delete an account. initViews wires the pull-to-refresh list, its footer and a
 * network-status view, then calls loadData. loadData uses the state field to decide whether to
 * clear and reload or to append. LoadTask runs the HTTP request off the UI thread, then parses the
 * JSON into ArticleInfo rows and updates totalCount, page, the list and the footer. The loading
 * flag lets only one LoadTask run at a time; it is cleared when a task finishes or is cancelled,
 * and state then drops back to NONE.
 */
package com.app.wacc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.plugn.ListItemHolder;
import com.app.plugn.PullRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import app.model.ArticleInfo;
import model.UserSession;

    public class TixianActivity extends WebInitActivity implements DialogInterface.OnClickListener, NetStatusViewGroup.NetStatusListener{
        TextView titleText;
        TextView rightText;
        ImageView backImage;
        RelativeLayout emptyLayout;
        private String userId;
        PullRefreshListView listView;
        ArrayList<ArticleInfo> items;
        private NetStatusViewGroup netStatus;
        BankAdapter adapter;
        ViewGroup footer;
        private Button loadMoreButton;

        private ProgressBar progressBar;
        private TextView loadingText;
        /**
         * Holds the server's recordCount from the last successful load; updateFooter compares the
         * row count with it, capped at 180.
         */
        int totalCount = 0;
        /**
         * Sent in the request URL; loadData resets it to 1 for REQUEST and REFRESH, and a
         * successful load replaces it with the page value the server returns.
         */
        int page = 1;
        /**
         * Set just before a LoadTask starts and cleared in onLoadFinished or onCancelled, so
         * overlapping requests are not started.
         */
        private boolean loading = false;
        enum State{NONE,REQUEST,REFRESH,MORE};
        /**
         * Starting at REQUEST makes the first loadData call clear the list and fetch page 1.
         */
        State state = State.REQUEST;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tixian);
            initViews();
        }

        public void initViews(){
            // The user id is read once here and reused in the list URL and in the add-bank extras.
            userId = UserSession.getInstance().getUserId();
            titleText = (TextView)findViewById(R.id.titleTxt);
            rightText = (TextView)findViewById(R.id.rightTxt);
            rightText.setVisibility(View.VISIBLE);
            backImage = (ImageView)findViewById(R.id.backimage);
            titleText.setText("提现帐号");
            rightText.setText("添加");
            emptyLayout = (RelativeLayout)findViewById(R.id.layempty);
            netStatus = (NetStatusViewGroup)findViewById(R.id.netStatus);
            netStatus.setListener(this);
            listView = (PullRefreshListView)findViewById(R.id.listView);
            // The same list object is handed to BankAdapter, so clear and addAll here show on
            // screen once notifyDataSetChanged runs.
            items = new ArrayList();
            adapter = new BankAdapter(this,items);
            // Inflated without a parent; updateFooter attaches or removes it depending on how many
            // rows are loaded.
            footer = (ViewGroup)getLayoutInflater().inflate(
                    R.layout.footer, null);
            loadMoreButton =  (Button) footer.findViewById(R.id.imageButton);
            progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
            loadingText = (TextView) footer.findViewById(R.id.loadingtxt);
            // The spinner and loading text start hidden, so the footer shows only its button until
            // a load starts.
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new BankCardItemClickListener(this));
            listView.setOnRefreshListener(new RefreshListener());
            listView.setLoadMoreCallback(new LoadMoreListener());
            listView.setAdapter(adapter);
            loadData();
        }

        /**
         * Redraws the rows and ends both the pull-to-refresh and the load-more indicators, so the
         * list accepts new gestures.
         */
        final void refreshList(){
            adapter.notifyDataSetChanged();
                listView.finishRefresh();
                listView.finishLoadMore();
        }

         /** status为true时刷新数据. */
         @Override
         public void onRetry(boolean status) {
             if (status) {
                 state = State.REFRESH;
                 loadData();
             }
         }

         @Override
         protected void onResume() {
             super.onResume();
         }

         /**
          * Callers set state before calling; a call made while a load is running returns at once
          * rather than being queued.
          */
         final void loadData(){
             if (loading) {
                 return;
             }
             // Without a network the status view shows in its non-loading form, and state is left
             // as it was, so a retry repeats the same kind of load.
             if (!netStatus.isNetworkAvailable()) {
                 netStatus.setVisibility(View.VISIBLE);
                 netStatus.setLoading(false);
                 return;
             }
             netStatus.setVisibility(View.VISIBLE);
             netStatus.setLoading(true);

             switch (state) {
                 case REQUEST:
                 case REFRESH:
                     // Clearing and notifying before the request empties the screen at once, so
                     // old accounts are not shown while page 1 loads.
                     items.clear();
                     adapter.notifyDataSetChanged();
                     page = 1; // a refresh starts again from the first page
                     loading = true;
                     // execute receives this String[] as the varargs array itself, which is why
                     // doInBackground can cast args back to String[]. No values are passed,
                     // because the URL is built from fields.
                     new LoadTask().execute(new String[0]);
                     return;
                 case MORE:
                     loading = true;
                     // Appending keeps the current rows visible, so the full-screen status view is
                     // hidden instead of covering them.
                     netStatus.setVisibility(View.GONE);
                     new LoadTask().execute(new String[0]);
                     return;
                 default:

                     // NONE starts no request: the status view stays only when there are no rows
                     // to show.
                     if (items.size() > 0) {
                         netStatus.setVisibility(View.GONE);
                         return;
                     } else {
                         netStatus.setVisibility(View.VISIBLE);
                         netStatus.setLoading(false);
                         return;
                     }
             }
         }

         @Override
         public void onClick(DialogInterface dialogInterface, int i) {

         }

        public void back(View view) {
            finish();
        }

        /**
         * Opens AddBankActivity for a result, passing the user id and a fixed banktype of "2".
         * onActivityResult then checks the result code, not request code 100.
         */
        public void addbank(View view){
            Bundle bundle=new Bundle();
            Intent intent=new Intent(this,AddBankActivity.class);
            bundle.putString("userid",userId);
            bundle.putString("banktype","2");
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Result codes 22 and 23 are handled the same way: hide the empty placeholder, show
            // the list again and reload from page 1.
            if(22==resultCode){
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                state = State.REFRESH;
                loadData();
            }
            if(23==resultCode){
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                state = State.REFRESH;
                loadData();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * 删除银行卡
         * */
        final void deleteBank(String uid,String bid){
            // The account is removed with a POST whose form body carries both ids. The outcome
            // goes to DeleteAccountCallback and is not handled here.
            UrlLoader request=new UrlLoader();
            request.setListener(new DeleteAccountCallback(this));
            String serviceUrl = "https://www.service.example/index.php/App/User/getDelBank/userid/";
            request.load(serviceUrl, UrlLoader.RequestMethod.POST,"userid="+uid+"&bankid="+bid);
        }

        /**
         * Renders each ArticleInfo as a bank card row, reusing recycled row views through a
         * ListItemHolder stored in the view's tag.
         */
        public class BankAdapter extends BaseAdapter {
            private Context context;
            final TixianActivity activity = TixianActivity.this;
            ArrayList<ArticleInfo> bankList;

            public BankAdapter(Context context,ArrayList list){
                this.context = context;
                bankList = list;
            }

            @Override
            public int getCount() {
                return bankList.size();
            }

            @Override
            public Object getItem(int i) {
                return bankList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Ids are just positions, so they change whenever the list is reloaded.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ListItemHolder holder;
                // Only a fresh row inflates the layout and looks up its child views; a recycled
                // row takes them from its tag, so findViewById is not repeated on every scroll.
                if(view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.mybank_item,null);
                    holder = new ListItemHolder();
                    holder.setTitleView((TextView)view.findViewById(R.id.item_layout_type));
                    holder.setSubtitleView((TextView)view.findViewById(R.id.item_textview_nick));
                    holder.setValueView((TextView)view.findViewById(R.id.item_textview_card));
                    holder.setButton((Button)view.findViewById(R.id.hItemBtn));
                    view.setTag(holder);
                }else{
                    holder = (ListItemHolder)view.getTag();
                }
                ArticleInfo info = (ArticleInfo)bankList.get(i);
                holder.getTitleView().setText(info.getBankType());
                holder.getSubtitleView().setText("昵称："+info.getRealName());
                holder.getValueView().setText("帐号:"+info.getBankCard());
                // A new listener is attached on every bind, so the button carries the current
                // position i even when the row view was recycled from another position.
                holder.getButton().setOnClickListener(new BankCardActionClickListener(this,i));
                return view;
            }
        }

         class RefreshListener implements PullRefreshListView.OnRefreshListener {
             final TixianActivity outer = TixianActivity.this;
             private RefreshListener() {
             }

             @Override
             public void onRefresh() {
                 // The refresh work is posted to the list's UI thread with a 500 ms delay instead
                 // of running inline.
                 listView.postDelayed(new TixianRefreshTask(this), 500);
             }
         }

         class LoadMoreListener implements PullRefreshListView.LoadMoreCallback {
             final TixianActivity outer = TixianActivity.this;
             private LoadMoreListener() {
             }

             @Override
             public void startLoad() {
                 listView.postDelayed(new TixianLoadMoreTask(this), 500);
             }

             /**
              * Maps the list's load-more status to the footer hint: 0 gives the release prompt, 1
              * and 3 the pull-up prompt, 2 the loading text, and any other code null.
              */
             @Override
             public String getHint(int status) {
                 if(!hasMore()){
                     return "没有更多数据";
                 }
                 switch (status){
                     case 0:
                         return "松开获取更多";
                     case 1:
                     case 3:
                         return "上拉获取更多";
                     case 2:
                         return "正在加载";
                     default:
                         return null;
                 }
             }

             @Override
             public boolean hasMore() {
                 return true;
             }
         }

        /**
         * The background step returns the response body as a string; onPostExecute runs on the UI
         * thread, where views and the activity fields are updated.
         */
        private class LoadTask extends AsyncTask {
            /**
             * banks, recordCount and pageCount are filled by parseResponse and read back in
             * onLoadFinished.
             */
            private ArrayList<ArticleInfo> banks;
            private int  recordCount;
            private int  pageCount;
            @Override
            protected Object doInBackground(Object... args) {
                String[] params = (String[]) args;
                return fetchBankList(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onLoadFinished((String) result);
            }

            protected String fetchBankList(String... args) {
                StringBuilder sb = new StringBuilder();
                // page is read from the activity field on the background thread when the URL is
                // built.
                String serviceUrl = "https://www.service.example/index.php/App/User/getMyBanklist/uid/" + userId + "/page/" + page;
                int responseCode;
                try {
                    URL httpUrl = new URL(serviceUrl);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                    // Connecting and reading each time out after 5 seconds, which raises an
                    // IOException and gives a null result.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    responseCode = conn.getResponseCode();
                    String line;
                    // A non-200 status skips the body, so an empty string is returned, which
                    // parseResponse maps to "0".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return sb.toString();
            }

            protected void onLoadFinished(String response) {
                // The condition also holds for null, so a failed request still clears loading and
                // reaches parseResponse, which returns "0" and shows the retry view.
                if(response != null || !"".equals(response)){
                    loading = false;
                    // Result "1" means rows were parsed: totalCount and page take the server's
                    // values, and the new rows are appended after those already in items.
                    if(parseResponse(response).equals("1")){
                        netStatus.setVisibility(View.GONE);
                        totalCount = recordCount;
                        page = pageCount;
                        items.addAll(banks);
                    }else if(parseResponse(response).equals("2")){
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        netStatus.setVisibility(View.GONE);
                        netStatus.setLoading(true);
                    }else{
                        netStatus.setVisibility(View.VISIBLE);
                        netStatus.setLoading(false);
                    }
                    adapter.notifyDataSetChanged();
                    // After this, a loadData call made without first setting a new state only
                    // toggles the status view.
                    state = State.NONE;
                    updateFooter();
                }
                super.onPostExecute(response);
            }

            @Override
            protected void onCancelled() {
                // Clearing loading here lets a later loadData start a new task after a
                // cancellation.
                loading = false;
                state = State.NONE;
                netStatus.setVisibility(View.VISIBLE);
                netStatus.setLoading(false);
                updateFooter();
                super.onCancelled();
            }

            /**
             * 解析json
             */
            private String parseResponse(String response){
                if("".equals(response) || response == null){
                    return "0";
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // success must be present and numeric, otherwise getInt throws and the method
                    // returns "0".
                    if(obj.getInt("success") == 1){

                    }
                    // recordCount is the total across all pages, read as a string and converted;
                    // totalCount takes this value on success.
                    recordCount = Integer.valueOf(obj.getString("recordCount")) ;
                    if(recordCount != 0){
                        pageCount = Integer.valueOf(obj.getString("page")) ;
                        banks = new ArrayList<ArticleInfo>();
                        JSONArray array = obj.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            // obj is reused for each array element, because the top-level object
                            // is no longer read after data is fetched.
                            obj = array.getJSONObject(i);
                            // The id field fills both of the first two constructor arguments.
                            ArticleInfo info = new ArticleInfo(
                                    obj.getString("id"),
                                    obj.getString("id"),
                                    obj.getString("user_id"),
                                    obj.getString("bankcard"),
                                    obj.getString("real_name"),
                                    obj.getString("paytype")
                            );
                            banks.add(info);
                        }
                        return "1";
                    }else{
                        return "2";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "0";
                }
            }

            /**
             * Resets the footer to idle and keeps it only while rows remain to fetch. With
             * totalCount 25 and 10 rows it stays (10 < 25); with totalCount 500 and 180 rows it is
             * removed, since the limit is capped at 180.
             */
            private void updateFooter() {
                footer.setEnabled(true);
                loadMoreButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                if (items.size() >= Math.min(totalCount, 180)) {
                    listView.removeFooterView(footer);
                }else {
                    // The count check stops the same footer from being added twice.
                    if(listView.getFooterViewsCount() <= 0){
                        listView.addFooterView(footer);
                    }
                }

            }
        }
    }
