/*
 * Integer constants identifying the base, default, dark and light card view styles.
 */
package android.support.v7.cardview;

public final class CardViewStyles
{
    public static final int Base_CardView = 2131296413;
    public static final int CardView = 2131296400;
    public static final int CardView_Dark = 2131296459;
    public static final int CardView_Light = 2131296460;
}
