/*
 * Keeps emoji and some punctuation out of an EditText in two ways. A text watcher compares each
 * change with the text seen just before it. When two or more characters arrive at once and
 * containsEmoji finds a match, it removes them, shows a toast and moves the caret to the end.
 * After every change, setEditTextFilter installs two input filters that reject emoji-pattern input
 * and single punctuation characters.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//过滤表情键盘
public class FilterEmojiEditText extends EditText {
	public FilterEmojiEditText(Context context) {
		super(context);
		initEditText(context);
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText(context);
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initEditText(context);
	}

	/**
	 * The text as passed to beforeTextChanged, read in onTextChanged to measure how much was
	 * added.
	 */
	private CharSequence preS;
	private boolean resetText;

	private void initEditText(final Context context) {

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int preLend = preS.length();
				int afterLen = s.length();

				// Two or more characters added at once, as from an emoji's surrogate pair; e.g.
				// going from 3 to 5 chars.
				boolean emotion = afterLen > preLend
						&& (afterLen - preLend) >= 2;
				// Same length but two or more characters replaced, as when pasting over a
				// selection of equal size.
				boolean paste = preLend == afterLen && count >= 2;

				if (emotion || paste) {
					String source = null;
					if (emotion) {
						source = s.subSequence(preLend, afterLen).toString();
					} else if (paste) {
						source = s.subSequence(start, start + count)
								.toString();
					}
					if (containsEmoji(source)) {// 含有表情
						resetText = true;
						Toast.makeText(context, "不支持输入表情符号",
								Toast.LENGTH_SHORT).show();
						// 如果包含表情，则过滤
						String content = s.toString().replace(source, "");
						// replace removes every occurrence of source in the whole text, and
						// setText runs this watcher again on the shortened text.
						setText(content);
						Editable etable = getText();
						if (etable instanceof Spannable) {
							Spannable spanText = etable;
							Selection.setSelection(spanText, etable.length());
						}
					}
				} else {
					resetText = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				preS = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				setEditTextFilter(FilterEmojiEditText.this);

			}

		});

	}

	/**
	 * setFilters replaces the whole filter array, so filters set on the view elsewhere, such as a
	 * length limit from layout, no longer apply.
	 */
	public void setEditTextFilter(EditText editText) {
		if(editText==null){
			return;
		}
			InputFilter[] filters = new InputFilter[2];
			filters[0] = new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					Pattern pattern = Pattern
							.compile(
									"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\\x{1f600}-\\x{1f64f}]|[\u2702-\u27b0]|[\\x{1f680}-\\x{1f6cf}]|[\\x{1f300}-\\x{1f70f}]|[\u2600-\u26ff]",
									Pattern.UNICODE_CASE
											| Pattern.CASE_INSENSITIVE);
					Matcher emojiMatcher = pattern.matcher(source);
					// A match anywhere in the inserted chunk rejects the whole chunk, since
					// returning an empty string keeps none of it.
					if (emojiMatcher.find()) {
						return "";
					}
					return null;
				}
			};
			filters[1] = new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
										   int end, Spanned dest, int dstart, int dend) {
					Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
					Matcher m = pattern.matcher(source.toString());
					// matches needs the whole chunk to be one listed character, so a lone "!" is
					// dropped but "a!" gets through.
					if (m.matches()){
						return "";
					}
					return null;
				}
			};
			editText.setFilters(filters);
	}

	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			// Reports true when any char falls outside the ranges isEmojiCharacter accepts; e.g.
			// each half of a surrogate pair does.
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

}
