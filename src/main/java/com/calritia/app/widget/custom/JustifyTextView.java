/*
 * Draws the text itself from the TextView's Layout. Each line's spare width is shared evenly
 * between its characters, except on the last line of a paragraph, on the layout's final line, and
 * on lines with fewer than two characters. Until the first layout exists, it falls back to normal
 * drawing.
 */
package com.calritia.app.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：除段落末行外，每行把多余宽度平均分到字与字之间
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Caps the loop at the lines the layout really has, since the max-lines value can be far
		// larger.
		int lines = Math.min(layout.getLineCount(), getMaxLines());
		for (int i = 0; i < lines; i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = getCompoundPaddingTop() + layout.getLineBaseline(i);
			float x = getCompoundPaddingLeft();
			// A line that ends in a newline, or the layout's last line, counts as the end of a
			// paragraph; the newline is then stripped so it is not drawn.
			boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			if (lastOfParagraph || line.length() < 2) {
				canvas.drawText(line, x, y, paint);
				continue;
			}
			// The spare width is shared across the gaps between characters. For a 300px box and a
			// 5-character line measuring 260px, each gap gets 40/4 = 10px.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, paint);
				// Stepping by each character's own width plus the gap puts the last character's
				// right edge at the full width.
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
