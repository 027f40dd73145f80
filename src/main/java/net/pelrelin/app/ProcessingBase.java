package net.pelrelin.app;

/**
 * Bundle keys and values that CallRecordService hands to RecordingProcessor.
 */
public final class ProcessingBase {

    public static final class a {
        public static final Keys f = new Keys();
    }

    public static final class b {
        public static final CallTypes c = new CallTypes();
    }

    public static final class Keys {
        /** The file to record into. */
        public String a() {
            return "file_path";
        }

        /** The time limit in minutes, -1 for none. */
        public String c() {
            return "time_limit";
        }

        public String d() {
            return "number";
        }

        public String e() {
            return "call_type";
        }
    }

    public static final class CallTypes {
        public int a() {
            return 1;
        }

        public int b() {
            return 2;
        }
    }
}
