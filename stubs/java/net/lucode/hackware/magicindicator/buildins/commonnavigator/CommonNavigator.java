// Stand-in for MagicIndicator (not served by any reachable registry): a tab bar of titles with a line under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

// A row of titles (one per adapter item, equal widths) with the indicator drawn over it.
public class CommonNavigator extends FrameLayout {
    private final LinearLayout m_titleContainer;
    private IPagerIndicator m_indicator;
    private int m_selected = 0;

    public CommonNavigator(Context context) {
        super(context);
        m_titleContainer = new LinearLayout(context);
        m_titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(m_titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        m_titleContainer.removeAllViews();
        if (m_indicator != null) {
            removeView((View) m_indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Every title gets weight 1, which the library does only in adjust mode; by default it
            // sizes titles to their text in a scrolling row.
            m_titleContainer.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        m_indicator = adapter.getIndicator(getContext());
        if (m_indicator != null) {
            addView((View) m_indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(m_selected);
    }

    public LinearLayout getTitleContainer() {
        return m_titleContainer;
    }

    /**
     * Only whole-page selection reaches this bar, while the library's navigator also follows
     * scroll offsets during a swipe.
     */
    public void onPageSelected(int position) {
        m_selected = position;
        for (int i = 0; i < m_titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) m_titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        if (m_indicator != null && position < m_titleContainer.getChildCount()) {
            m_indicator.onSelected(m_titleContainer.getChildAt(position));
        }
    }
}
