package com.cyvera.corelib.parser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.cyvera.corelib.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns styled caption text into an attributed (spanned) string.
 * Markup: &lt;b&gt;bold&lt;/b&gt;, &lt;u&gt;underline&lt;/u&gt;,
 * &lt;font color='#RRGGBB' size='14'&gt;...&lt;/font&gt; (size is a design font size), &lt;br&gt;
 * and {b=1;c=4}...{} (b: bold flag, c: theme colour index, as the main menu's cells are written).
 * Options (initWithOptions): textStyle (Typeface), fontSize (design size), textColor (int),
 * applied to the whole text; unknown tags are kept as text.
 */
public class StyledParser {
    private static final Pattern TAG = Pattern.compile("<(/?)(b|u|font|br)(\\s[^>]*)?/?>|\\{([^{}]*)\\}", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(color|size)\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);

    private Typeface textStyle;
    private Integer fontSize;
    private Integer textColor;

    private static class Open {
        final String name;
        final int start;
        final Object[] spans;

        Open(String name, int start, Object[] spans) {
            this.name = name;
            this.start = start;
            this.spans = spans;
        }
    }

    public void initWithOptions(Map<String, Object> options) {
        Object style = options.get("textStyle");
        Object size = options.get("fontSize");
        Object color = options.get("textColor");
        textStyle = style instanceof Typeface ? (Typeface) style : null;
        fontSize = size instanceof Integer ? (Integer) size : null;
        textColor = color instanceof Integer ? (Integer) color : null;
    }

    public SpannableStringBuilder getAttributedString(String input) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (input == null) return out;
        ArrayList<Open> stack = new ArrayList<Open>();
        ArrayList<Object[]> marks = new ArrayList<Object[]>();
        Matcher m = TAG.matcher(input);
        int pos = 0;
        while (m.find()) {
            out.append(input, pos, m.start());
            pos = m.end();
            // {b=..;c=..} opens a run, {} ends it
            String name = m.group(4) != null ? "{" : m.group(2).toLowerCase();
            boolean closing = m.group(4) != null ? m.group(4).isEmpty() : !m.group(1).isEmpty();
            if (name.equals("br")) {
                out.append('\n');
            } else if (!closing) {
                stack.add(new Open(name, out.length(), spansFor(name, name.equals("{") ? m.group(4) : m.group(3))));
            } else {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).name.equals(name)) {
                        mark(marks, stack.remove(i), out.length());
                        break;
                    }
                }
            }
        }
        out.append(input, pos, input.length());
        // tags left open run to the end
        for (int i = stack.size() - 1; i >= 0; i--) mark(marks, stack.get(i), out.length());

        int len = out.length();
        if (textStyle != null) out.setSpan(new TypefaceSpan(textStyle), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (fontSize != null) out.setSpan(new AbsoluteSizeSpan((int) ResourceManager.getFontSize(fontSize)), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (textColor != null) out.setSpan(new ForegroundColorSpan(textColor), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // the markup's spans are set after the whole-text ones, so they are drawn over them;
        // outer spans are set before the spans nested in them, so inner ones are drawn on top
        // (inner spans are marked first, so the list is reversed to keep outer first on an equal range)
        Collections.reverse(marks);
        Collections.sort(marks, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int c = (Integer) a[1] - (Integer) b[1];
                return c != 0 ? c : (Integer) b[2] - (Integer) a[2];
            }
        });
        for (Object[] mk : marks) out.setSpan(mk[0], (Integer) mk[1], (Integer) mk[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return out;
    }

    private static void mark(ArrayList<Object[]> marks, Open open, int end) {
        if (end <= open.start) return;
        for (Object span : open.spans) marks.add(new Object[]{span, open.start, end});
    }

    private static Object[] spansFor(String name, String attrs) {
        if (name.equals("{")) return braceSpans(attrs);
        if (name.equals("b")) return new Object[]{new StyleSpan(Typeface.BOLD)};
        if (name.equals("u")) return new Object[]{new UnderlineSpan()};
        ArrayList<Object> spans = new ArrayList<Object>();
        if (attrs != null) {
            Matcher a = ATTR.matcher(attrs);
            while (a.find()) {
                String key = a.group(1).toLowerCase();
                String value = a.group(2);
                try {
                    if (key.equals("color")) spans.add(new ForegroundColorSpan(Color.parseColor(value)));
                    else spans.add(new AbsoluteSizeSpan((int) ResourceManager.getFontSize(Integer.parseInt(value))));
                } catch (IllegalArgumentException e) {
                    // a bad colour or size leaves that attribute out
                }
            }
        }
        return spans.toArray();
    }

    private static Object[] braceSpans(String attrs) {
        ArrayList<Object> spans = new ArrayList<Object>();
        for (String kv : attrs.split(";")) {
            String[] p = kv.split("=", 2);
            if (p.length < 2) continue;
            try {
                if (p[0].trim().equals("b") && Integer.parseInt(p[1].trim()) != 0) spans.add(new StyleSpan(Typeface.BOLD));
                else if (p[0].trim().equals("c")) spans.add(new ForegroundColorSpan(ResourceManager.getColor(Integer.parseInt(p[1].trim()))));
            } catch (NumberFormatException e) {
                // a bad value leaves that attribute out
            }
        }
        return spans.toArray();
    }
}
