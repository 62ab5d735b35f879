/*
 * Defines a set of protobuf-nano message classes, nested in one interface, that carry task data: a
 * pop-up payload of counts, text and progress, a list of task identifiers, a task definition
 * paired with one user's progress on it, that progress with its sub-steps, and a pair of card and
 * unfinished-task counters. TaskListStruct holds TaskID entries, UserFullTaskStruct holds one
 * TaskStruct and one UserTaskStruct, and UserTaskStruct holds a SubTaskStruct array. Every class
 * follows the same cycle: the constructor calls clear() to set defaults, writeTo emits only fields
 * that differ from those defaults, computeSerializedSize counts exactly the same fields, and
 * mergeFrom reads tagged fields until the stream reports tag 0. The static parseFrom helpers build
 * a fresh instance and merge into it, so callers never see leftover state.
 */
package com.alvabex.feature.fantasy.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace; every message type is a static nested class, so callers refer to
 * them as ResurrectionTask.PopUpInfo and so on.
 */
public interface ResurrectionTask
{
    /**
     * Pop-up payload with sixteen fields: integer and long counters for the previous, next and
     * current positions, eight display strings, a finished flag and a float progress value. Field
     * numbers 1 to 16 follow the order written in writeTo, not the order the fields are declared
     * in.
     */
    public static final class PopUpInfo extends MessageNano
    {
        /**
         * Shared zero-length array, created at most once; volatile so the unsynchronized first
         * check in emptyArray sees a fully published array from another thread.
         */
        private static volatile PopUpInfo[] _emptyArray;
        public String bottomDocument;
        public long currentCount;
        public boolean finished;
        public String label;
        public long lastCount;
        public int lastLifeNum;
        public String leftCardNumDocument;
        public long nextCount;
        public int nextLifeNum;
        public String nextTaskDocument;
        public String nextTaskNumDocument;
        public float percent;
        public String subLabel;
        public String taskDocument;
        public String taskFinishedDocument;
        public int taskId;

