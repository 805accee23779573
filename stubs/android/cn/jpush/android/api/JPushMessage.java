// Stand-in for JPush Android SDK (cn.jpush.android.api.JPushMessage): a plain holder of an alias/tag operation result.
package cn.jpush.android.api;

public class JPushMessage {
    public String alias;
    public int sequence;
    public int errorCode;

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
