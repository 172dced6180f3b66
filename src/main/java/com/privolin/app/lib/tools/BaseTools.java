/*
 * Static helpers that read the current locale, convert dp to pixels and map a country code to a
 * flag drawable. The two arrays are parallel: the flag at index i belongs to the code at index i,
 * so adding a country means adding to both at the same position.
 */
package com.privolin.app.lib.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.privolin.swiftvpn.R;

public class BaseTools {

    // Same codes as ConsccActivity.getCountryImg: "UK" rather than "GB".
    private static final String[] m_countryCodes = {"US", "UK", "FR", "DE", "AU", "JP", "SG", "NL", "NO", "ES", "CH", "DK",
            "BR", "CZ", "HK", "IN", "IT", "LT", "MX", "PL", "PT", "RU", "KR"};
    /**
     * Must keep the same length and order as m_countryCodes, because getCountryImg reads this
     * array with the index it found there.
     */
    private static final int[] m_countryImgs = {R.drawable.us, R.drawable.uk, R.drawable.fr, R.drawable.de, R.drawable.au,
            R.drawable.jp, R.drawable.sg, R.drawable.nl, R.drawable.no, R.drawable.es, R.drawable.ch, R.drawable.dk,
            R.drawable.br, R.drawable.cz, R.drawable.hk, R.drawable.in, R.drawable.it, R.drawable.lt, R.drawable.mx,
            R.drawable.pl, R.drawable.pt, R.drawable.ru, R.drawable.kr};

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any unlisted code, null included, falls back to the US flag.
     */
    public static Drawable getCountryImg(Context context, String countryCode) {
        for (int i = 0; i < m_countryCodes.length; i++) {
            // equals is called on the table entry, so a null countryCode fails to match instead of
            // throwing. The match is case-sensitive, so "us" also falls back to the default.
            if (m_countryCodes[i].equals(countryCode)) {
                return context.getResources().getDrawable(m_countryImgs[i]);
            }
        }
        return context.getResources().getDrawable(R.drawable.us);
    }
}
