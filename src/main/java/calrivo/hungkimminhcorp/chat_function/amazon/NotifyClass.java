/*
 * Plain value holder carried whole inside an intent extra, which is why it implements
 * Serializable. Its fields are read through getters, except Date and Message, which only have
 * setters.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import java.io.Serializable;

/**
 * What a push message points at, passed to the screens under the extra "NOTIFY_CLASS": the hub
 * to open (HubCode), then a target in it (TargetType 3 a menu, 4 a book, with its id in Target).
 */
public class NotifyClass implements Serializable {
    private String HubCode;
    private String Target;
    /**
     * Defaults to 0 when never set, which matches neither target type described above.
     */
    private int TargetType;
    /**
     * Kept as text exactly as given; nothing here parses it.
     */
    private String Date;
    private String Message;

    public String getHubCode() {
        return HubCode;
    }

    public void setHubCode(String hubCode) {
        HubCode = hubCode;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public int getTargetType() {
        return TargetType;
    }

    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
