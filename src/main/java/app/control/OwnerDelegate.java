/*
 * Lets a control report value changes and events to its owner and read the owner's index.
 */
package app.control;

public interface OwnerDelegate {
    void changeValue(String controlName, String clsName);
    void fireEvent(String triggerUniqueID, String param, String param1, String triggerName);
    int getIndex();
}
