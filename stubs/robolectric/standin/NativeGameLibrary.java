// Stand-in for the game's native library (libDiscDrivin2_android.so), the game engine, which is not
// part of this project. With com.rendaza instrumented (robolectric.properties) the library's load is
// a no-op, and these shadows receive the `native` calls of RacersActivity and IAPStoreManager: each
// is recorded with its arguments, in order, for tests to read, and printed as one line.
// hasDataConsent() answers -1 (not known) unless a test sets another answer. As the shadow of an
// activity it extends ShadowNativeActivity.
package standin;

import com.rendaza.DiscDrivin2.RacersActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(RacersActivity.class)
public class NativeGameLibrary extends ShadowNativeActivity {
    public static final List<Call> calls = new ArrayList<Call>();
    public static int dataConsent = -1;

    public static class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            StringBuilder line = new StringBuilder(name).append('(');
            for (int i = 0; i < args.size(); i++) {
                Object arg = args.get(i);
                line.append(i > 0 ? ", " : "").append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
            }
            return line.append(')').toString().replace("\n", "\\n");
        }
    }

    static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("native: " + call);
    }

    /** The calls of that name so far, oldest first. */
    public static synchronized List<Call> callsTo(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    @Implementation
    public void adNotifyResult(boolean result_success) {
        record("adNotifyResult", result_success);
    }

    @Implementation
    public void leaderboardScoresReceived(String leaderboard, String[] usernames) {
        record("leaderboardScoresReceived", leaderboard, usernames);
    }

    @Implementation
    public void forceFullServerRaceListUpdate() {
        record("forceFullServerRaceListUpdate");
    }

    @Implementation
    public void videoAdNotifyResult(boolean result_success) {
        record("videoAdNotifyResult", result_success);
    }

    @Implementation
    public void triggerRenderFrame(float time_delta) {
        record("triggerRenderFrame", time_delta);
    }

    @Implementation
    public void pushDeviceTokenChanged(String push_device_token) {
        record("pushDeviceTokenChanged", push_device_token);
    }

    @Implementation
    public void safeZoneChanged(int left, int right, int top, int bottom) {
        record("safeZoneChanged", left, right, top, bottom);
    }

    @Implementation
    public void handleKeyboardInput(String unicode_str) {
        record("handleKeyboardInput", unicode_str);
    }

    @Implementation
    public void gameServicesSignInChanged() {
        record("gameServicesSignInChanged");
    }

    @Implementation
    public int hasDataConsent() {
        record("hasDataConsent");
        return dataConsent;
    }

    // IAPStoreManager's native callbacks, into the same record
    @Implements(className = "com.rendaza.DiscDrivin2.IAPStoreManager")
    public static class Store {
        @Implementation
        public void storeProductInfoReceived(boolean success, String[] productMap) {
            record("storeProductInfoReceived", success, productMap);
        }

        @Implementation
        public void storePurchaseComplete(boolean success, boolean wasCancelled, String productID) {
            record("storePurchaseComplete", success, wasCancelled, productID);
        }
    }
}
