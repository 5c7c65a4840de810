/*
 * Lets a control fire named events and read or write control properties by type and ID.
 */
package app.control;

public interface ControlPropertyHost {
    void fireEvent(String ownerID, String eventName, String controlName, String param);
    String getCtlProp(String objType, String objID);
    void setCtlProp(String objType, String objID, String propName);
}
