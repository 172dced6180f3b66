// Stand-in for Google's native templates (not served by any reachable registry): the style of a
// TemplateView; the code sets none of its options.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
