// Stand-in for MagicIndicator (not served by any reachable registry): a tab bar of titles with a line under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int m_normalColor;
    private int m_selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int color) {
        m_normalColor = color;
    }

    public void setSelectedColor(int color) {
        m_selectedColor = color;
    }

    @Override
    public void onSelected() {
        setTextColor(m_selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(m_normalColor);
    }
}
