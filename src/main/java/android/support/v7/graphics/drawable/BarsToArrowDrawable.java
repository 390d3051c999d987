package android.support.v7.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

/**
 * Draws three bars that turn into an arrow as the progress value goes from 0 to 1. At 0 the two
 * outer bars lie flat beside the middle one. At 1 they meet at 45 degrees to form the head.
 */
public class BarsToArrowDrawable extends Drawable
{
    /**
     * Angle of the head bars at full progress, in radians.
     */
    private static final float ARROW_HEAD_ANGLE = (float)Math.toRadians(45D);
    private float arrowHeadLength;
    private float barLength;
    private float maxCutForBarSize;
    private int direction;
    private boolean verticalMirror;
    private float barGap;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private float progress;
    private final int size;
    private float arrowShaftLength;
    private boolean spin;

    public BarsToArrowDrawable(Context context)
    {
        verticalMirror = false;
        // Mode 2 is not one of the explicit cases in draw, so it takes the default branch.
        direction = 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        TypedArray typedarray = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(typedarray.getColor(R.styleable.DrawerArrowToggle_color, 0));
        // This also derives maxCutForBarSize, which draw uses, so it has to run before the first
        // draw.
        setBarThickness(typedarray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
        // Sets the spin flag. It defaults to true when the attribute is absent.
        setSpinEnabled(typedarray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setGapSize(Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
        // One pixel size serves as both the intrinsic width and the intrinsic height.
        size = typedarray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        barLength = Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
        arrowHeadLength = Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
        arrowShaftLength = typedarray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
        typedarray.recycle();
    }

    // Linear interpolation from start to end by fraction
    private static float lerp(float start, float end, float fraction)
    {
        // Example: start 2, end 10 and fraction 0.5 give 6. Fractions outside 0 to 1 extrapolate.
        return (end - start) * fraction + start;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect rect = getBounds();
        boolean mirrored;
        // Mode 0 never mirrors and mode 1 always does. Modes 3 and default depend on what
        // DrawableCompat.getLayoutDirection(this) returns, with opposite tests.
        switch (direction)
        {
        case 0:
            mirrored = false;
            break;
        case 1:
            mirrored = true;
            break;
        case 3:
            if (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR)
            {
                mirrored = true;
                break;
            }
            mirrored = false;
            break;
        default:
            if (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL)
            {
                mirrored = true;
                break;
            }
            mirrored = false;
            break;
        }
        // The diagonal of a square with side arrowHeadLength, which is arrowHeadLength times the
        // square root of 2. For example, arrowHeadLength = 10 gives about 14.14.
        float headDiagonal = (float)Math.sqrt(arrowHeadLength * arrowHeadLength * 2.0F);
        float headBarLength = lerp(barLength, headDiagonal, progress);
        float shaftLength = lerp(barLength, arrowShaftLength, progress);
        // Trims each end of the shaft by up to maxCutForBarSize as progress rises. The shaft then
        // ends inside the stroke of the head bars.
        float shaftCut = Math.round(lerp(0.0F, maxCutForBarSize, progress));
        float headAngle = lerp(0.0F, ARROW_HEAD_ANGLE, progress);
        // Turns from -180 to 0 degrees, or from 0 to 180 when mirrored, so one full progress run
        // is a half turn.
        float canvasRotation = lerp(mirrored ? 0.0F : -180.0F, mirrored ? 180.0F : 0.0F, progress);
        float headWidth = Math.round(headBarLength * Math.cos(headAngle));
        float headHeight = Math.round(headBarLength * Math.sin(headAngle));
        path.rewind();
        // At 0 the outer bars sit one gap plus one stroke width from the middle bar. At 1 they
        // start at -maxCutForBarSize, so their ends overlap at the tip.
        float barOffset = lerp(barGap + paint.getStrokeWidth(), -maxCutForBarSize, progress);
        float shaftStart = -shaftLength / 2.0F;
        path.moveTo(shaftStart + shaftCut, 0.0F);
        path.rLineTo(shaftLength - shaftCut * 2.0F, 0.0F);
        path.moveTo(shaftStart, barOffset);
        path.rLineTo(headWidth, headHeight);
        path.moveTo(shaftStart, -barOffset);
        path.rLineTo(headWidth, -headHeight);
        path.close();
        canvas.save();
        float strokeWidth = paint.getStrokeWidth();
        // Integer division snaps the free space down to an even pixel count. Example: height 48,
        // stroke 2 and gap 3 give 36 / 4 * 2 = 18, plus 6, so the center is at 24.
        float centerY = (float)((float)((int)(rect.height() - 3.0F * strokeWidth - barGap * 2.0F) / 4 * 2) + (strokeWidth * 1.5 + barGap));
        canvas.translate(rect.centerX(), centerY);
        // When spinning, the turn follows progress, and mirrored XOR verticalMirror flips its
        // direction.
        // Otherwise only the mirrored case gets a fixed half turn.
        if(spin)
        {
            canvas.rotate((mirrored ^ verticalMirror ? -1 : 1) * canvasRotation);
        } else
        if(mirrored)
            canvas.rotate(180F);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return size;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return size;
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Redraws only when the value changes. The other setters follow the same rule.
        int current = paint.getAlpha();
        if(alpha != current)
        {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void setColor(int color)
    {
        if(color != paint.getColor())
        {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter)
    {
        paint.setColorFilter(colorfilter);
        invalidateSelf();
    }

    public void setVerticalMirror(boolean flip)
    {
        if(verticalMirror != flip)
        {
            verticalMirror = flip;
            invalidateSelf();
        }
    }

    public void setGapSize(float gap)
    {
        if(gap != barGap)
        {
            barGap = gap;
            invalidateSelf();
        }
    }

    public void setProgress(float progress)
    {
        if(this.progress != progress)
        {
            this.progress = progress;
            invalidateSelf();
        }
    }

    public void setSpinEnabled(boolean spin)
    {
        if(this.spin != spin)
        {
            this.spin = spin;
            invalidateSelf();
        }
    }

    public void setBarThickness(float thickness)
    {
        if(paint.getStrokeWidth() != thickness)
        {
            paint.setStrokeWidth(thickness);
            // Half the stroke width projected at 45 degrees. For example, thickness 4 gives about
            // 1.41.
            maxCutForBarSize = (float)((thickness / 2.0F) * Math.cos(ARROW_HEAD_ANGLE));
            invalidateSelf();
        }
    }
}
