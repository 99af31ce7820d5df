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
        // The button stays disabled until something else re-enables it. The page is bumped before
        // loadMessages so the request fetches it.
        owner.loadMoreButton.setEnabled(false);
        owner.footerHint.setVisibility(8);
        owner.loadingBar.setVisibility(0);
        owner.loadingText.setVisibility(0);
        owner.currentPage = owner.currentPage + 1;
        owner.loadMode = MessageActivity.LoadMode.MORE;
        owner.loadMessages();
    }
}
