// Stand-in for JRummy's HtmlBuilder (not available here): builds an HTML string from font and
// underline tags. Tags still open when the string is read are closed at its end.
package com.jrummyapps.android.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HtmlBuilder {

    private final StringBuilder html = new StringBuilder();
    private final List<String> openTags = new ArrayList<>();

    public Font font() {
        return new Font(this);
    }

    /**
     * Opens an underline that lasts to the end of the string.
     */
    public HtmlBuilder u() {
        html.append("<u>");
        openTags.add("u");
        return this;
    }

    public HtmlBuilder append(String text) {
        html.append(TextUtils.htmlEncode(text));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(html);
        for (int i = openTags.size() - 1; i >= 0; i--) {
            out.append("</").append(openTags.get(i)).append('>');
        }
        return out.toString();
    }

    public static class Font {

        private final HtmlBuilder builder;

        Font(HtmlBuilder builder) {
            this.builder = builder;
            builder.html.append("<font");
        }

        public Font color(int color) {
            builder.html.append(" color=\"").append(String.format("#%06X", 0xFFFFFF & color)).append('"');
            return this;
        }

        public Font text(String text) {
            builder.html.append('>').append(TextUtils.htmlEncode(text));
            return this;
        }

        public HtmlBuilder close() {
            builder.html.append("</font>");
            return builder;
        }
    }
}
