/*
 * Shows the disclaimer page in a WebView, loading the URL stored in SharedPref under
 * "BLDisclaimerUrl", with a back button that finishes the activity and an analytics screen report
 * on each resume.
 */
package com.calvadex.blforum;

import app.base.ui.SharedPref;
import app.forum.shared.AnalyticsHolder;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * 用webview顯示免責聲明
 */
public final class DisclaimerActivity extends BaseActivity {

    /**
     * Lazily created by findViewCached; maps a view id to its view.
     */
    public HashMap viewCache;

    /**
     * 返回鍵
     */
    public final View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            DisclaimerActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        this.setupTransparentStatusBar();
        ((ImageButton) this.findViewCached(R.id.imgBtnBack)).setOnClickListener(this.onBackClickListener);

        // A missing preference yields the empty default, and a null is turned into an empty string
        // too, so loadUrl always gets a non-null argument.
        String url = SharedPref.Companion.getInstance().prefs.getString("BLDisclaimerUrl", "");
        if (url == null)
            url = "";
        final String urlRef = url;
        ((WebView) this.findViewCached(R.id.webView)).loadUrl(urlRef);
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        if (analytics != null) {
            analytics.setCurrentScreen(this, "免責聲明", this.getClass().getSimpleName());
        }
    }

    /**
     * Caches each lookup by id; a null result is stored but reads back as a miss, so the lookup is
     * repeated next time.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
