/*
 * Holds one backend reply in two stages. First the envelope string of whichever call was made,
 * then the error code, message and data read out of that string. For a given reply only the result
 * field of the call that ran is filled, and the rest stay null.
 */
package calrivo.hungkimminhcorp.lib_retrofix;

/**
 * A backend reply. Retrofit fills one of the <Name>Result strings from the reply envelope
 * {"<Name>Result": "<json text>"}; WebServicesRetrofix.parse reads that text into ErrorCode,
 * ErrorMessage and Data.
 */
public class ReturnResult {

    /**
     * Each of these is filled only when the reply key has exactly this name, so renaming a field
     * leaves it null.
     */
    private String GetAppFeatureListResult;
    private String GetAppInfoResult;
    private String GetBookByBookSetResult;
    private String GetBookInfoResult;
    private String GetBookPageResult;

    /**
     * These three are set by the parsing step rather than by the envelope. ErrorCode therefore
     * reads 0 until that step has run.
     */
    private int ErrorCode;
    private String ErrorMessage;
    private Object Data;

    public String getGetAppFeatureListResult() {
        return GetAppFeatureListResult;
    }

    public String getGetAppInfoResult() {
        return GetAppInfoResult;
    }

    public String getGetBookByBookSetResult() {
        return GetBookByBookSetResult;
    }

    public String getGetBookInfoResult() {
        return GetBookInfoResult;
    }

    public String getGetBookPageResult() {
        return GetBookPageResult;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
