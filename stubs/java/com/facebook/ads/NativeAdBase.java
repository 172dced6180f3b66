// Stand-in for Facebook Audience Network (not served by any reachable registry): a native ad. It renders as
// a plain TextView showing its placement id; a tap on that view is the ad's click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class NativeAdBase extends AdBase {
    private View m_view;

    NativeAdBase(String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        m_listener = listener;
    }

    public void unregisterView() {
        if (m_view != null) {
            m_view.setOnClickListener(null);
            m_view = null;
        }
    }

    View render(Context context, NativeAdViewAttributes attributes) {
        unregisterView();
        TextView view = new TextView(context);
        view.setText(m_placementId);
        if (attributes != null) {
            view.setBackgroundColor(attributes.m_backgroundColor);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listener.onAdClicked(NativeAdBase.this);
            }
        });
        m_view = view;
        return view;
    }
}
