// Stand-in for androidx.activity.result.c_2, which the served androidx activity library does not
// hold: a(Object) hands back what it is given (the screens pass their last non-configuration
// instance).
package androidx.activity.result;

public class c_2 {
    public static Object a(Object instance) {
        return instance;
    }
}