        /**
         * Double-checked lazy initialisation: the outer null test avoids taking the shared library
         * lock on every call, and the inner test stops two threads that both saw null from each
         * creating an array.
         */
        public static PopUpInfo[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new PopUpInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Goes through clear() so a new instance and a reused one start from identical defaults;
         * the string fields must be non-null before writeTo, since it calls equals on them.
         */
        public PopUpInfo()
        {
            clear();
        }

        /**
         * Returns this so a caller can reset and reuse an instance in one expression before
         * merging new bytes into it.
         */
        public PopUpInfo clear()
        {
            this.taskId = 0;
            this.lastLifeNum = 0;
            this.lastCount = 0L;
            this.nextLifeNum = 0;
            this.nextCount = 0L;
            this.currentCount = 0L;
            this.label = "";
            this.subLabel = "";
            this.taskDocument = "";
            this.leftCardNumDocument = "";
            this.taskFinishedDocument = "";
            this.nextTaskNumDocument = "";
            this.nextTaskDocument = "";
            this.bottomDocument = "";
            this.finished = false;
            this.percent = 0.0F;
            // Minus one marks the size cached by MessageNano as not computed, so the next size
            // query recomputes it against the reset fields instead of returning a stale value.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Only non-default values reach the wire, so a reader cannot tell an explicit zero or
         * empty string from an absent field; both come back as the clear() default.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // A varint field: taskId 150 is written as tag byte 8 and then two value bytes, three
            // bytes in all; a negative int32 is sign-extended and takes ten value bytes.
            if (this.taskId != 0) {
                output.writeInt32(1, this.taskId);
            }
            if (this.lastLifeNum != 0) {
                output.writeInt32(2, this.lastLifeNum);
            }
            if (this.lastCount != 0L) {
                output.writeInt64(3, this.lastCount);
            }
            if (this.nextLifeNum != 0) {
                output.writeInt32(4, this.nextLifeNum);
            }
            if (this.nextCount != 0L) {
                output.writeInt64(5, this.nextCount);
            }
            if (this.currentCount != 0L) {
                output.writeInt64(6, this.currentCount);
            }
            // The empty string is the default set by clear(), so an empty label costs no bytes and
            // reads back as empty.
            if (!this.label.equals("")) {
                output.writeString(7, this.label);
            }
            if (!this.subLabel.equals("")) {
                output.writeString(8, this.subLabel);
            }
            if (!this.taskDocument.equals("")) {
                output.writeString(9, this.taskDocument);
            }
            if (!this.leftCardNumDocument.equals("")) {
                output.writeString(10, this.leftCardNumDocument);
            }
            if (!this.taskFinishedDocument.equals("")) {
                output.writeString(11, this.taskFinishedDocument);
            }
            if (!this.nextTaskNumDocument.equals("")) {
                output.writeString(12, this.nextTaskNumDocument);
            }
            if (!this.nextTaskDocument.equals("")) {
                output.writeString(13, this.nextTaskDocument);
            }
            if (!this.bottomDocument.equals("")) {
                output.writeString(14, this.bottomDocument);
            }
            if (this.finished) {
                output.writeBool(15, this.finished);
            }
            // Comparing raw bits rather than with != means negative zero, whose bits differ from
            // 0.0F, is still written, and NaN is written too; only positive zero is skipped.
            if (Float.floatToIntBits(this.percent) != Float.floatToIntBits(0.0F)) {
                output.writeFloat(16, this.percent);
            }
            // Lets the base class append anything it tracks after the declared fields; the base
            // size is likewise added first in computeSerializedSize so both stay in step.
            super.writeTo(output);
        }

        /**
         * Must test the same conditions as writeTo field for field; if the two disagree, the
         * length prefix written for this message inside a parent would not match the bytes that
         * follow. Example: percent set and nothing else gives two tag bytes for field 16 plus four
         * float bytes, six bytes.
         */
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.taskId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.taskId);
            }
            if (this.lastLifeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.lastLifeNum);
            }
            if (this.lastCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.lastCount);
            }
            if (this.nextLifeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.nextLifeNum);
            }
            if (this.nextCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.nextCount);
            }
            if (this.currentCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.currentCount);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.label);
            }
            if (!this.subLabel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.subLabel);
            }
            if (!this.taskDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.taskDocument);
            }
            if (!this.leftCardNumDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.leftCardNumDocument);
            }
            if (!this.taskFinishedDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.taskFinishedDocument);
            }
            if (!this.nextTaskNumDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.nextTaskNumDocument);
            }
            if (!this.nextTaskDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.nextTaskDocument);
            }
            if (!this.bottomDocument.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.bottomDocument);
            }
            if (this.finished) {
                size += CodedOutputByteBufferNano.computeBoolSize(15, this.finished);
            }
            if (Float.floatToIntBits(this.percent) != Float.floatToIntBits(0.0F)) {
                size += CodedOutputByteBufferNano.computeFloatSize(16, this.percent);
            }
            return size;
        }

        /**
         * Merges rather than replaces: fields absent from the input keep their current values, and
         * a field seen twice ends with the last value read.
         */
        public PopUpInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                // Each tag is the field number shifted left three bits, ORed with the wire type;
                // readTag yields 0 at end of input, which the zero case turns into a return.
                int tag = input.readTag();
                switch (tag)
                {
                    // Skips a field this class does not know; when the skip helper returns false,
                    // control falls through into the zero case and parsing stops with the fields
                    // read so far.
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0, a varint; the cases from 16 to 48 follow
                    // the same pattern for fields 2 to 6.
                    case 8:
                        this.taskId = input.readInt32();
                        break;
                    case 16:
                        this.lastLifeNum = input.readInt32();
                        break;
                    case 24:
                        this.lastCount = input.readInt64();
                        break;
                    case 32:
                        this.nextLifeNum = input.readInt32();
                        break;
                    case 40:
                        this.nextCount = input.readInt64();
                        break;
                    case 48:
                        this.currentCount = input.readInt64();
                        break;
                    // Tag 58 is field 7 with wire type 2, length-delimited: 7 shifted left three
                    // is 56, plus 2. Each further string field adds 8, up to 114 for field 14.
                    case 58:
                        this.label = input.readString();
                        break;
                    case 66:
                        this.subLabel = input.readString();
                        break;
                    case 74:
                        this.taskDocument = input.readString();
                        break;
                    case 82:
                        this.leftCardNumDocument = input.readString();
                        break;
                    case 90:
                        this.taskFinishedDocument = input.readString();
                        break;
                    case 98:
                        this.nextTaskNumDocument = input.readString();
                        break;
                    case 106:
                        this.nextTaskDocument = input.readString();
                        break;
                    case 114:
                        this.bottomDocument = input.readString();
                        break;
                    case 120:
                        this.finished = input.readBool();
                        break;
                    // Tag 133 is field 16 with wire type 5, a four-byte fixed32: 16 times 8 is
                    // 128, plus 5. As the last case it needs no break.
                    case 133:
                        this.percent = input.readFloat();
                    }
            }
        }

        /**
         * Merges the whole array into a fresh instance; malformed input surfaces as
         * InvalidProtocolBufferNanoException rather than a bare IOException.
         */
        public static PopUpInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PopUpInfo(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an unparseable tag, so it suits
         * a stream that holds just this one message.
         */
        public static PopUpInfo parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new PopUpInfo().mergeFrom(input);
        }
    }

    /**
     * Wraps a repeated field 1 of TaskID messages; the order of entries on the wire is preserved
     * in the array.
     */
    public static final class TaskListStruct extends MessageNano
    {
        private static volatile TaskListStruct[] _emptyArray;
        public ResurrectionTask.TaskID[] taskList;

        public static TaskListStruct[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new TaskListStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TaskListStruct()
        {
            clear();
        }

        public TaskListStruct clear()
        {
            // Uses the shared empty array so the field is never null after clear(); writeTo still
            // tests for null because the field is public and may be reassigned.
            this.taskList = ResurrectionTask.TaskID.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Each non-null element is written as its own field-1 record with a length prefix;
            // null slots are skipped without shifting the others, so the count read back can be
            // smaller than the array length.
            if ((this.taskList != null) && (this.taskList.length > 0))
            {
                int i = 0;
                while (i < this.taskList.length)
                {
                    ResurrectionTask.TaskID item = this.taskList[i];
                    // Writing a null element would fail inside the library, hence the skip here
                    // and the matching skip in computeSerializedSize.
                    if (item != null) {
                        output.writeMessage(1, item);
                    }
                    i += 1;
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if ((this.taskList != null) && (this.taskList.length > 0))
            {
                int i = 0;
                while (i < this.taskList.length)
                {
                    ResurrectionTask.TaskID item = this.taskList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                    }
                    i += 1;
                }
            }
            return size;
        }

        /**
         * Repeated entries are appended to any array already present, so merging two encodings
         * concatenates their task lists instead of replacing the first.
         */
        public TaskListStruct mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited, which is how each embedded TaskID is
                    // framed.
                    case 10:
                    {
                        // Counts how many field-1 records follow in an unbroken run, including the
                        // one whose tag was just read, so the array can be sized once for the
                        // whole run.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Start index is the count of existing entries; new entries are written
                        // after them. Example: 2 existing entries and a run of 3 gives a 5-slot
                        // array, the loop fills slots 2 and 3, and the final read fills slot 4.
                        int index = this.taskList == null ? 0 : this.taskList.length;
                        // Records of this field that are interleaved with other fields form
                        // separate runs; each run grows the array again by the same
                        // copy-and-append step.
                        ResurrectionTask.TaskID[] newTaskList = new ResurrectionTask.TaskID[length + index];
                        if (index != 0) {
                            System.arraycopy(this.taskList, 0, newTaskList, 0, index);
                        }
                        // every element but the last is followed by the tag of the next one
                        while (index < newTaskList.length - 1)
                        {
                            newTaskList[index] = new ResurrectionTask.TaskID();
                            input.readMessage(newTaskList[index]);
                            input.readTag();
                            index += 1;
                        }
                        // The last element of the run is read without consuming a following tag,
                        // because the outer loop's readTag must see the next field's tag itself.
                        newTaskList[index] = new ResurrectionTask.TaskID();
                        input.readMessage(newTaskList[index]);
                        // Replaces the reference only after every element has been read, so a read
                        // that throws part-way leaves the previous array in place.
                        this.taskList = newTaskList;
                        break;
                    }
                    }
            }
        }

        public static TaskListStruct parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TaskListStruct(), data);
        }

        public static TaskListStruct parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new TaskListStruct().mergeFrom(input);
        }
    }

    /**
     * Pairs a task definition (field 1) with one user's progress on it (field 2); either part may
     * be null and is then left off the wire.
     */
    public static final class UserFullTaskStruct extends MessageNano
    {
        private static volatile UserFullTaskStruct[] _emptyArray;
        public ResurrectionTask.UserTaskStruct state;
        public ResurrectionTask.TaskStruct task;

        public static UserFullTaskStruct[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new UserFullTaskStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UserFullTaskStruct()
        {
            clear();
        }

        public UserFullTaskStruct clear()
        {
            // Nested messages default to null rather than to empty instances, so an absent part
            // reads back as null and callers must check before use.
            this.task = null;
            this.state = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // A null part contributes nothing; an empty but non-null part is still written as a
            // tag and a zero length prefix.
            if (this.task != null) {
                output.writeMessage(1, this.task);
            }
            if (this.state != null) {
                output.writeMessage(2, this.state);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.task != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.task);
            }
            if (this.state != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.state);
            }
            return size;
        }

        /**
         * A nested message that appears more than once is merged into the same instance, so later
         * occurrences only override the fields they carry.
         */
        public UserFullTaskStruct mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 10:
                        // Creates the holder only on first sight; if task is already set, for
                        // example by an earlier merge, the incoming bytes are merged into it
                        // rather than replacing it.
                        if (this.task == null) {
                            this.task = new ResurrectionTask.TaskStruct();
                        }
                        input.readMessage(this.task);
                        break;
                    // Tag 18 is field 2, length-delimited; as the last case it ends the switch
                    // without a break.
                    case 18:
                        if (this.state == null) {
                            this.state = new ResurrectionTask.UserTaskStruct();
                        }
                        input.readMessage(this.state);
                }
            }
        }

        public static UserFullTaskStruct parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new UserFullTaskStruct(), data);
        }

        public static UserFullTaskStruct parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new UserFullTaskStruct().mergeFrom(input);
        }
    }

    /**
     * One user's progress on a task: identifiers, a label, step and count values, two restricted
     * integer codes and a repeated list of sub-steps. Here taskId is a 64-bit field written as
     * int64, unlike the int32 taskId of TaskStruct and PopUpInfo.
     */
    public static final class UserTaskStruct extends MessageNano
    {
        private static volatile UserTaskStruct[] _emptyArray;
        public int currentStep;
        public String label;
        public int lifeNum;
        public int status;
        public ResurrectionTask.SubTaskStruct[] subTasks;
        public long taskId;
        public long totalCount;
        public int type;
        public long userId;

        public static UserTaskStruct[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new UserTaskStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UserTaskStruct()
        {
            clear();
        }

        public UserTaskStruct clear()
        {
            this.userId = 0L;
            this.taskId = 0L;
            this.label = "";
            this.currentStep = 0;
            this.lifeNum = 0;
            this.status = 0;
            this.type = 0;
            // The shared empty array keeps subTasks non-null after clear(); mergeFrom appends to
            // whatever array is present.
            this.subTasks = ResurrectionTask.SubTaskStruct.emptyArray();
            this.totalCount = 0L;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (this.userId != 0L) {
                output.writeInt64(1, this.userId);
            }
            if (this.taskId != 0L) {
                output.writeInt64(2, this.taskId);
            }
            if (!this.label.equals("")) {
                output.writeString(3, this.label);
            }
            if (this.currentStep != 0) {
                output.writeInt32(4, this.currentStep);
            }
            if (this.lifeNum != 0) {
                output.writeInt32(5, this.lifeNum);
            }
            if (this.status != 0) {
                output.writeInt32(6, this.status);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            // Sub-steps are written between field 7 and field 9, each as its own field-8 record;
            // the reader accepts them in any position because it dispatches on tags.
            if ((this.subTasks != null) && (this.subTasks.length > 0)) {
                for (int i = 0; i < this.subTasks.length; i++)
                {
                    ResurrectionTask.SubTaskStruct subTask = this.subTasks[i];
                    if (subTask != null) {
                        output.writeMessage(8, subTask);
                    }
                }
            }
            if (this.totalCount != 0L) {
                output.writeInt64(9, this.totalCount);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.userId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
            }
            if (this.taskId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.taskId);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
            }
            if (this.currentStep != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.currentStep);
            }
            if (this.lifeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.lifeNum);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.status);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.type);
            }
            if ((this.subTasks != null) && (this.subTasks.length > 0)) {
                for (int i = 0; i < this.subTasks.length; i++)
                {
                    ResurrectionTask.SubTaskStruct subTask = this.subTasks[i];
                    if (subTask != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, subTask);
                    }
                }
            }
            if (this.totalCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.totalCount);
            }
            return size;
        }

        /**
         * Reads status and type through value filters; every other field is stored as read.
         */
        public UserTaskStruct mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                // Shared scratch for the two filtered fields so each read value can be checked
                // before it is stored.
                int value;
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 8:
                        this.userId = input.readInt64();
                        break;
                    case 16:
                        this.taskId = input.readInt64();
                        break;
                    case 26:
                        this.label = input.readString();
                        break;
                    case 32:
                        this.currentStep = input.readInt32();
                        break;
                    case 40:
                        this.lifeNum = input.readInt32();
                        break;
                    case 48:
                        // Field 6 only accepts the codes 0 to 5; any other value is read and
                        // dropped, leaving status as it was before this record, not reset to 0.
                        value = input.readInt32();
                        switch (value)
                        {
                            default:
                                break;
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.status = value;
                                break;
                        }
                        break;
                    // Field 7 accepts only 0, 1 and 2; an out-of-range value such as 7 is consumed
                    // from the stream so parsing continues, but type keeps its previous value.
                    case 56:
                        value = input.readInt32();
                        switch (value)
                        {
                            default:
                                break;
                            case 0:
                            case 1:
                            case 2:
                                this.type = value;
                                break;
                        }
                        break;
                    // Tag 66 is field 8, length-delimited; the run is appended to existing
                    // sub-steps exactly as TaskListStruct appends its entries.
                    case 66:
                    {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int index = this.subTasks == null ? 0 : this.subTasks.length;
                        ResurrectionTask.SubTaskStruct[] newSubTasks = new ResurrectionTask.SubTaskStruct[length + index];
                        if (index != 0) {
                            System.arraycopy(this.subTasks, 0, newSubTasks, 0, index);
                        }
                        // every element but the last is followed by the tag of the next one
                        while (index < newSubTasks.length - 1)
                        {
                            newSubTasks[index] = new ResurrectionTask.SubTaskStruct();
                            input.readMessage(newSubTasks[index]);
                            input.readTag();
                            index += 1;
                        }
                        newSubTasks[index] = new ResurrectionTask.SubTaskStruct();
                        input.readMessage(newSubTasks[index]);
                        this.subTasks = newSubTasks;
                        break;
                    }
                    // Tag 72 is field 9, a varint; writeTo emits this field last, after all
                    // sub-step records.
                    case 72:
                        this.totalCount = input.readInt64();
                    }
            }
        }

        public static UserTaskStruct parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new UserTaskStruct(), data);
        }

        public static UserTaskStruct parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new UserTaskStruct().mergeFrom(input);
        }
    }

    /**
     * One sub-step of a user task: a label, a restricted status code, two life counters and a
     * required count, as fields 1 to 5.
     */
    public static final class SubTaskStruct extends MessageNano
    {
        private static volatile SubTaskStruct[] _emptyArray;
        public String label;
        public int lifeNum;
        public long requiredCount;
        public int status;
        public int totalLifeNum;

        public static SubTaskStruct[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new SubTaskStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SubTaskStruct()
        {
            clear();
        }

        public SubTaskStruct clear()
        {
            this.label = "";
            this.status = 0;
            this.lifeNum = 0;
            this.requiredCount = 0L;
            this.totalLifeNum = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!this.label.equals("")) {
                output.writeString(1, this.label);
            }
            if (this.status != 0) {
                output.writeInt32(2, this.status);
            }
            if (this.lifeNum != 0) {
                output.writeInt32(3, this.lifeNum);
            }
            if (this.requiredCount != 0L) {
                output.writeInt64(4, this.requiredCount);
            }
            if (this.totalLifeNum != 0) {
                output.writeInt32(5, this.totalLifeNum);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
            }
            if (this.lifeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.lifeNum);
            }
            if (this.requiredCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.requiredCount);
            }
            if (this.totalLifeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.totalLifeNum);
            }
            return size;
        }

        /**
         * Like UserTaskStruct, this filters the status code and stores the other fields unchecked.
         */
        public SubTaskStruct mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                int value;
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 10:
                        this.label = input.readString();
                        break;
                    // Status values outside 0 to 5 are discarded after being read, so a status
                    // written as 9 reads back as whatever the field held before, 0 on a fresh
                    // instance.
                    case 16:
                        value = input.readInt32();
                        switch (value)
                        {
                            default:
                                break;
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.status = value;
                                break;
                        }
                        break;
                    case 24:
                        this.lifeNum = input.readInt32();
                        break;
                    case 32:
                        this.requiredCount = input.readInt64();
                        break;
                    // Tag 40 is field 5, a varint; as the last case it needs no break.
                    case 40:
                        this.totalLifeNum = input.readInt32();
                    }
            }
        }

        public static SubTaskStruct parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SubTaskStruct(), data);
        }

        public static SubTaskStruct parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new SubTaskStruct().mergeFrom(input);
        }
    }

    /**
     * Task definition with an int32 id, a title, free text content and a step total, as fields 1
     * to 4.
     */
    public static final class TaskStruct extends MessageNano
    {
        private static volatile TaskStruct[] _emptyArray;
        public String content;
        public int taskId;
        public String title;
        public int totalStep;

        public static TaskStruct[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new TaskStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TaskStruct()
        {
            clear();
        }

        public TaskStruct clear()
        {
            this.taskId = 0;
            this.title = "";
            this.content = "";
            this.totalStep = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (this.taskId != 0) {
                output.writeInt32(1, this.taskId);
            }
            if (!this.title.equals("")) {
                output.writeString(2, this.title);
            }
            if (!this.content.equals("")) {
                output.writeString(3, this.content);
            }
            if (this.totalStep != 0) {
                output.writeInt32(4, this.totalStep);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.taskId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.taskId);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
            }
            if (this.totalStep != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.totalStep);
            }
            return size;
        }

        /**
         * Tags 8 and 32 carry the two varint fields, 18 and 26 the two strings; unknown tags are
         * skipped.
         */
        public TaskStruct mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 8:
                        this.taskId = input.readInt32();
                        break;
                    case 18:
                        this.title = input.readString();
                        break;
                    case 26:
                        this.content = input.readString();
                        break;
                    case 32:
                        this.totalStep = input.readInt32();
                    }
            }
        }

        public static TaskStruct parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TaskStruct(), data);
        }

        public static TaskStruct parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new TaskStruct().mergeFrom(input);
        }
    }

    /**
     * Two int32 counters, field 1 for the card count and field 2 for the unfinished-task count;
     * both zero encodes to an empty message.
     */
    public static final class TaskInfo extends MessageNano
    {
        private static volatile TaskInfo[] _emptyArray;
        public int leftCardNum;
        public int unfinishedTaskNum;

        public static TaskInfo[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new TaskInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TaskInfo()
        {
            clear();
        }

        public TaskInfo clear()
        {
            this.leftCardNum = 0;
            this.unfinishedTaskNum = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (this.leftCardNum != 0) {
                output.writeInt32(1, this.leftCardNum);
            }
            if (this.unfinishedTaskNum != 0) {
                output.writeInt32(2, this.unfinishedTaskNum);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.leftCardNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.leftCardNum);
            }
            if (this.unfinishedTaskNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.unfinishedTaskNum);
            }
            return size;
        }

        /**
         * With both counters zero nothing was written, so an empty input yields a fresh instance
         * with both fields at 0.
         */
        public TaskInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 8:
                        this.leftCardNum = input.readInt32();
                        break;
                    case 16:
                        this.unfinishedTaskNum = input.readInt32();
                    }
            }
        }

        public static TaskInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TaskInfo(), data);
        }

        public static TaskInfo parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new TaskInfo().mergeFrom(input);
        }
    }

    /**
     * Entry type of TaskListStruct: a 64-bit id as field 1 and a label as field 2.
     */
    public static final class TaskID extends MessageNano
    {
        private static volatile TaskID[] _emptyArray;
        public String label;
        /**
         * 任务ID
         */
        public long taskId;

        public static TaskID[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null) {
                        _emptyArray = new TaskID[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TaskID()
        {
            clear();
        }

        public TaskID clear()
        {
            this.taskId = 0L;
            this.label = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Written as int64, so an id beyond the int range survives the round trip; a zero id
            // is omitted and reads back as 0.
            if (this.taskId != 0L) {
                output.writeInt64(1, this.taskId);
            }
            if (!this.label.equals("")) {
                output.writeString(2, this.label);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.taskId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.taskId);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
            }
            return size;
        }

        /**
         * Tag 8 is field 1, a varint read as a long; tag 18 is field 2, length-delimited.
         */
        public TaskID mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            for (;;)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    case 0:
                        return this;
                    case 8:
                        this.taskId = input.readInt64();
                        break;
                    // Reading a label twice keeps the second one, as with every singular field in
                    // these classes.
                    case 18:
                        this.label = input.readString();
                    }
            }
        }

        /**
         * The bytes must hold only this message's own fields, not the length prefix it has when
         * embedded in TaskListStruct.
         */
        public static TaskID parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TaskID(), data);
        }

        public static TaskID parseFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return new TaskID().mergeFrom(input);
        }
    }
}
