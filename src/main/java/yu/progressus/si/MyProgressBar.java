/*
 * Draws the bar as usual and then paints one text line centred over it; setText and setTextColor
 * change the text or paint and call invalidate so the next onDraw repaints. setText and onDraw are
 * synchronized on the bar, so the text is never swapped during a draw.
 */
package yu.progressus.si;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws a line of text centred over itself.
 */
public class MyProgressBar extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// x is half the spare width; y is the baseline, set half the text height below the middle,
		// so a bar 20 high with text 10 high gets baseline 15.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2, (getHeight() + bounds.height()) / 2, textPaint);
	}
}
