package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

/**
 * Draws three bars that turn into an arrow as the progress value k_2 goes from 0 to 1. At 0 the
 * two outer bars lie flat beside the middle one. At 1 they meet at 45 degrees to form the head.
 */
public class b extends Drawable
{
    /**
     * Angle of the head bars at full progress, in radians.
     */
    private static final float b_3 = (float)Math.toRadians(45D);
    private float c;
    private float d;
    private float l;
    private int m;
    private boolean j_2;
    private float f;
    private final Paint a_3 = new Paint();
    private final Path h = new Path();
    private float k_2;
    private final int i;
    private float e;
    private boolean g;

    public b(Context context)
    {
        j_2 = false;
        // Mode 2 is not one of the explicit cases in draw, so it takes the default branch.
        m = 2;
        a_3.setStyle(android.graphics.Paint.Style.STROKE);
        a_3.setStrokeJoin(android.graphics.Paint.Join.MITER);
        a_3.setStrokeCap(android.graphics.Paint.Cap.BUTT);
        a_3.setAntiAlias(true);
        TypedArray typedarray = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        a(typedarray.getColor(R.styleable.DrawerArrowToggle_color, 0));
        // This also derives l, which draw uses, so it has to run before the first draw.
        b(typedarray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
        // Sets the spin flag g. It defaults to true when the attribute is absent.
        a(typedarray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        c(Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
        // One pixel size serves as both the intrinsic width and the intrinsic height.
        i = typedarray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        d = Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
        c = Math.round(typedarray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
        e = typedarray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
        typedarray.recycle();
    }

    // Linear interpolation from start to end by fraction
    private static float a(float start, float end, float fraction)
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
        switch (m)
        {
        case 0:
            mirrored = false;
            break;
        case 1:
            mirrored = true;
            break;
        case 3:
            if (DrawableCompat.getLayoutDirection(this) == 0)
            {
                mirrored = true;
                break;
            }
            mirrored = false;
            break;
        default:
            if (DrawableCompat.getLayoutDirection(this) == 1)
            {
                mirrored = true;
                break;
            }
            mirrored = false;
            break;
        }
        // The diagonal of a square with side c, which is c times the square root of 2. For
        // example, c = 10 gives about 14.14.
        float headDiagonal = (float)Math.sqrt(c * c * 2.0F);
        float headBarLength = a(d, headDiagonal, k_2);
        float shaftLength = a(d, e, k_2);
        // Trims each end of the shaft by up to l as progress rises. The shaft then ends inside the
        // stroke of the head bars.
        float shaftCut = Math.round(a(0.0F, l, k_2));
        float headAngle = a(0.0F, b_3, k_2);
        // Turns from -180 to 0 degrees, or from 0 to 180 when mirrored, so one full progress run
        // is a half turn.
        float canvasRotation = a(mirrored ? 0.0F : -180.0F, mirrored ? 180.0F : 0.0F, k_2);
        float headWidth = Math.round(headBarLength * Math.cos(headAngle));
        float headHeight = Math.round(headBarLength * Math.sin(headAngle));
        h.rewind();
        // At 0 the outer bars sit one gap plus one stroke width from the middle bar. At 1 they
        // start at -l, so their ends overlap at the tip.
        float barOffset = a(f + a_3.getStrokeWidth(), -l, k_2);
        float shaftStart = -shaftLength / 2.0F;
        h.moveTo(shaftStart + shaftCut, 0.0F);
        h.rLineTo(shaftLength - shaftCut * 2.0F, 0.0F);
        h.moveTo(shaftStart, barOffset);
        h.rLineTo(headWidth, headHeight);
        h.moveTo(shaftStart, -barOffset);
        h.rLineTo(headWidth, -headHeight);
        h.close();
        canvas.save();
        float strokeWidth = a_3.getStrokeWidth();
        // Integer division snaps the free space down to an even pixel count. Example: height 48,
        // stroke 2 and gap 3 give 36 / 4 * 2 = 18, plus 6, so the center is at 24.
        float centerY = (float)((float)((int)(rect.height() - 3.0F * strokeWidth - f * 2.0F) / 4 * 2) + (strokeWidth * 1.5 + f));
        canvas.translate(rect.centerX(), centerY);
        // When spinning, the turn follows progress, and mirrored XOR j_2 flips its direction.
        // Otherwise only the mirrored case gets a fixed half turn.
        if(g)
        {
            canvas.rotate((mirrored ^ j_2 ? -1 : 1) * canvasRotation);
        } else
        if(mirrored)
            canvas.rotate(180F);
        canvas.drawPath(h, a_3);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return i;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return i;
    }

    @Override
    public int getOpacity()
    {
        return -3;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Redraws only when the value changes. The other setters follow the same rule.
        int current = a_3.getAlpha();
        if(alpha != current)
        {
            a_3.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void a(int color)
    {
        if(color != a_3.getColor())
        {
            a_3.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter)
    {
        a_3.setColorFilter(colorfilter);
        invalidateSelf();
    }

    public void b(boolean flip)
    {
        if(j_2 != flip)
        {
            j_2 = flip;
            invalidateSelf();
        }
        return;
    }

    public void c(float gap)
    {
        if(gap != f)
        {
            f = gap;
            invalidateSelf();
        }
    }

    public void d(float progress)
    {
        if(k_2 != progress)
        {
            k_2 = progress;
            invalidateSelf();
        }
        return;
    }

    public void a(boolean spin)
    {
        if(g != spin)
        {
            g = spin;
            invalidateSelf();
        }
    }

    public void b(float thickness)
    {
        if(a_3.getStrokeWidth() != thickness)
        {
            a_3.setStrokeWidth(thickness);
            // Half the stroke width projected at 45 degrees. For example, thickness 4 gives about
            // 1.41.
            l = (float)((double)(thickness / 2.0F) * Math.cos(b_3));
            invalidateSelf();
        }
    }
}
