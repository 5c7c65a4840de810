package app.account;

/**
 * The screen-open description under the name the cloud settings view uses: the same fields as
 * ScreenOpenInfo, so MainViewManager.loadScreen takes it as is.
 */
public class ScreenLoadInfo extends ScreenOpenInfo {
}
