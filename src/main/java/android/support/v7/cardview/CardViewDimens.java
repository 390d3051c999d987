/*
 * Integer constants identifying the card view shadow inset, default elevation and default radius
 * dimensions.
 */
package android.support.v7.cardview;

public final class CardViewDimens
{
    public static final int cardview_compat_inset_shadow = 2131230807;
    public static final int cardview_default_elevation = 2131230808;
    public static final int cardview_default_radius = 2131230809;
}
