/*
 * A TextView that shows a text with every occurrence of one substring in a given foreground
 * colour.
 */
package com.norrilia.sendtask.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以给指定文字单独设置颜色的TextView
 */
public class MyTextView extends TextView {
	public MyTextView(Context context) {
		super(context);
	}
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	//把text中出现的每一处specifiedTexts设置为color颜色
	public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Each search resumes right after the previous match, so matches never overlap. For "aaa"
		// with "aa", only the first two letters are coloured and the third stays plain.
		int start = text.indexOf(specifiedTexts);
		while (start != -1) {
			// Each match gets its own span object. EXCLUSIVE_EXCLUSIVE means text later inserted
			// at either edge is not coloured.
			builder.setSpan(new ForegroundColorSpan(color), start, start + specifiedTexts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = text.indexOf(specifiedTexts, start + specifiedTexts.length());
		}
		setText(builder);
	}
}
