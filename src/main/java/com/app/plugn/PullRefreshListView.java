/*
 * Extends ListView with a pull-down header that starts a refresh and a pull-up footer that starts
 * loading more items. onTouchEvent follows a drag from the top or the bottom and moves one shared
 * state field through pull, release and loading values. It resizes the header or footer by setting
 * its padding to a third of the drag distance. updateHeader and updateFooter draw each state.
 * onRefresh or startLoad is called on release, and the owner must then call finishRefresh or
 * finishLoadMore to return to idle and allow the next gesture. Scroll callbacks record whether the
 * list is at its top or end, which decides where a drag may begin.
 */
package com.app.plugn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wacc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullRefreshListView extends ListView implements
        AbsListView.OnScrollListener {
    private static final String TAG = "listview";

    /**
     * Header states use 5 to 9 and footer states use 0 to 4 in the same state field, so one value
     * tells both which edge is active and its phase; STATE_FOOTER_DONE has the same value as
     * STATE_DONE, 3.
     */
    private static final int STATE_FOOTER_DONE = 3;
    private static final int STATE_TOP_RELEASE = 5;
    private static final int STATE_TOP_PULL = 6;
    private static final int STATE_TOP_LOADING = 7;
    private static final int STATE_TOP_DONE = 8;
    private static final int STATE_TOP_COMPLETE = 9;

    /**
     * These public values are also the ints passed to LoadMoreCallback.getHint.
     */
    public static final int STATE_RELEASE = 0; // 由pull状态切换过来，准备发起请求
    public static final int STATE_PULL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_RESET = 4;

    /**
     * Holds either a header state or a footer state, never both; it starts at STATE_FOOTER_DONE,
     * and each accepted DOWN overwrites it unless a refresh or load is in progress.
     */
    private int state;
    /**
     * Set by the DOWN or first MOVE that records startY and cleared on UP; any DOWN that arrives
     * while it is set is ignored by both blocks.
     */
    private boolean touching = false;
    /**
     * Set only in onScrollStateChanged and cleared by finishLoadMore, so the end must come into
     * view through a new scroll before another pull-up can start.
     */
    private boolean atBottom = false;
    private boolean pendingRefresh = false;
    /**
     * Marks that the arrow was rotated by entering STATE_TOP_RELEASE, so only a return from there
     * to STATE_TOP_PULL plays the rotate-back animation.
     */
    private boolean arrowFlipped = false;
    /**
     * Shown by the STATE_TOP_COMPLETE branch of updateHeader; finishRefresh sets it.
     */
    private String completeText = "";

    // headerView
    private ImageView arrowImage;
    private View headProgressBar;
    private TextView headTipsText;
    private TextView headLastUpdatedText;
    private LinearLayout headerView;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    // footerView
    private LinearLayout footerView;
    private TextView footerText;
    private View footerProgressBar;

    /**
     * Touch Y where the current drag began; the header measures distance downward from here and
     * the footer measures it upward.
     */
    private int startY;
    private int firstVisible; // 当前第一个可视条目

    /**
     * Natural header height, measured once in init; a top padding of minus this value hides the
     * header above the list, and a third of the drag must reach this value to enter the release
     * state.
     */
    private int headHeight;
    private int footerHeight;

    private boolean bottomTouch = false; // 当前事件是否发生在列表底部
    private boolean topTouch = false; // 当前事件是否发生在列表顶部

    /**
     * setOnRefreshListener also sets this to true.
     */
    private boolean refreshEnabled = false; // 是否允许下拉刷新
    /**
     * setLoadMoreCallback also sets this to true.
     */
    private boolean loadMoreEnabled = false;

    private LoadMoreCallback loadMoreCallback;
    private OnRefreshListener refreshListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化headerView和footerView
     * 
     * @param context
     */
    private void init(Context context) {
        // -- footer view
        footerView = (LinearLayout) inflate(getContext(),
                R.layout.pull_refresh_listview_foot, null);
        // Measured before it is attached, then a bottom padding of minus its height collapses the
        // footer so it takes no visible space until it is pulled.
        footerHeight = ViewMeasure.measureHeight(footerView);
        footerView.setPadding(0, 0, 0, footerHeight * -1);
        footerView.invalidate();
        footerProgressBar = footerView.findViewById(R.id.progressBar);
        footerProgressBar.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.msg);
        // The false argument makes the footer a non-selectable row.
        addFooterView(footerView, null, false);

        // -- header view
        headerView = (LinearLayout) inflate(getContext(),
                R.layout.pull_refresh_listview_head, null);
        headHeight = ViewMeasure.measureHeight(headerView);
        // Hides the header the same way, with a negative top padding.
        headerView.setPadding(0, headHeight * -1, 0, 0);
        headerView.invalidate();

        headProgressBar = headerView.findViewById(R.id.head_progressBar);
        headLastUpdatedText = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);
        headTipsText = (TextView) headerView
                .findViewById(R.id.head_tipsTextView);
        arrowImage = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        headProgressBar.setVisibility(View.GONE);

        addHeaderView(headerView, null, false);

        // Turns the arrow half a turn around its centre in 250 ms; fillAfter keeps the turned pose
        // after the animation ends.
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        // The reverse turn, shorter at 100 ms, played when a drag falls back from release to pull.
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(100);
        flipDownAnimation.setFillAfter(true);

        // The list listens to its own scrolling to keep firstVisible and atBottom current.
        setOnScrollListener(this);

        state = STATE_FOOTER_DONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When both features are enabled, both blocks below see every event; whichever block
        // accepts a DOWN first sets touching, and that makes the other block skip the same DOWN.
        // The event is always passed on to ListView afterwards, so normal scrolling still happens.
        int y;
        if (refreshEnabled) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull-down starts only when no gesture is active, the header row is the first
                // visible item, and nothing is loading.
                if (touching || firstVisible != 0 || state == STATE_TOP_LOADING
                        || state == STATE_LOADING) {
                    break;
                }
                startY = (int) ev.getY();
                touching = true;
                topTouch = true;
                bottomTouch = false;
                // Replaces any leftover footer state, so the MOVE handling starts from the idle
                // header state.
                state = STATE_TOP_DONE;
                Log.v(TAG, "在 down时记录位置，在顶部");
                break;

            case MotionEvent.ACTION_UP:
                // The state at UP decides the outcome: a drag still under the threshold collapses
                // back, and one past it shows the loading header and calls onRefresh.
                if (topTouch) {
                    if (state != STATE_TOP_LOADING) {
                        if (state == STATE_TOP_PULL) {
                            state = STATE_TOP_DONE;
                            updateHeader();
                            Log.v(TAG, "由下拉刷新状态，到done状态");
                        }
                        if (state == STATE_TOP_RELEASE) {
                            state = STATE_TOP_LOADING;
                            updateHeader();
                            notifyRefreshListener();
                            Log.v(TAG, "由松开刷新状态，到done状态");
                        }
                    }
                    topTouch = false;
                    arrowFlipped = false;
                }
                touching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                y = (int) ev.getY();
                if (topTouch) {
                    // If the list reached the top during the gesture rather than before it, the
                    // start point is taken at the first MOVE that sees the header row.
                    if (!touching && firstVisible == 0) {
                        Log.v(TAG, "在move时候记录下位置");
                        touching = true;
                        startY = y;
                    }
                    if (state == STATE_TOP_LOADING || !touching) {
                        break;
                    }

                    // The checks below run one after another on the same event, so a single MOVE
                    // can go from DONE to PULL and then get the PULL padding update.
                    if (state == STATE_TOP_RELEASE) {
                        this.setSelection(0);
                        // With headHeight 60, a 120 px drag gives 40, which is under 60, so the
                        // state falls back to pull; a drag of 0 or any upward movement returns it
                        // to done.
                        if (((y - startY) / 3 < headHeight) && (y - startY) > 0) {
                            state = STATE_TOP_PULL;
                            updateHeader();
                            Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                        } else if (y - startY <= 0) {
                            state = STATE_TOP_DONE;
                            updateHeader();
                            Log.v(TAG, "由松开刷新状态转变到done状态");
                        }
                    }

                    if (state == STATE_TOP_PULL) {
                        this.setSelection(0);
                        // Integer division by 3 makes the header follow a third of the finger's
                        // travel; with headHeight 60, release is reached at 180 px of drag.
                        if ((y - startY) / 3 >= headHeight) {
                            state = STATE_TOP_RELEASE;
                            arrowFlipped = true;
                            updateHeader();
                            Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
                        } else if (y - startY <= 0) {
                            state = STATE_TOP_DONE;
                            updateHeader();
                            Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
                        }

                    }

                    if (state == STATE_TOP_DONE) {
                        if ((y - startY) > 0) {
                            state = STATE_TOP_PULL;
                            updateHeader();
                        }
                    }

                    // Both padding formulas come to the drag divided by 3 minus headHeight; with
                    // headHeight 60, a 90 px drag gives padding -30, which shows half the header.
                    if (state == STATE_TOP_PULL) {
                        headerView.setPadding(0, (headHeight * -1)
                                + (y - startY) / 3, 0, 0);
                    }

                    if (state == STATE_TOP_RELEASE) {
                        headerView.setPadding(0, (y - startY) / 3 - headHeight,
                                0, 0);
                    }
                }

                break;
            }
        }

        if (loadMoreEnabled) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull-up starts only when the last row is in view, no gesture is active and
                // nothing is loading.
                if (touching || !atBottom || state == STATE_LOADING
                        || state == STATE_TOP_LOADING) {
                    break;
                }
                startY = (int) ev.getY();
                touching = true;
                bottomTouch = true;
                topTouch = false;
                state = STATE_FOOTER_DONE;
                Log.v(TAG, "在 down时记录位置，在底部");
                break;

            case MotionEvent.ACTION_MOVE:
                y = (int) ev.getY();
                if (bottomTouch) {
                    // Mirrors the header logic but measures startY minus y, because the finger
                    // moves up to pull the footer.
                    if (!touching && atBottom) {
                        startY = (int) ev.getY();
                        touching = true;
                        Log.v(TAG, "底部在down时候记录当前位置 y:" + ev.getY());
                    }
                    if (state == STATE_LOADING || !touching) {
                        break;
                    }

                    if (state == STATE_RELEASE) {
                        // Keeps the list scrolled to its end so the growing footer stays in view.
                        this.setSelection(this.getCount() + 1);
                        if (((startY - y) / 3 < footerHeight)
                                && (startY - y) > 0) {
                            state = STATE_PULL;
                            updateFooter();
                        } else if (startY - y <= 0) {
                            state = STATE_FOOTER_DONE;
                            updateFooter();
                        }
                    }

                    if (state == STATE_PULL) {
                        this.setSelection(this.getCount() + 1);
                        // With footerHeight 50, release is reached after 150 px of upward travel.
                        if ((startY - y) / 3 >= footerHeight) {
                            state = STATE_RELEASE;
                            pendingRefresh = true;
                            updateFooter();
                            Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
                        } else if (startY - y <= 0) {
                            state = STATE_FOOTER_DONE;
                            updateFooter();
                            Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
                        }
                    }

                    if (state == STATE_FOOTER_DONE) {
                        Log.v(TAG, y + " : " + startY);
                        if ((startY - y) > 0) {
                            state = STATE_PULL;
                            updateFooter();
                        }
                    }

                    if (state == STATE_PULL) {
                        // With footerHeight 50, a 60 px pull gives a bottom padding of -30.
                        footerView.setPadding(0, 0, 0, (footerHeight * -1)
                                + (startY - y) / 3);
                    }

                    if (state == STATE_RELEASE) {
                        footerView.setPadding(0, 0, 0, (startY - y) / 3
                                - footerHeight);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                if (bottomTouch) {
                    if (state != STATE_LOADING) {
                        if (state == STATE_PULL) {
                            state = STATE_FOOTER_DONE;
                            updateFooter();
                            Log.v(TAG, "底部由下拉刷新状态，到done状态");
                        }
                        // The state then stays STATE_LOADING, which blocks new gestures at either
                        // edge, until finishLoadMore is called.
                        if (state == STATE_RELEASE) {
                            state = STATE_LOADING;
                            updateFooter();
                            notifyLoadMore();
                        }
                    }
                    bottomTouch = false;
                }
                touching = false;
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Draws the header for the current state; the COMPLETE case also moves the state on to
     * TOP_DONE, so COMPLETE never lasts past this call.
     */
    private void updateHeader() {
        switch (state) {
        case STATE_TOP_RELEASE: {
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            arrowImage.setVisibility(View.VISIBLE);
            headProgressBar.setVisibility(View.GONE);
            headTipsText.setVisibility(View.VISIBLE);
            headLastUpdatedText.setVisibility(View.VISIBLE);

            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipUpAnimation);
            headTipsText.setText("松开可以刷新");
            Log.v(TAG, "当前状态，松开刷新");
            break;
        }

        case STATE_TOP_PULL: {
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            headProgressBar.setVisibility(View.GONE);
            headTipsText.setVisibility(View.VISIBLE);
            headLastUpdatedText.setVisibility(View.VISIBLE);

            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            // The rotate-back plays only after an earlier release state turned the arrow, so a
            // plain pull shows the arrow unrotated.
            if (arrowFlipped) {
                arrowFlipped = false;
                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipDownAnimation);
                headTipsText.setText("下拉可以刷新");
            } else {
                headTipsText.setText("下拉可以刷新");
            }
            Log.v(TAG, "当前状态，下拉刷新");
            break;
        }

        case STATE_TOP_LOADING: {
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            // Zero padding shows the whole header while the spinner runs.
            this.headerView.setPadding(0, 0, 0, 0);
            headProgressBar.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            headTipsText.setText("正在玩命为你加载中");
            Log.v(TAG, "当前状态,正在刷新...");
            break;
        }

        case STATE_TOP_DONE: {
            this.headerView.setPadding(0, headHeight * -1, 0, 0);
            headProgressBar.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            headTipsText.setText("下拉可以刷新");
            headLastUpdatedText.setVisibility(View.VISIBLE);
            Log.v(TAG, "当前状态，done");
            break;
        }

        // Sets completeText and collapses the header in the same call.
        case STATE_TOP_COMPLETE: {
            headProgressBar.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            arrowImage.setVisibility(View.VISIBLE);
            headTipsText.setText(completeText);
            state = STATE_TOP_DONE;
            this.headerView.setPadding(0, headHeight * -1, 0, 0);
            Log.v(TAG, "当前状态，complete");
            break;
        }
        }
    }

    /**
     * If no listener is set, the header stays in the loading state until finishRefresh is called.
     */
    private void notifyRefreshListener() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Shows the loading header without a drag and without calling onRefresh; finishRefresh ends it
     * the same way as a pulled refresh.
     */
    public void startRefreshing() {
        state = STATE_TOP_LOADING;
        updateHeader();
    }

    public boolean getRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * Draws the footer for the current state. RESET and LOADING can change the state as they run:
     * RESET becomes FOOTER_DONE, and LOADING becomes FOOTER_DONE, drawn by a recursive call, when
     * the callback reports no more data.
     */
    private void updateFooter() {
        switch (state) {
        case STATE_RESET: {
            state = STATE_FOOTER_DONE;
            footerView.setPadding(0, 0, 0, footerHeight * -1);
            String mText = getFooterHint(state);
            footerText.setText(mText);
            footerProgressBar.setVisibility(View.GONE);
            break;
        }
        case STATE_RELEASE: {
            String mText = getFooterHint(state);
            footerText.setText(mText);
            footerProgressBar.setVisibility(View.GONE);
            break;
        }
        case STATE_PULL: {
            String mText = getFooterHint(state);
            footerText.setText(mText);
            footerProgressBar.setVisibility(View.GONE);
            break;
        }
        case STATE_LOADING: {
            if (loadMoreCallback != null) {
                // When hasMore returns false, the spinner is not shown and the footer collapses
                // with the idle hint.
                if (loadMoreCallback.hasMore()) {
                    String mText = getFooterHint(state);
                    footerText.setText(mText);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, 0);
                } else {
                    state = STATE_FOOTER_DONE;
                    updateFooter();
                }
            } else {
                String mText = getFooterHint(state);
                footerText.setText(mText);
                footerProgressBar.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, 0);
            }
            break;
        }
        case STATE_FOOTER_DONE: {
            footerView.setPadding(0, 0, 0, footerHeight * -1);
            String mText = getFooterHint(state);
            footerText.setText(mText);
            footerProgressBar.setVisibility(View.GONE);
            break;
        }

        }
    }

    /**
     * The callback's text is used when it is non-empty; the built-in text covers a missing
     * callback or a null or empty result. The parameter hides the field, so the caller chooses
     * which state to describe.
     */
    private String getFooterHint(int state) {
        String mText = null;

        if (loadMoreCallback != null) {
            mText = loadMoreCallback.getHint(state);
        }

        if (mText == null || mText.length() <= 0) {
            switch (state) {
            case STATE_PULL:
                mText = "上拉可以获取更多信息";
                break;
            case STATE_RELEASE:
                mText = "松开可以获取更多信息";
                break;
            case STATE_LOADING:
                mText = "正在获取信息...";
                break;
            case STATE_FOOTER_DONE:
                mText = "上拉可以获取更多信息";
                break;
            case STATE_RESET:
                mText = "";
                break;
            default:
                mText = "";
            }
        }

        return mText;
    }

    private void notifyLoadMore() {
        if (loadMoreCallback != null) {
            loadMoreCallback.startLoad();
        }
    }

    /**
     * Called by the owner when loading ends; passing through STATE_RESET collapses the footer and
     * leaves STATE_FOOTER_DONE, and clearing atBottom means a fresh scroll must reach the end
     * before the next pull-up.
     */
    public void finishLoadMore() {
        state = STATE_RESET;
        atBottom = false;
        updateLastUpdatedTime();
        updateFooter();
    }

    /**
     * Called by the owner when refresh ends; it stores the completion text and stamps the time,
     * and updateHeader then collapses the header and returns to TOP_DONE.
     */
    public void finishRefresh() {
        state = STATE_TOP_COMPLETE;
        this.completeText = "已更新！";
        updateLastUpdatedTime();
        updateHeader();
    }

    /**
     * Writes the current local time as month-day hour:minute into the header; it runs after both a
     * refresh and a load.
     */
    private void updateLastUpdatedTime() {
        String time = new SimpleDateFormat("MM-dd HH:mm")
                .format(new Date());
        headLastUpdatedText.setText("更新于:" + time);
    }

    /**
     * Registering a callback also turns load-more on.
     */
    public void setLoadMoreCallback(LoadMoreCallback callback) {
        loadMoreCallback = callback;
        loadMoreEnabled = true;
    }

    /**
     * Registering a listener also turns pull-down refresh on.
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
        refreshEnabled = true;
    }

    /**
     * startLoad is called on release at the bottom, hasMore is asked when the loading footer is
     * about to show, and getHint may supply footer text for each public state value.
     */
    public interface LoadMoreCallback {
        public void startLoad();

        public boolean hasMore();

        public String getHint(int state);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // firstVisible follows every scroll, at the list's end too.
        firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this holds when the footer row is the
        // last visible one; it is only checked when the scroll state changes, not on every scroll
        // step.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            atBottom = true;
        } else {
            atBottom = false;
        }
        Log.v(TAG, "isBottom : " + atBottom);
    }

}
