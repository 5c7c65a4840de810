/*
 * Declares named int constants, one for each drawable-style resource name, with no methods or
 * state. Each is public static final with a constant initializer, so callers compile the value
 * into their own code. Changing a number here therefore has no effect on code that was not
 * recompiled against it.
 */
package app.resources2;

public final class Drawable2 {
	public static final int common_full_open_on_phone=0x7f080304;
	/**
	 * Sign-in button icon variants for the dark, disabled and light states, in focused, normal and
	 * background forms, numbered consecutively.
	 */
	public static final int common_google_signin_btn_icon_dark=0x7f080305;
	public static final int common_google_signin_btn_icon_dark_focused=0x7f080306;
	public static final int common_google_signin_btn_icon_dark_normal=0x7f080307;
	public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080308;
	public static final int common_google_signin_btn_icon_disabled=0x7f080309;
	public static final int common_google_signin_btn_icon_light=0x7f08030a;
	public static final int common_google_signin_btn_icon_light_focused=0x7f08030b;
	public static final int common_google_signin_btn_icon_light_normal=0x7f08030c;
	public static final int common_google_signin_btn_icon_light_normal_background=0x7f08030d;
	/**
	 * Text variants of the same button follow in the same order and continue the sequence from the
	 * icon set.
	 */
	public static final int common_google_signin_btn_text_dark=0x7f08030e;
	public static final int common_google_signin_btn_text_dark_focused=0x7f08030f;
	public static final int common_google_signin_btn_text_dark_normal=0x7f080310;
	public static final int common_google_signin_btn_text_dark_normal_background=0x7f080311;
	public static final int common_google_signin_btn_text_disabled=0x7f080312;
	public static final int common_google_signin_btn_text_light=0x7f080313;
	public static final int common_google_signin_btn_text_light_focused=0x7f080314;
	public static final int common_google_signin_btn_text_light_normal=0x7f080315;
	public static final int common_google_signin_btn_text_light_normal_background=0x7f080316;
	/**
	 * The values jump here, so the constants are not one unbroken run and none can be derived from
	 * another by an offset.
	 */
	public static final int googleg_disabled_color_18=0x7f08042d;
	public static final int googleg_standard_color_18=0x7f08042e;
	public static final int library_btn_navermap_bg=0x7f08057e;
	public static final int library_btn_navermap_bg_pressed=0x7f08057f;
	public static final int library_naver_logo=0x7f080580;
	public static final int mapbg_blank=0x7f080609;
	/**
	 * Notification-related names run consecutively from 0x7f080776 to 0x7f080781.
	 */
	public static final int notification_action_background=0x7f080776;
	public static final int notification_bg=0x7f080777;
	public static final int notification_bg_low=0x7f080778;
	public static final int notification_bg_low_normal=0x7f080779;
	public static final int notification_bg_low_pressed=0x7f08077a;
	public static final int notification_bg_normal=0x7f08077b;
	public static final int notification_bg_normal_pressed=0x7f08077c;
	public static final int notification_icon_background=0x7f08077d;
	public static final int notification_template_icon_bg=0x7f08077e;
	public static final int notification_template_icon_low_bg=0x7f08077f;
	public static final int notification_tile_bg=0x7f080780;
	public static final int notify_panel_notification_icon_bg=0x7f080781;
	/**
	 * Highest value in the list; the declarations are ordered by ascending value.
	 */
	public static final int selector_btn_navermap_bg=0x7f080857;
}
