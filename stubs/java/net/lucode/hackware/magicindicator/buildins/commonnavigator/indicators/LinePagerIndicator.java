// Stand-in for MagicIndicator (not served by any reachable registry): a tab bar of titles with a line under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

// Draws a line along the bottom, under the selected title.
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int m_lineHeight;
    private View m_title;

    public LinePagerIndicator(Context context) {
        super(context);
        m_lineHeight = UIUtil.dip2px(context, 3);
    }

    // The line takes the first colour given.
    public void setColors(Integer... colors) {
        m_paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onSelected(View title) {
        m_title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_title != null) {
            canvas.drawRect(m_title.getLeft(), getHeight() - m_lineHeight, m_title.getRight(), getHeight(), m_paint);
        }
    }
}
