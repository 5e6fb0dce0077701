// Stand-in for the ByteDance ad service (openadsdk): no ads are fetched or drawn.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/** A banner whose view is a plain placeholder; a click on it stands for the dislike icon. */
public class TTBannerAd {
    private final TextView view;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTBannerAd(Context context) {
        view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 90, 160));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dislike != null) {
                    dislike.onSelected(0, "dislike");
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int millis) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
