/*
 * Holds a fixed table of named int constants that callers read as static fields, with no methods.
 * Twenty-three dialog_* and notification_* fields have no initializer and are blank finals
 * assigned by the static initializer at the end; all the others carry literal values. The two
 * kinds behave differently for the classes that read them.
 */
package com.tms.sdk;

/**
 *@Class Name : ViewIds
 *
 */
public final class ViewIds {
    /**
     * Blank final: the static block must assign it exactly once, so it is not a constant variable.
     * It cannot be a switch case label, and a read from another class happens at run time and
     * first runs this class's static initializer.
     */
    public final static int notification_relativelayout_back;
    public final static int notification_textview_appName;
    /**
     * Fields set from a literal, like this one, are constant variables: the compiler copies the
     * value into reading classes, so a changed number reaches them only on recompilation, they can
     * serve as case labels, and reading them does not initialize this class.
     */
    public final static int info = 2131297076;
    public final static int dialog_progressBar;
    public final static int none = 2131297361;
    /**
     * All notification_* fields, constant or blank final, share the consecutive span 2131297410 to
     * 2131297427 in name order; this one takes the first value, with notification_imageview next
     * at 2131297411.
     */
    public final static int notification_background = 2131297410;
    public final static int uniform = 2131297957;
    public final static int notification_textview_time;
    public final static int notification_imageview_smallIcon;
    public final static int status_bar_latest_event_content = 2131297758;
    public final static int dialog_textview_content;
    public final static int time = 2131297836;
    public final static int right_side = 2131297612;
    public final static int dialog_linearlayout_dialogSubContainer;
    public final static int dialog_button_left;
    public final static int end_padder = 2131296932;
    public final static int dialog_imageView;
    public final static int list_item = 2131297199;
    public final static int submenuarrow = 2131297763;
    public final static int notification_imageview;
    public final static int chronometer = 2131296733;
    public final static int icon = 2131297056;
    public final static int line1 = 2131297180;
    public final static int line3 = 2131297182;
    public final static int text2 = 2131297794;
    public final static int src_atop = 2131297735;
    public final static int action_mode_bar = 2131296380;
    public final static int action_mode_bar_stub = 2131296381;
    public final static int image = 2131297062;
    public final static int text = 2131297793;
    public final static int action_bar_container = 2131296369;
    public final static int action_bar_root = 2131296370;
    public final static int scrollIndicatorUp = 2131297652;
    public final static int decor_content_parent = 2131296811;
    public final static int tabMode = 2131297769;
    public final static int cancel_action = 2131296648;
    public final static int right_icon = 2131297611;
    public final static int activity_chooser_view_content = 2131296385;
    /**
     * A constant (2131297422) sitting between two blank finals in value order: the static block
     * gives notification_relativelayout_close 2131297421 and notification_relativelayout_pause
     * 2131297423.
     */
    public final static int notification_relativelayout_container = 2131297422;
    public final static int expand_activities_button = 2131296946;
    public final static int parentPanel = 2131297447;
    /**
     * Blank final like the other dialog_* fields; the static block gives it 2131296861, the
     * highest dialog_* value.
     */
    public final static int dialog_webView;
    public final static int progress_horizontal = 2131297582;
    public final static int add = 2131296386;
    public final static int dialog_relativelayout_mediaContainer;
    public final static int spacer = 2131297726;
    public final static int search_close_btn = 2131297660;
    public final static int title = 2131297837;
    public final static int customPanel = 2131296804;
    /**
     * Also a constant (2131297420), between notification_relativelayout_back (2131297419) and
     * notification_relativelayout_close (2131297421).
     */
    public final static int notification_relativelayout_center = 2131297420;
    public final static int default_activity_button = 2131296812;
    public final static int blocking = 2131296467;
    public final static int wrap_content = 2131298168;
    public final static int dialog_button_right;
    public final static int progress_circular = 2131297581;
    public final static int scrollIndicatorDown = 2131297651;
    public final static int search_plate = 2131297664;
    public final static int dialog_textview_title;
    public final static int split_action_bar = 2131297731;
    public final static int topPanel = 2131297854;
    public final static int textSpacerNoTitle = 2131297797;
    public final static int scrollView = 2131297653;
    public final static int edit_query = 2131296909;
    public final static int expanded_menu = 2131296947;
    public final static int icon_group = 2131297057;
    public final static int src_in = 2131297736;
    public final static int listMode = 2131297197;
    public final static int action_bar_spinner = 2131296371;
    public final static int action_mode_close_button = 2131296382;
    public final static int action_context_bar = 2131296375;
    public final static int titleDividerNoCustom = 2131297846;
    public final static int forever = 2131296995;
    public final static int custom = 2131296803;
    public final static int submit_area = 2131297764;
    public final static int shortcut = 2131297710;
    public final static int search_edit_frame = 2131297661;
    public final static int buttonPanel = 2131296635;
    public final static int dialog_linearlayout_dialogContainer;
    public final static int search_voice_btn = 2131297666;
    public final static int search_badge = 2131297657;
    public final static int action_menu_presenter = 2131296379;
    public final static int home = 2131297052;
    public final static int multiply = 2131297352;
    public final static int search_go_btn = 2131297662;
    public final static int action_bar_title = 2131296373;
    public final static int search_bar = 2131297658;
    public final static int contentPanel = 2131296781;
    public final static int search_src_text = 2131297665;
    public final static int message = 2131297318;
    public final static int textSpacerNoButtons = 2131297796;
    public final static int action_text = 2131296383;
    public final static int actions = 2131296384;
    public final static int select_dialog_listview = 2131297678;
    public final static int search_mag_icon = 2131297663;
    public final static int up = 2131297959;
    public final static int src_over = 2131297737;
    public final static int italic = 2131297083;
    public final static int action_bar_activity_content = 2131296368;
    public final static int title_template = 2131297849;
    public final static int notification_imageview_next;
    public final static int checkbox = 2131296706;
    public final static int alertTitle = 2131296389;
    public final static int media_actions = 2131297310;
    public final static int notification_linearlayout_container = 2131297416;
    public final static int radio = 2131297592;
    public final static int dialog_relativelayout_viewContainer;
    public final static int notification_imageview_pause;
    public final static int notification_textview_description;
    public final static int action_bar_subtitle = 2131296372;
    public final static int action_container = 2131296374;
    public final static int notification_relativelayout_pause;
    public final static int search_button = 2131297659;
    public final static int action_divider = 2131296376;
    public final static int action_image = 2131296377;
    public final static int notification_main_column = 2131297417;
    public final static int notification_relativelayout_close;
    public final static int action_menu_divider = 2131296378;
    public final static int action0 = 2131296366;
    public final static int notification_imageview_expand;
    public final static int notification_textview_title;
    public final static int screen = 2131297647;
    public final static int notification_main_column_container = 2131297418;
    /**
     * The action* names rise with name order as well: action0 is 2131296366, this one 2131296367
     * and action_bar_activity_content 2131296368.
     */
    public final static int action_bar = 2131296367;
    public final static int async = 2131296417;
    public final static int normal = 2131297362;

