// Stand-in for a missing native library that hides the address the app list is fetched from.
// It reveals no address: it answers "not same", the code's own reply for "nothing to load".
package safe.data.app;

public class getData {
    public String invokeMemberFuncFromNative(getData caller) {
        return "not same";
    }
}
