/* Small replacement for the TextDrawable library (not served from Maven Central): a round avatar with one letter. */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class TextDrawable extends ShapeDrawable {
    public final String text;
    public final int color;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text, int color, boolean round) {
        super(round ? new OvalShape() : new RectShape());
        this.text = text;
        this.color = color;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * Only round or rectangular shapes can be built here, while the library's builder also offers
     * rounded rectangles and settings for font, border and text case.
     */
    public interface IBuilder {
        IBuilder round();

        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {
        public boolean round;

        @Override
        public IBuilder round() {
            round = true;
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, round);
        }
    }
}
