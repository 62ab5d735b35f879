package com.bytedance.frameworks.core.thread;

/** The priorities and thread kinds of the framework's background tasks. */
public class TTPriority {

    /** How soon a task runs: a higher value goes first. */
    public enum Priority {
        LOW(0), NORMAL(1), HIGH(2), IMMEDIATE(3);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Which queue a task goes to: API calls and other work run side by side. */
    public enum ThreadType {
        DEFAULT(0), API(1);

        private final int value;

        ThreadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
