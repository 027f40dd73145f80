/*
 * Holds the bundle keys and call-type codes that the service and RecordingProcessor share. They
 * are reached through the static Arguments.keys and Values.callTypes instances, and both sides
 * must use the same strings for process to find its file path and limit.
 */
package net.pelrelin.app;

/**
 * Bundle keys and values that CallRecordService hands to RecordingProcessor.
 */
public final class ProcessingBase {

    public static final class Arguments {
        public static final Keys keys = new Keys();
    }

    public static final class Values {
        public static final CallTypes callTypes = new CallTypes();
    }

    public static final class Keys {
        /** The file to record into. */
        public String filePath() {
            return "file_path";
        }

        /** The time limit in minutes, -1 for none. */
        public String timeLimit() {
            return "time_limit";
        }

        public String number() {
            return "number";
        }

        public String callType() {
            return "call_type";
        }
    }

    public static final class CallTypes {
        /**
         * Two separate codes for the call's direction, stored under the callType key.
         */
        public int incoming() {
            return 1;
        }

        public int outgoing() {
            return 2;
        }
    }
}
