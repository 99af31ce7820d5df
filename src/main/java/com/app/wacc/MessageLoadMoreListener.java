package com.app.wacc;

import android.view.View;

/**
 * Footer button that loads the next message page.
 */
class MessageLoadMoreListener implements View.OnClickListener {
    final MessageActivity owner;

    MessageLoadMoreListener(MessageActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View paramView) {
        // The footer stays disabled until updateFooter re-enables it. The page is bumped before
        // loadData so the request fetches it.
        owner.footerView.setEnabled(false);
        owner.loadMoreButton.setVisibility(View.GONE);
        owner.loadingProgress.setVisibility(View.VISIBLE);
        owner.loadingText.setVisibility(View.VISIBLE);
        owner.page = owner.page + 1;
        owner.state = MessageActivity.LoadMode.MORE;
        owner.loadData();
    }
}
