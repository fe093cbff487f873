package com.prirozo.conference.confctrl.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's native engine (not the product): the log of the calls that reached
 * the engine stand-in, so a run can see what the SDK handed to the engine.
 */
public final class EngineCalls {
    private static final List<Object[]> CALLS = new ArrayList<>();

    private EngineCalls() {
    }

    /** Notes one call: its name, then its arguments. */
    public static synchronized void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        CALLS.add(call);
    }

    /** The arguments of the latest call of that name, or null when there was none. */
    public static synchronized Object[] last(String name) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i)[0].equals(name)) {
                Object[] call = CALLS.get(i);
                Object[] args = new Object[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                return args;
            }
        }
        return null;
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
