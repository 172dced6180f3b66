// Stand-in for Google's native templates (not served by any reachable registry): a FrameLayout that shows
// the native ad's headline in a TextView child; a tap on it is the ad's click.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle m_styles;
    private TextView m_headline;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyles(NativeTemplateStyle styles) {
        m_styles = styles;
    }

    public void setNativeAd(final UnifiedNativeAd nativeAd) {
        if (m_headline == null) {
            m_headline = new TextView(getContext());
            addView(m_headline);
        }
        m_headline.setText(nativeAd.getHeadline());
        m_headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.performClick(new Bundle());
            }
        });
    }
}