    static {
        // Runs once at class initialization and assigns the blank finals in ascending order of
        // value. The dialog_* run goes 2131296824 to 2131296828, then jumps to 2131296851 for
        // dialog_progressBar and 2131296857 for the rest; the notification_* run skips 2131297416
        // to 2131297418, 2131297420 and 2131297422, which belong to constant fields declared
        // above.
        dialog_button_left = 2131296824;
        dialog_button_right = 2131296825;
        dialog_imageView = 2131296826;
        dialog_linearlayout_dialogContainer = 2131296827;
        dialog_linearlayout_dialogSubContainer = 2131296828;
        dialog_progressBar = 2131296851;
        dialog_relativelayout_mediaContainer = 2131296857;
        dialog_relativelayout_viewContainer = 2131296858;
        dialog_textview_content = 2131296859;
        dialog_textview_title = 2131296860;
        dialog_webView = 2131296861;
        notification_imageview = 2131297411;
        notification_imageview_expand = 2131297412;
        notification_imageview_next = 2131297413;
        notification_imageview_pause = 2131297414;
        notification_imageview_smallIcon = 2131297415;
        notification_relativelayout_back = 2131297419;
        notification_relativelayout_close = 2131297421;
        notification_relativelayout_pause = 2131297423;
        notification_textview_appName = 2131297424;
        notification_textview_description = 2131297425;
        notification_textview_time = 2131297426;
        notification_textview_title = 2131297427;
    }
}
