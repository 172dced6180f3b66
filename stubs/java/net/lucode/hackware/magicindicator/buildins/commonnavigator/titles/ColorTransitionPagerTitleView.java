// Stand-in for MagicIndicator (not served by any reachable registry): a tab bar of titles with a line under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

// Switches colours on selection (no transition while swiping).
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
