/*
 * Holds one global WebApiHolder reference, null until some code assigns it.
 */
package app.webapi;

public class WebApiHolder {
    public static WebApiHolder WEBAPI = null;
}
