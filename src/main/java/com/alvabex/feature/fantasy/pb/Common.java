/*
 * Defines the messages that the quiz calls share: round settings, questions, options, answers,
 * players, teams, comments, stream addresses, server controls, and a heartbeat that nests many of
 * these. Each class resets its fields in clear, which its constructor calls. writeTo and
 * computeSerializedSize apply the same tests, so a field equal to 0, false or "" is left off the
 * wire and reads back as that default. mergeFrom decodes into the existing object: scalars
 * overwrite, nested messages merge into any instance already present, and repeated fields append.
 * The field number in writeTo and computeSerializedSize and the tag in mergeFrom must change
 * together, because the tag is the field number shifted left three bits, plus the wire type.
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
 * Nano protobuf messages shared by the quiz game's calls. Fields are numbered in the order they are declared.
 */
public interface Common {

    /**
     * Settings of one quiz round.
     */
    final class ActivityConfigStruct extends MessageNano {
        /**
         * Lazily created zero-length array returned by emptyArray, shared by every caller;
         * volatile makes the reference set under the lock visible to readers that skip the lock.
         */
        private static volatile ActivityConfigStruct[] _emptyArray;
        /**
         * Field 1, a varint int64 read under tag 8 (1 << 3 | 0); a negative value takes ten bytes
         * on the wire.
         */
        public long activityId;
        /**
         * Field 2, a string under tag 18 (2 << 3 | 2); writeTo and computeSerializedSize call
         * equals on it, so it must not be null.
         */
        public String name;
        /**
         * Field 3, an int64 under tag 24 (3 << 3 | 0).
         */
        public long plannedTime;
        /**
         * Field 4, an int64 under tag 32.
         */
        public long prize;
        /**
         * Field 5, an int64 under tag 40.
         */
        public long teamPrize;
        /**
         * Field 6, an int64 under tag 48.
         */
        public long bonusPrize;
        /**
         * Field 7, an int32 under tag 56; like every int32 here, a negative value is sign-extended
         * and written in ten bytes.
         */
        public int liveGroupId;
        /**
         * Field 8, a string under tag 66 (8 << 3 | 2).
         */
        public String logoImageUrl;
        /**
         * Repeated message field 9 under tag 74; every element is a separate length-delimited
         * record.
         */
        public QuestionStruct[] questions;
        /**
         * Repeated message field 10 under tag 82 (10 << 3 | 2).
         */
        public AnswerStruct[] answers;
        /**
         * Field 11, an int64 under tag 88; from here on the tag needs a single byte only while the
         * field number stays at 15 or below.
         */
        public long nextActivityId;
        /**
         * Field 12, a string under tag 98.
         */
        public String describe;
        /**
         * Field 13, an int64 under tag 104.
         */
        public long countdown;
        /**
         * Field 14, an int32 under tag 112.
         */
        public int activityType;
        /**
         * Field 15, an int64 under tag 120, the last field number whose tag still fits in one
         * varint byte.
         */
        public long questionNum;

        /**
         * Returns the shared empty array, creating it once under the library's lock; the second
         * null test inside the lock keeps racing threads from replacing an array another thread
         * just set.
         */
        public static ActivityConfigStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ActivityConfigStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from the cleared defaults, so strings are "" and arrays are empty rather than
         * null.
         */
        public ActivityConfigStruct() {
            clear();
        }

        /**
         * Resets all fields to their defaults and returns this, so a message can be reused before
         * a fresh mergeFrom instead of merging onto old values.
         */
        public ActivityConfigStruct clear() {
            activityId = 0L;
            name = "";
            plannedTime = 0L;
            prize = 0L;
            teamPrize = 0L;
            bonusPrize = 0L;
            liveGroupId = 0;
            logoImageUrl = "";
            // Both arrays get the shared zero-length instances; mergeFrom never writes into them,
            // it always builds a larger array and copies.
            questions = QuestionStruct.emptyArray();
            answers = AnswerStruct.emptyArray();
            nextActivityId = 0L;
            describe = "";
            countdown = 0L;
            activityType = 0;
            questionNum = 0L;
            // A cachedSize of -1 marks the cached size as unknown, so a size taken before the
            // reset is not reused.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields 1 to 15 in number order, skipping any that hold their default; the skip
         * tests mirror computeSerializedSize so the length prefix a parent writes matches these
         * bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            if (this.plannedTime != 0L) {
                output.writeInt64(3, this.plannedTime);
            }
            if (this.prize != 0L) {
                output.writeInt64(4, this.prize);
            }
            if (this.teamPrize != 0L) {
                output.writeInt64(5, this.teamPrize);
            }
            if (this.bonusPrize != 0L) {
                output.writeInt64(6, this.bonusPrize);
            }
            if (this.liveGroupId != 0) {
                output.writeInt32(7, this.liveGroupId);
            }
            if (!this.logoImageUrl.equals("")) {
                output.writeString(8, this.logoImageUrl);
            }
            // A null array or a null element is skipped, so a questions array of length 3 with one
            // null slot writes two field-9 records.
            if (this.questions != null && this.questions.length > 0) {
                for (int i = 0; i < this.questions.length; i++) {
                    QuestionStruct element = this.questions[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            // Same rule for answers: one field-10 record per non-null element, in array order.
            if (this.answers != null && this.answers.length > 0) {
                for (int i = 0; i < this.answers.length; i++) {
                    AnswerStruct element = this.answers[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if (this.nextActivityId != 0L) {
                output.writeInt64(11, this.nextActivityId);
            }
            if (!this.describe.equals("")) {
                output.writeString(12, this.describe);
            }
            if (this.countdown != 0L) {
                output.writeInt64(13, this.countdown);
            }
            if (this.activityType != 0) {
                output.writeInt32(14, this.activityType);
            }
            if (this.questionNum != 0L) {
                output.writeInt64(15, this.questionNum);
            }
            super.writeTo(output);
        }

        /**
         * Sums the tag, length and payload bytes of every field writeTo would emit; an all-default
         * message sizes to whatever the base class reports, with nothing added here.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            if (this.plannedTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.plannedTime);
            }
            if (this.prize != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.prize);
            }
            if (this.teamPrize != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.teamPrize);
            }
            if (this.bonusPrize != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.bonusPrize);
            }
            if (this.liveGroupId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.liveGroupId);
            }
            if (!this.logoImageUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.logoImageUrl);
            }
            if (this.questions != null && this.questions.length > 0) {
                for (int i = 0; i < this.questions.length; i++) {
                    QuestionStruct element = this.questions[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if (this.answers != null && this.answers.length > 0) {
                for (int i = 0; i < this.answers.length; i++) {
                    AnswerStruct element = this.answers[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            if (this.nextActivityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.nextActivityId);
            }
            if (!this.describe.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.describe);
            }
            if (this.countdown != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.countdown);
            }
            if (this.activityType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.activityType);
            }
            if (this.questionNum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(15, this.questionNum);
            }
            return size;
        }

        /**
         * Loops on readTag until it returns 0, which happens at the end of the buffer or at the
         * end of the record when this message is nested, since the library then bounds the input
         * to the record's length.
         */
        public ActivityConfigStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 18:
                        this.name = input.readString();
                        continue;
                    case 24:
                        this.plannedTime = input.readInt64();
                        continue;
                    case 32:
                        this.prize = input.readInt64();
                        continue;
                    case 40:
                        this.teamPrize = input.readInt64();
                        continue;
                    case 48:
                        this.bonusPrize = input.readInt64();
                        continue;
                    case 56:
                        this.liveGroupId = input.readInt32();
                        continue;
                    case 66:
                        this.logoImageUrl = input.readString();
                        continue;
                    case 74:
                        // Counts the consecutive field-9 records starting with the one just read,
                        // then rewinds. With 0 questions held and 4 records in a row, the new
                        // array has 4 slots and nothing is copied.
                        int questionsLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int questionsIndex = this.questions == null ? 0 : this.questions.length;
                        QuestionStruct[] questionsArray = new QuestionStruct[questionsIndex + questionsLength];
                        if (questionsIndex != 0) {
                            System.arraycopy(this.questions, 0, questionsArray, 0, questionsIndex);
                        }
                        // Reads each question but the last into a new object and consumes the
                        // following tag; in the 0 + 4 case slots 0, 1 and 2 are filled here and
                        // the three consumed tags are all 74.
                        while (questionsIndex < questionsArray.length - 1) {
                            questionsArray[questionsIndex] = new QuestionStruct();
                            input.readMessage(questionsArray[questionsIndex]);
                            input.readTag();
                            questionsIndex++;
                        }
                        // The final slot is read without consuming a tag, leaving the next tag for
                        // the outer loop to dispatch.
                        questionsArray[questionsIndex] = new QuestionStruct();
                        input.readMessage(questionsArray[questionsIndex]);
                        this.questions = questionsArray;
                        continue;
                    case 82:
                        // Same append scheme for field 10. If 2 answers are already held and 1 new
                        // record arrives, the new array has 3 slots, the old 2 are copied in and
                        // slot 2 is read.
                        int answersLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        int answersIndex = this.answers == null ? 0 : this.answers.length;
                        AnswerStruct[] answersArray = new AnswerStruct[answersIndex + answersLength];
                        if (answersIndex != 0) {
                            System.arraycopy(this.answers, 0, answersArray, 0, answersIndex);
                        }
                        // With a run of one record, the bound is already reached and this loop
                        // body is skipped.
                        while (answersIndex < answersArray.length - 1) {
                            answersArray[answersIndex] = new AnswerStruct();
                            input.readMessage(answersArray[answersIndex]);
                            input.readTag();
                            answersIndex++;
                        }
                        answersArray[answersIndex] = new AnswerStruct();
                        input.readMessage(answersArray[answersIndex]);
                        this.answers = answersArray;
                        continue;
                    case 88:
                        this.nextActivityId = input.readInt64();
                        continue;
                    case 98:
                        this.describe = input.readString();
                        continue;
                    case 104:
                        this.countdown = input.readInt64();
                        continue;
                    case 112:
                        this.activityType = input.readInt32();
                        continue;
                    case 120:
                        this.questionNum = input.readInt64();
                        continue;
                    default:
                        // Tags this class does not know are skipped and not kept, so writeTo will
                        // not emit them again.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array into a new object; a malformed buffer surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static ActivityConfigStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ActivityConfigStruct(), data);
        }

        /**
         * Parses from an already positioned stream and returns the new object.
         */
        public static ActivityConfigStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ActivityConfigStruct().mergeFrom(input);
        }
    }

    /**
     * The answer to one question: the options with their votes, and the counts of the round.
     */
    final class AnswerStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, set once on first use.
         */
        private static volatile AnswerStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long activityId;
        /**
         * Field 2, an int64 under tag 16 (2 << 3 | 0).
         */
        public long questionId;
        /**
         * Repeated OptionStruct field 3 under tag 26.
         */
        public OptionStruct[] options;
        /**
         * Field 4, an int64 under tag 32.
         */
        public long answerStartTsMs;
        /**
         * Field 5, an int64 under tag 40.
         */
        public long uuQuestionId;
        /**
         * Field 6, an int64 under tag 48.
         */
        public long useLifeUsers;
        /**
         * Field 7, an int64 under tag 56.
         */
        public long questionBonusInCents;
        /**
         * Field 8, an int64 under tag 64.
         */
        public long allRightUsers;
        /**
         * Field 9, an int64 under tag 72.
         */
        public long allWrongUsers;
        /**
         * Field 10, a string under tag 82; it must not be null when written or sized.
         */
        public String questionTypeHint;
        /**
         * A second repeated OptionStruct field, number 11 under tag 90, kept apart from options
         * though it has the same element type.
         */
        public OptionStruct[] allOptionStats;
        /**
         * Field 12, an int64 under tag 96.
         */
        public long optionId;

        /**
         * Creates the shared empty array once; later calls return it without taking the lock.
         */
        public static AnswerStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnswerStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Sets every field to its default through clear.
         */
        public AnswerStruct() {
            clear();
        }

        /**
         * Resets scalars to 0, the string to "" and both option arrays to the shared empty array,
         * then marks the cached size as unknown.
         */
        public AnswerStruct clear() {
            activityId = 0L;
            questionId = 0L;
            options = OptionStruct.emptyArray();
            answerStartTsMs = 0L;
            uuQuestionId = 0L;
            useLifeUsers = 0L;
            questionBonusInCents = 0L;
            allRightUsers = 0L;
            allWrongUsers = 0L;
            questionTypeHint = "";
            allOptionStats = OptionStruct.emptyArray();
            optionId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the twelve fields in number order, omitting defaults; both option arrays are
         * written element by element with nulls skipped.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.questionId != 0L) {
                output.writeInt64(2, this.questionId);
            }
            // Each non-null option becomes one field-3 record; an option whose own fields are all
            // default still writes a record with a zero-length body.
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    OptionStruct element = this.options[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.answerStartTsMs != 0L) {
                output.writeInt64(4, this.answerStartTsMs);
            }
            if (this.uuQuestionId != 0L) {
                output.writeInt64(5, this.uuQuestionId);
            }
            if (this.useLifeUsers != 0L) {
                output.writeInt64(6, this.useLifeUsers);
            }
            if (this.questionBonusInCents != 0L) {
                output.writeInt64(7, this.questionBonusInCents);
            }
            if (this.allRightUsers != 0L) {
                output.writeInt64(8, this.allRightUsers);
            }
            if (this.allWrongUsers != 0L) {
                output.writeInt64(9, this.allWrongUsers);
            }
            if (!this.questionTypeHint.equals("")) {
                output.writeString(10, this.questionTypeHint);
            }
            // allOptionStats elements go out as field-11 records in the same way, after field 10
            // and before field 12.
            if (this.allOptionStats != null && this.allOptionStats.length > 0) {
                for (int i = 0; i < this.allOptionStats.length; i++) {
                    OptionStruct element = this.allOptionStats[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            if (this.optionId != 0L) {
                output.writeInt64(12, this.optionId);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field so the size equals the number of bytes written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.questionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.questionId);
            }
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    OptionStruct element = this.options[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.answerStartTsMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.answerStartTsMs);
            }
            if (this.uuQuestionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.uuQuestionId);
            }
            if (this.useLifeUsers != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.useLifeUsers);
            }
            if (this.questionBonusInCents != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.questionBonusInCents);
            }
            if (this.allRightUsers != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.allRightUsers);
            }
            if (this.allWrongUsers != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.allWrongUsers);
            }
            if (!this.questionTypeHint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.questionTypeHint);
            }
            if (this.allOptionStats != null && this.allOptionStats.length > 0) {
                for (int i = 0; i < this.allOptionStats.length; i++) {
                    OptionStruct element = this.allOptionStats[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            if (this.optionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.optionId);
            }
            return size;
        }

        /**
         * Reads tags until 0; a repeated option field may arrive in several runs split by other
         * fields, and each run is appended to what earlier runs added.
         */
        public AnswerStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.questionId = input.readInt64();
                        continue;
                    case 26:
                        // Counts the run of field-3 records at the current position. If 3 options
                        // are held and a run of 2 arrives, the array grows to 5 and slots 3 and 4
                        // are read.
                        int optionsLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int optionsIndex = this.options == null ? 0 : this.options.length;
                        OptionStruct[] optionsArray = new OptionStruct[optionsIndex + optionsLength];
                        if (optionsIndex != 0) {
                            System.arraycopy(this.options, 0, optionsArray, 0, optionsIndex);
                        }
                        // Reads all but the last option of the run and consumes the tag that
                        // follows each.
                        while (optionsIndex < optionsArray.length - 1) {
                            optionsArray[optionsIndex] = new OptionStruct();
                            input.readMessage(optionsArray[optionsIndex]);
                            input.readTag();
                            optionsIndex++;
                        }
                        // Reads the last option of the run without consuming a tag, then replaces
                        // the array.
                        optionsArray[optionsIndex] = new OptionStruct();
                        input.readMessage(optionsArray[optionsIndex]);
                        this.options = optionsArray;
                        continue;
                    case 32:
                        this.answerStartTsMs = input.readInt64();
                        continue;
                    case 40:
                        this.uuQuestionId = input.readInt64();
                        continue;
                    case 48:
                        this.useLifeUsers = input.readInt64();
                        continue;
                    case 56:
                        this.questionBonusInCents = input.readInt64();
                        continue;
                    case 64:
                        this.allRightUsers = input.readInt64();
                        continue;
                    case 72:
                        this.allWrongUsers = input.readInt64();
                        continue;
                    case 82:
                        this.questionTypeHint = input.readString();
                        continue;
                    case 90:
                        // Same append scheme for field 11 under tag 90. With none held and a run
                        // of 1, a one-slot array is made, the loop is skipped and slot 0 is read
                        // here.
                        int allOptionStatsLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                        int allOptionStatsIndex = this.allOptionStats == null ? 0 : this.allOptionStats.length;
                        OptionStruct[] allOptionStatsArray = new OptionStruct[allOptionStatsIndex + allOptionStatsLength];
                        if (allOptionStatsIndex != 0) {
                            System.arraycopy(this.allOptionStats, 0, allOptionStatsArray, 0, allOptionStatsIndex);
                        }
                        while (allOptionStatsIndex < allOptionStatsArray.length - 1) {
                            allOptionStatsArray[allOptionStatsIndex] = new OptionStruct();
                            input.readMessage(allOptionStatsArray[allOptionStatsIndex]);
                            input.readTag();
                            allOptionStatsIndex++;
                        }
                        allOptionStatsArray[allOptionStatsIndex] = new OptionStruct();
                        input.readMessage(allOptionStatsArray[allOptionStatsIndex]);
                        this.allOptionStats = allOptionStatsArray;
                        continue;
                    case 96:
                        this.optionId = input.readInt64();
                        continue;
                    default:
                        // Unknown tags are skipped; an end-group tag ends the merge early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static AnswerStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnswerStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static AnswerStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AnswerStruct().mergeFrom(input);
        }
    }

    /**
     * What the user may do in the round.
     */
    final class AuthStruct extends MessageNano {
        /**
         * Shared zero-length array, created on first call to emptyArray.
         */
        private static volatile AuthStruct[] _emptyArray;
        /**
         * Field 1, an int32 under tag 8.
         */
        public int answerStatus;
        /**
         * Field 2, an int32 under tag 16.
         */
        public int banComment;
        /**
         * Field 3, an int32 under tag 24.
         */
        public int banVideo;

        /**
         * Lazily creates the shared empty array under the library-wide lock.
         */
        public static AuthStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AuthStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts with all three fields at 0.
         */
        public AuthStruct() {
            clear();
        }

        /**
         * Sets all three ints to 0, which also means none of them is written until one changes.
         */
        public AuthStruct clear() {
            answerStatus = 0;
            banComment = 0;
            banVideo = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each of the three ints only when non-zero, so an all-zero message encodes to
         * nothing.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.answerStatus != 0) {
                output.writeInt32(1, this.answerStatus);
            }
            if (this.banComment != 0) {
                output.writeInt32(2, this.banComment);
            }
            if (this.banVideo != 0) {
                output.writeInt32(3, this.banVideo);
            }
            super.writeTo(output);
        }

        /**
         * Sums the sizes of the non-zero fields; a field holding 1 adds two bytes, one for the tag
         * and one for the value.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.answerStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.answerStatus);
            }
            if (this.banComment != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.banComment);
            }
            if (this.banVideo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.banVideo);
            }
            return size;
        }

        /**
         * Reads tags until 0; a repeated tag for the same field overwrites, so the last value read
         * wins.
         */
        public AuthStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.answerStatus = input.readInt32();
                        continue;
                    case 16:
                        this.banComment = input.readInt32();
                        continue;
                    case 24:
                        this.banVideo = input.readInt32();
                        continue;
                    default:
                        // Skips unknown fields and stops on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static AuthStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AuthStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static AuthStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AuthStruct().mergeFrom(input);
        }
    }

    /**
     * The winners of a round.
     */
    final class CeremonyStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile CeremonyStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long winnerNumber;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long prizeInCents;
        /**
         * Repeated UserStruct field 3 under tag 26, one record per element.
         */
        public UserStruct[] winners;

        /**
         * Returns the one shared empty array, creating it on first use.
         */
        public static CeremonyStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CeremonyStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults, with an empty winners array rather than null.
         */
        public CeremonyStruct() {
            clear();
        }

        /**
         * Resets both numbers to 0 and the list to the shared empty array.
         */
        public CeremonyStruct clear() {
            winnerNumber = 0L;
            prizeInCents = 0L;
            winners = UserStruct.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the two numbers when non-zero, then one field-3 record for each non-null winner.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.winnerNumber != 0L) {
                output.writeInt64(1, this.winnerNumber);
            }
            if (this.prizeInCents != 0L) {
                output.writeInt64(2, this.prizeInCents);
            }
            // A null winners array is tolerated and writes nothing, the same as an empty one.
            if (this.winners != null && this.winners.length > 0) {
                for (int i = 0; i < this.winners.length; i++) {
                    UserStruct element = this.winners[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Matches writeTo: each winner adds its tag byte, the varint length of its body and the
         * body size.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.winnerNumber != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.winnerNumber);
            }
            if (this.prizeInCents != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.prizeInCents);
            }
            if (this.winners != null && this.winners.length > 0) {
                for (int i = 0; i < this.winners.length; i++) {
                    UserStruct element = this.winners[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads until tag 0; winners arriving in several runs are appended run by run.
         */
        public CeremonyStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.winnerNumber = input.readInt64();
                        continue;
                    case 16:
                        this.prizeInCents = input.readInt64();
                        continue;
                    case 26:
                        // Counts the run of field-3 records; with 1 winner held and a run of 2,
                        // the new array has 3 slots and the held winner is copied to slot 0.
                        int winnersLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int winnersIndex = this.winners == null ? 0 : this.winners.length;
                        UserStruct[] winnersArray = new UserStruct[winnersIndex + winnersLength];
                        if (winnersIndex != 0) {
                            System.arraycopy(this.winners, 0, winnersArray, 0, winnersIndex);
                        }
                        // Reads slot 1 and consumes the following tag; the loop ends once only
                        // slot 2 is left.
                        while (winnersIndex < winnersArray.length - 1) {
                            winnersArray[winnersIndex] = new UserStruct();
                            input.readMessage(winnersArray[winnersIndex]);
                            input.readTag();
                            winnersIndex++;
                        }
                        // Reads slot 2 without consuming a tag and stores the grown array.
                        winnersArray[winnersIndex] = new UserStruct();
                        input.readMessage(winnersArray[winnersIndex]);
                        this.winners = winnersArray;
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static CeremonyStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CeremonyStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static CeremonyStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CeremonyStruct().mergeFrom(input);
        }
    }

    /**
     * The winning teams of a round.
     */
    final class CeremonyTeamStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile CeremonyTeamStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long winnerNumber;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long prizeInCents;
        /**
         * Repeated TeamItem field 3 under tag 26; it has the same field layout as CeremonyStruct,
         * with a different element type.
         */
        public TeamItem[] teamWinners;

        /**
         * Creates the shared empty array once and then returns it without locking.
         */
        public static CeremonyTeamStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CeremonyTeamStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults through clear.
         */
        public CeremonyTeamStruct() {
            clear();
        }

        /**
         * Resets both numbers and sets teamWinners to the shared empty array.
         */
        public CeremonyTeamStruct clear() {
            winnerNumber = 0L;
            prizeInCents = 0L;
            teamWinners = TeamItem.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the non-zero numbers, then each non-null team as a field-3 record, in array
         * order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.winnerNumber != 0L) {
                output.writeInt64(1, this.winnerNumber);
            }
            if (this.prizeInCents != 0L) {
                output.writeInt64(2, this.prizeInCents);
            }
            if (this.teamWinners != null && this.teamWinners.length > 0) {
                for (int i = 0; i < this.teamWinners.length; i++) {
                    TeamItem element = this.teamWinners[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the same fields writeTo writes; each TeamItem's size includes its nested TeamInfo
         * and that team's members.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.winnerNumber != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.winnerNumber);
            }
            if (this.prizeInCents != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.prizeInCents);
            }
            if (this.teamWinners != null && this.teamWinners.length > 0) {
                for (int i = 0; i < this.teamWinners.length; i++) {
                    TeamItem element = this.teamWinners[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads until tag 0; teams are appended, never replaced.
         */
        public CeremonyTeamStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.winnerNumber = input.readInt64();
                        continue;
                    case 16:
                        this.prizeInCents = input.readInt64();
                        continue;
                    case 26:
                        // Counts the run of field-3 records. With none held and a run of 3, a
                        // three-slot array is made and slots 0 and 1 are filled in the loop.
                        int teamWinnersLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int teamWinnersIndex = this.teamWinners == null ? 0 : this.teamWinners.length;
                        TeamItem[] teamWinnersArray = new TeamItem[teamWinnersIndex + teamWinnersLength];
                        if (teamWinnersIndex != 0) {
                            System.arraycopy(this.teamWinners, 0, teamWinnersArray, 0, teamWinnersIndex);
                        }
                        while (teamWinnersIndex < teamWinnersArray.length - 1) {
                            teamWinnersArray[teamWinnersIndex] = new TeamItem();
                            input.readMessage(teamWinnersArray[teamWinnersIndex]);
                            input.readTag();
                            teamWinnersIndex++;
                        }
                        // The last team of the run is read without consuming a tag, so the outer
                        // loop sees the next field.
                        teamWinnersArray[teamWinnersIndex] = new TeamItem();
                        input.readMessage(teamWinnersArray[teamWinnersIndex]);
                        this.teamWinners = teamWinnersArray;
                        continue;
                    default:
                        // Skips unknown fields and stops on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static CeremonyTeamStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CeremonyTeamStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static CeremonyTeamStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CeremonyTeamStruct().mergeFrom(input);
        }
    }

    /**
     * One comment of the comment stream.
     */
    final class CommentItemStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, used as the default for CommentV1Brow's
         * comment list.
         */
        private static volatile CommentItemStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long commentId;
        /**
         * Field 2, a string under tag 18; it must not be null when written or sized.
         */
        public String content;
        /**
         * Singular message field 3 under tag 26; null means absent, and it is written only when
         * set.
         */
        public UserStruct userInfo;
        /**
         * Field 4, an int32 under tag 32.
         */
        public int appId;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static CommentItemStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommentItemStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults, with userInfo null.
         */
        public CommentItemStruct() {
            clear();
        }

        /**
         * Resets the fields, setting userInfo to null rather than clearing the old object, so the
         * old instance is released and not reused.
         */
        public CommentItemStruct clear() {
            commentId = 0L;
            content = "";
            userInfo = null;
            appId = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the non-default fields in number order; userInfo is written whenever it is
         * non-null, even if all of its own fields are default.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.commentId != 0L) {
                output.writeInt64(1, this.commentId);
            }
            if (!this.content.equals("")) {
                output.writeString(2, this.content);
            }
            if (this.userInfo != null) {
                output.writeMessage(3, this.userInfo);
            }
            if (this.appId != 0) {
                output.writeInt32(4, this.appId);
            }
            super.writeTo(output);
        }

        /**
         * Sizes the same fields as writeTo; a non-null userInfo adds its tag, its length prefix
         * and its body.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.commentId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.commentId);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userInfo);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.appId);
            }
            return size;
        }

        /**
         * Reads until tag 0; scalars overwrite earlier values.
         */
        public CommentItemStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.commentId = input.readInt64();
                        continue;
                    case 18:
                        this.content = input.readString();
                        continue;
                    case 26:
                        // A second field-3 record merges into the existing object instead of
                        // replacing it. If userName came in the first record and only userId in
                        // the second, both end up set.
                        if (this.userInfo == null) {
                            this.userInfo = new UserStruct();
                        }
                        input.readMessage(this.userInfo);
                        continue;
                    case 32:
                        this.appId = input.readInt32();
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static CommentItemStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommentItemStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static CommentItemStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CommentItemStruct().mergeFrom(input);
        }
    }

    /**
     * Parameters common to the team calls.
     */
    final class CommonParams extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile CommonParams[] _emptyArray;

        /**
         * Creates the shared empty array once and then returns it.
         */
        public static CommonParams[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonParams[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear, which only resets the cached size because there are no fields.
         */
        public CommonParams() {
            clear();
        }

        /**
         * Nothing to reset but the cached size.
         */
        public CommonParams clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Declares no fields of its own, so anything written here comes from the base class.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        /**
         * Returns the base size, adding nothing for fields.
         */
        protected int computeSerializedSize() {
            return super.computeSerializedSize();
        }

        /**
         * Every tag other than 0 is unknown here and is skipped, so a non-empty record decodes to
         * an object with no data.
         */
        public CommonParams mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array; all fields in it are skipped.
         */
        public static CommonParams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonParams(), data);
        }

        /**
         * Parses from a positioned stream, skipping everything up to its end or limit.
         */
        public static CommonParams parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CommonParams().mergeFrom(input);
        }
    }

    /**
     * Intervals and switches that the server controls.
     */
    final class GeneralControlStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile GeneralControlStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long hearbeatIntervalMs;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long commentIntervalMs;
        /**
         * Field 3, an int64 under tag 24.
         */
        public long answerSubmitRetryNum;
        /**
         * Field 4, an int64 under tag 32.
         */
        public long answerSubmitTimeOutMs;
        /**
         * Field 5, an int32 under tag 40.
         */
        public int enableTeamBattle;
        /**
         * Field 6, an int32 under tag 48.
         */
        public int circuitBreak;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static GeneralControlStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GeneralControlStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts with all six fields at 0.
         */
        public GeneralControlStruct() {
            clear();
        }

        /**
         * Sets all six fields to 0, so none of them appears in the next encoding until set again.
         */
        public GeneralControlStruct clear() {
            hearbeatIntervalMs = 0L;
            commentIntervalMs = 0L;
            answerSubmitRetryNum = 0L;
            answerSubmitTimeOutMs = 0L;
            enableTeamBattle = 0;
            circuitBreak = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each field only when non-zero; a value of 0 cannot be told apart from an absent
         * field after decoding.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.hearbeatIntervalMs != 0L) {
                output.writeInt64(1, this.hearbeatIntervalMs);
            }
            if (this.commentIntervalMs != 0L) {
                output.writeInt64(2, this.commentIntervalMs);
            }
            if (this.answerSubmitRetryNum != 0L) {
                output.writeInt64(3, this.answerSubmitRetryNum);
            }
            if (this.answerSubmitTimeOutMs != 0L) {
                output.writeInt64(4, this.answerSubmitTimeOutMs);
            }
            if (this.enableTeamBattle != 0) {
                output.writeInt32(5, this.enableTeamBattle);
            }
            if (this.circuitBreak != 0) {
                output.writeInt32(6, this.circuitBreak);
            }
            super.writeTo(output);
        }

        /**
         * Adds the size of each non-zero field. A value of 1000 needs two varint bytes plus one
         * tag byte, which makes 3.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.hearbeatIntervalMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.hearbeatIntervalMs);
            }
            if (this.commentIntervalMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.commentIntervalMs);
            }
            if (this.answerSubmitRetryNum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.answerSubmitRetryNum);
            }
            if (this.answerSubmitTimeOutMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.answerSubmitTimeOutMs);
            }
            if (this.enableTeamBattle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.enableTeamBattle);
            }
            if (this.circuitBreak != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.circuitBreak);
            }
            return size;
        }

        /**
         * Reads until tag 0, the last value read winning for each field.
         */
        public GeneralControlStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hearbeatIntervalMs = input.readInt64();
                        continue;
                    case 16:
                        this.commentIntervalMs = input.readInt64();
                        continue;
                    case 24:
                        this.answerSubmitRetryNum = input.readInt64();
                        continue;
                    case 32:
                        this.answerSubmitTimeOutMs = input.readInt64();
                        continue;
                    case 40:
                        this.enableTeamBattle = input.readInt32();
                        continue;
                    case 48:
                        this.circuitBreak = input.readInt32();
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag stops the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static GeneralControlStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GeneralControlStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static GeneralControlStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GeneralControlStruct().mergeFrom(input);
        }
    }

    /**
     * The state of a running round, sent as a heartbeat.
     */
    final class HeartBeatStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile HeartBeatStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long activityId;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long currentUsers;
        /**
         * Field 3, an int64 under tag 24.
         */
        public long currentQuestionId;
        /**
         * Field 4, an int32 under tag 32.
         */
        public int currentActivityStatus;
        /**
         * Field 5, an int64 under tag 40.
         */
        public long timestampMs;
        /**
         * Singular QuestionStruct field 6 under tag 50 (6 << 3 | 2); null when absent.
         */
        public QuestionStruct question;
        /**
         * Singular AnswerStruct field 7 under tag 58; null when absent.
         */
        public AnswerStruct answer;
        /**
         * Singular GeneralControlStruct field 8 under tag 66; null when absent.
         */
        public GeneralControlStruct generalControl;
        /**
         * Repeated LivingStreamUrlStruct field 9 under tag 74, one record per stream.
         */
        public LivingStreamUrlStruct[] livingStreamUrl;
        /**
         * Singular CeremonyStruct field 10 under tag 82; null when absent.
         */
        public CeremonyStruct ceremonyContent;
        /**
         * Singular CeremonyTeamStruct field 11 under tag 90; null when absent.
         */
        public CeremonyTeamStruct ceremonyTeam;

        /**
         * Creates the shared empty array once and then returns it without locking.
         */
        public static HeartBeatStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HeartBeatStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults: scalars 0, every nested message null, and an empty stream list.
         */
        public HeartBeatStruct() {
            clear();
        }

        /**
         * Drops all nested messages by setting them to null, so a reused heartbeat does not merge
         * new data into an old question, answer or ceremony.
         */
        public HeartBeatStruct clear() {
            activityId = 0L;
            currentUsers = 0L;
            currentQuestionId = 0L;
            currentActivityStatus = 0;
            timestampMs = 0L;
            question = null;
            answer = null;
            generalControl = null;
            livingStreamUrl = LivingStreamUrlStruct.emptyArray();
            ceremonyContent = null;
            ceremonyTeam = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the scalars when non-zero and each nested message when non-null, in field-number
         * order 1 to 11.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.currentUsers != 0L) {
                output.writeInt64(2, this.currentUsers);
            }
            if (this.currentQuestionId != 0L) {
                output.writeInt64(3, this.currentQuestionId);
            }
            if (this.currentActivityStatus != 0) {
                output.writeInt32(4, this.currentActivityStatus);
            }
            if (this.timestampMs != 0L) {
                output.writeInt64(5, this.timestampMs);
            }
            if (this.question != null) {
                output.writeMessage(6, this.question);
            }
            if (this.answer != null) {
                output.writeMessage(7, this.answer);
            }
            if (this.generalControl != null) {
                output.writeMessage(8, this.generalControl);
            }
            // Each non-null stream entry becomes one field-9 record; null slots are left out.
            if (this.livingStreamUrl != null && this.livingStreamUrl.length > 0) {
                for (int i = 0; i < this.livingStreamUrl.length; i++) {
                    LivingStreamUrlStruct element = this.livingStreamUrl[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            if (this.ceremonyContent != null) {
                output.writeMessage(10, this.ceremonyContent);
            }
            if (this.ceremonyTeam != null) {
                output.writeMessage(11, this.ceremonyTeam);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo; each nested message's size includes everything nested beneath it, such
         * as a question's options.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.currentUsers != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.currentUsers);
            }
            if (this.currentQuestionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.currentQuestionId);
            }
            if (this.currentActivityStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.currentActivityStatus);
            }
            if (this.timestampMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.timestampMs);
            }
            if (this.question != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.question);
            }
            if (this.answer != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.answer);
            }
            if (this.generalControl != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.generalControl);
            }
            if (this.livingStreamUrl != null && this.livingStreamUrl.length > 0) {
                for (int i = 0; i < this.livingStreamUrl.length; i++) {
                    LivingStreamUrlStruct element = this.livingStreamUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if (this.ceremonyContent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.ceremonyContent);
            }
            if (this.ceremonyTeam != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.ceremonyTeam);
            }
            return size;
        }

        /**
         * Reads until tag 0; singular nested messages merge into existing instances and the stream
         * list is appended to.
         */
        public HeartBeatStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.currentUsers = input.readInt64();
                        continue;
                    case 24:
                        this.currentQuestionId = input.readInt64();
                        continue;
                    case 32:
                        this.currentActivityStatus = input.readInt32();
                        continue;
                    case 40:
                        this.timestampMs = input.readInt64();
                        continue;
                    case 50:
                        // A question record is merged into the question already held, so across
                        // two records a field set only in the first record survives.
                        if (this.question == null) {
                            this.question = new QuestionStruct();
                        }
                        input.readMessage(this.question);
                        continue;
                    case 58:
                        // Same merge rule for the answer: an existing AnswerStruct gains fields,
                        // and its option arrays grow by appending.
                        if (this.answer == null) {
                            this.answer = new AnswerStruct();
                        }
                        input.readMessage(this.answer);
                        continue;
                    case 66:
                        // The control block is created on first sight and merged into afterwards.
                        if (this.generalControl == null) {
                            this.generalControl = new GeneralControlStruct();
                        }
                        input.readMessage(this.generalControl);
                        continue;
                    case 74:
                        // Counts the run of field-9 records. With 2 streams held and a run of 1,
                        // the array grows to 3 and only slot 2 is read.
                        int livingStreamUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int livingStreamUrlIndex = this.livingStreamUrl == null ? 0 : this.livingStreamUrl.length;
                        LivingStreamUrlStruct[] livingStreamUrlArray = new LivingStreamUrlStruct[livingStreamUrlIndex + livingStreamUrlLength];
                        if (livingStreamUrlIndex != 0) {
                            System.arraycopy(this.livingStreamUrl, 0, livingStreamUrlArray, 0, livingStreamUrlIndex);
                        }
                        // Reads every stream of the run but the last and consumes the tag that
                        // follows each.
                        while (livingStreamUrlIndex < livingStreamUrlArray.length - 1) {
                            livingStreamUrlArray[livingStreamUrlIndex] = new LivingStreamUrlStruct();
                            input.readMessage(livingStreamUrlArray[livingStreamUrlIndex]);
                            input.readTag();
                            livingStreamUrlIndex++;
                        }
                        // Reads the last stream of the run without consuming a tag.
                        livingStreamUrlArray[livingStreamUrlIndex] = new LivingStreamUrlStruct();
                        input.readMessage(livingStreamUrlArray[livingStreamUrlIndex]);
                        this.livingStreamUrl = livingStreamUrlArray;
                        continue;
                    case 82:
                        // Created on first sight; a later field-10 record merges into it, so the
                        // winners from both records are appended into one list.
                        if (this.ceremonyContent == null) {
                            this.ceremonyContent = new CeremonyStruct();
                        }
                        input.readMessage(this.ceremonyContent);
                        continue;
                    case 90:
                        // Same merge rule for the team ceremony block under field 11.
                        if (this.ceremonyTeam == null) {
                            this.ceremonyTeam = new CeremonyTeamStruct();
                        }
                        input.readMessage(this.ceremonyTeam);
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static HeartBeatStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HeartBeatStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static HeartBeatStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new HeartBeatStruct().mergeFrom(input);
        }
    }

    /**
     * A live stream address with its backups.
     */
    final class LivingStreamUrlStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile LivingStreamUrlStruct[] _emptyArray;
        /**
         * Field 1, an int32 under tag 8.
         */
        public int streamType;
        /**
         * Field 2, a string under tag 18; it is written only when not "", and it must not be null.
         */
        public String mainUrl;
        /**
         * Repeated string field 3 under tag 26; unlike the singular string, an element equal to ""
         * is still written, and only null elements are skipped.
         */
        public String[] backupUrl;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static LivingStreamUrlStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivingStreamUrlStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults, with an empty backup list.
         */
        public LivingStreamUrlStruct() {
            clear();
        }

        /**
         * Uses the library's shared empty string array, which mergeFrom never writes into.
         */
        public LivingStreamUrlStruct clear() {
            streamType = 0;
            mainUrl = "";
            backupUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes streamType if non-zero, mainUrl if not "", then one field-3 record per non-null
         * backup string.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.streamType != 0) {
                output.writeInt32(1, this.streamType);
            }
            if (!this.mainUrl.equals("")) {
                output.writeString(2, this.mainUrl);
            }
            if (this.backupUrl != null && this.backupUrl.length > 0) {
                for (int i = 0; i < this.backupUrl.length; i++) {
                    String element = this.backupUrl[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sizes the same fields; each backup string adds its tag byte, its length varint and its
         * UTF-8 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.streamType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.streamType);
            }
            if (!this.mainUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mainUrl);
            }
            if (this.backupUrl != null && this.backupUrl.length > 0) {
                for (int i = 0; i < this.backupUrl.length; i++) {
                    String element = this.backupUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads until tag 0; backup strings append run by run.
         */
        public LivingStreamUrlStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.streamType = input.readInt32();
                        continue;
                    case 18:
                        this.mainUrl = input.readString();
                        continue;
                    case 26:
                        // Counts the run of field-3 strings. With 1 held and a run of 2, the new
                        // array has 3 slots.
                        int backupUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int backupUrlIndex = this.backupUrl == null ? 0 : this.backupUrl.length;
                        String[] backupUrlArray = new String[backupUrlIndex + backupUrlLength];
                        if (backupUrlIndex != 0) {
                            System.arraycopy(this.backupUrl, 0, backupUrlArray, 0, backupUrlIndex);
                        }
                        // Reads slot 1 and consumes the following tag, which belongs to the record
                        // read next.
                        while (backupUrlIndex < backupUrlArray.length - 1) {
                            backupUrlArray[backupUrlIndex] = input.readString();
                            input.readTag();
                            backupUrlIndex++;
                        }
                        // Reads the last string of the run without consuming a tag.
                        backupUrlArray[backupUrlIndex] = input.readString();
                        this.backupUrl = backupUrlArray;
                        continue;
                    default:
                        // Skips unknown fields and stops on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static LivingStreamUrlStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivingStreamUrlStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static LivingStreamUrlStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LivingStreamUrlStruct().mergeFrom(input);
        }
    }

    /**
     * One option of a question.
     */
    final class OptionStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, used by QuestionStruct and AnswerStruct as
         * their default option lists.
         */
        private static volatile OptionStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long optionId;
        /**
         * Field 2, a string under tag 18.
         */
        public String text;
        /**
         * Repeated string field 3 under tag 26; elements equal to "" are still written.
         */
        public String[] imageUrl;
        /**
         * Repeated string field 4 under tag 34 (4 << 3 | 2).
         */
        public String[] videoUrl;
        /**
         * Field 5, an int64 under tag 40.
         */
        public long choosenUsers;
        /**
         * Field 6, a bool under tag 48; only true is written, and it goes out as the single byte
         * 1.
         */
        public boolean right;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static OptionStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OptionStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults: 0, "", empty arrays and false.
         */
        public OptionStruct() {
            clear();
        }

        /**
         * Resets the fields and marks the cached size as unknown.
         */
        public OptionStruct clear() {
            optionId = 0L;
            text = "";
            imageUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            videoUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            choosenUsers = 0L;
            right = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the six fields in number order, skipping defaults and null array elements.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.optionId != 0L) {
                output.writeInt64(1, this.optionId);
            }
            if (!this.text.equals("")) {
                output.writeString(2, this.text);
            }
            if (this.imageUrl != null && this.imageUrl.length > 0) {
                for (int i = 0; i < this.imageUrl.length; i++) {
                    String element = this.imageUrl[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            if (this.videoUrl != null && this.videoUrl.length > 0) {
                for (int i = 0; i < this.videoUrl.length; i++) {
                    String element = this.videoUrl[i];
                    if (element != null) {
                        output.writeString(4, element);
                    }
                }
            }
            if (this.choosenUsers != 0L) {
                output.writeInt64(5, this.choosenUsers);
            }
            // false is the default and is never written, so a decoded option holds false whenever
            // field 6 was absent.
            if (this.right) {
                output.writeBool(6, this.right);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo; a true value adds two bytes, the tag and the value.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.optionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.optionId);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            }
            if (this.imageUrl != null && this.imageUrl.length > 0) {
                for (int i = 0; i < this.imageUrl.length; i++) {
                    String element = this.imageUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            if (this.videoUrl != null && this.videoUrl.length > 0) {
                for (int i = 0; i < this.videoUrl.length; i++) {
                    String element = this.videoUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(4, element);
                    }
                }
            }
            if (this.choosenUsers != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.choosenUsers);
            }
            if (this.right) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.right);
            }
            return size;
        }

        /**
         * Reads until tag 0; the two string lists grow by appending.
         */
        public OptionStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.optionId = input.readInt64();
                        continue;
                    case 18:
                        this.text = input.readString();
                        continue;
                    case 26:
                        // Counts the run of field-3 strings. With 0 held and a run of 3, slots 0
                        // and 1 are filled in the loop and slot 2 after it.
                        int imageUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int imageUrlIndex = this.imageUrl == null ? 0 : this.imageUrl.length;
                        String[] imageUrlArray = new String[imageUrlIndex + imageUrlLength];
                        if (imageUrlIndex != 0) {
                            System.arraycopy(this.imageUrl, 0, imageUrlArray, 0, imageUrlIndex);
                        }
                        while (imageUrlIndex < imageUrlArray.length - 1) {
                            imageUrlArray[imageUrlIndex] = input.readString();
                            input.readTag();
                            imageUrlIndex++;
                        }
                        // Reads the final image string without consuming a tag.
                        imageUrlArray[imageUrlIndex] = input.readString();
                        this.imageUrl = imageUrlArray;
                        continue;
                    case 34:
                        // Same scheme for field 4 under tag 34.
                        int videoUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int videoUrlIndex = this.videoUrl == null ? 0 : this.videoUrl.length;
                        String[] videoUrlArray = new String[videoUrlIndex + videoUrlLength];
                        if (videoUrlIndex != 0) {
                            System.arraycopy(this.videoUrl, 0, videoUrlArray, 0, videoUrlIndex);
                        }
                        while (videoUrlIndex < videoUrlArray.length - 1) {
                            videoUrlArray[videoUrlIndex] = input.readString();
                            input.readTag();
                            videoUrlIndex++;
                        }
                        // Reads the final video string without consuming a tag, then replaces the
                        // array.
                        videoUrlArray[videoUrlIndex] = input.readString();
                        this.videoUrl = videoUrlArray;
                        continue;
                    case 40:
                        this.choosenUsers = input.readInt64();
                        continue;
                    case 48:
                        // Any non-zero varint decodes as true.
                        this.right = input.readBool();
                        continue;
                    default:
                        // Skips unknown fields and stops on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static OptionStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OptionStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static OptionStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new OptionStruct().mergeFrom(input);
        }
    }

    /**
     * The prize of one question.
     */
    final class QuestionBonusStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile QuestionBonusStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8; it is the only field, so a value of 0 encodes to an empty
         * record.
         */
        public long prize;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static QuestionBonusStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QuestionBonusStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts with prize at 0.
         */
        public QuestionBonusStruct() {
            clear();
        }

        /**
         * Sets prize to 0 and marks the cached size as unknown.
         */
        public QuestionBonusStruct clear() {
            prize = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes prize only when it is non-zero.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.prize != 0L) {
                output.writeInt64(1, this.prize);
            }
            super.writeTo(output);
        }

        /**
         * Returns the base size plus the field's size when it is non-zero; a value of 100 adds two
         * bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.prize != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.prize);
            }
            return size;
        }

        /**
         * Reads until tag 0; a repeated field-1 record overwrites the earlier value.
         */
        public QuestionBonusStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.prize = input.readInt64();
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static QuestionBonusStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QuestionBonusStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static QuestionBonusStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QuestionBonusStruct().mergeFrom(input);
        }
    }

    /**
     * One question of a round.
     */
    final class QuestionStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, used as ActivityConfigStruct's default
         * question list.
         */
        private static volatile QuestionStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long activityId;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long questionId;
        /**
         * Field 3, an int64 under tag 24.
         */
        public long questionStartTsMs;
        /**
         * Field 4, an int64 under tag 32.
         */
        public long uuQuestionId;
        /**
         * Field 5, an int32 under tag 40.
         */
        public int random;
        /**
         * Field 6, a string under tag 50.
         */
        public String questionTypeHint;
        /**
         * Singular QuestionBonusStruct field 7 under tag 58; null when absent.
         */
        public QuestionBonusStruct questionBonus;
        /**
         * Field 8, an int64 under tag 64.
         */
        public long timeLimit;
        /**
         * Field 9, a string under tag 74.
         */
        public String text;
        /**
         * Field 10, an int64 under tag 80.
         */
        public long commitDelay;
        /**
         * Repeated string field 11 under tag 90.
         */
        public String[] imageUrl;
        /**
         * Repeated string field 12 under tag 98.
         */
        public String[] videoUrl;
        /**
         * Repeated OptionStruct field 13 under tag 106 (13 << 3 | 2).
         */
        public OptionStruct[] options;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static QuestionStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QuestionStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults, with questionBonus null and all three arrays empty.
         */
        public QuestionStruct() {
            clear();
        }

        /**
         * Resets every field; questionBonus becomes null, so a later merge starts a fresh bonus
         * object.
         */
        public QuestionStruct clear() {
            activityId = 0L;
            questionId = 0L;
            questionStartTsMs = 0L;
            uuQuestionId = 0L;
            random = 0;
            questionTypeHint = "";
            questionBonus = null;
            timeLimit = 0L;
            text = "";
            commitDelay = 0L;
            imageUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            videoUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            options = OptionStruct.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 13 in number order; the scalar tests and the null checks on the
         * arrays and their elements must stay in step with computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.questionId != 0L) {
                output.writeInt64(2, this.questionId);
            }
            if (this.questionStartTsMs != 0L) {
                output.writeInt64(3, this.questionStartTsMs);
            }
            if (this.uuQuestionId != 0L) {
                output.writeInt64(4, this.uuQuestionId);
            }
            if (this.random != 0) {
                output.writeInt32(5, this.random);
            }
            if (!this.questionTypeHint.equals("")) {
                output.writeString(6, this.questionTypeHint);
            }
            // The bonus block is written whenever it is non-null, even if its prize is 0, in which
            // case it is an empty record.
            if (this.questionBonus != null) {
                output.writeMessage(7, this.questionBonus);
            }
            if (this.timeLimit != 0L) {
                output.writeInt64(8, this.timeLimit);
            }
            if (!this.text.equals("")) {
                output.writeString(9, this.text);
            }
            if (this.commitDelay != 0L) {
                output.writeInt64(10, this.commitDelay);
            }
            if (this.imageUrl != null && this.imageUrl.length > 0) {
                for (int i = 0; i < this.imageUrl.length; i++) {
                    String element = this.imageUrl[i];
                    if (element != null) {
                        output.writeString(11, element);
                    }
                }
            }
            if (this.videoUrl != null && this.videoUrl.length > 0) {
                for (int i = 0; i < this.videoUrl.length; i++) {
                    String element = this.videoUrl[i];
                    if (element != null) {
                        output.writeString(12, element);
                    }
                }
            }
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    OptionStruct element = this.options[i];
                    if (element != null) {
                        output.writeMessage(13, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the size of each field writeTo emits, including each option's nested string lists.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.questionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.questionId);
            }
            if (this.questionStartTsMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.questionStartTsMs);
            }
            if (this.uuQuestionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.uuQuestionId);
            }
            if (this.random != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.random);
            }
            if (!this.questionTypeHint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.questionTypeHint);
            }
            if (this.questionBonus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.questionBonus);
            }
            if (this.timeLimit != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.timeLimit);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.text);
            }
            if (this.commitDelay != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.commitDelay);
            }
            if (this.imageUrl != null && this.imageUrl.length > 0) {
                for (int i = 0; i < this.imageUrl.length; i++) {
                    String element = this.imageUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(11, element);
                    }
                }
            }
            if (this.videoUrl != null && this.videoUrl.length > 0) {
                for (int i = 0; i < this.videoUrl.length; i++) {
                    String element = this.videoUrl[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(12, element);
                    }
                }
            }
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    OptionStruct element = this.options[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(13, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads until tag 0; scalars overwrite, the bonus block merges, and the three lists
         * append.
         */
        public QuestionStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.questionId = input.readInt64();
                        continue;
                    case 24:
                        this.questionStartTsMs = input.readInt64();
                        continue;
                    case 32:
                        this.uuQuestionId = input.readInt64();
                        continue;
                    case 40:
                        this.random = input.readInt32();
                        continue;
                    case 50:
                        this.questionTypeHint = input.readString();
                        continue;
                    case 58:
                        // A bonus record merges into any existing bonus object, so only a non-zero
                        // prize in the later record replaces the earlier one.
                        if (this.questionBonus == null) {
                            this.questionBonus = new QuestionBonusStruct();
                        }
                        input.readMessage(this.questionBonus);
                        continue;
                    case 64:
                        this.timeLimit = input.readInt64();
                        continue;
                    case 74:
                        this.text = input.readString();
                        continue;
                    case 80:
                        this.commitDelay = input.readInt64();
                        continue;
                    case 90:
                        // Counts the run of field-11 strings; with 2 held and a run of 2, the
                        // array grows to 4.
                        int imageUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                        int imageUrlIndex = this.imageUrl == null ? 0 : this.imageUrl.length;
                        String[] imageUrlArray = new String[imageUrlIndex + imageUrlLength];
                        if (imageUrlIndex != 0) {
                            System.arraycopy(this.imageUrl, 0, imageUrlArray, 0, imageUrlIndex);
                        }
                        while (imageUrlIndex < imageUrlArray.length - 1) {
                            imageUrlArray[imageUrlIndex] = input.readString();
                            input.readTag();
                            imageUrlIndex++;
                        }
                        // Reads the last image string of the run without consuming a tag.
                        imageUrlArray[imageUrlIndex] = input.readString();
                        this.imageUrl = imageUrlArray;
                        continue;
                    case 98:
                        // Same scheme for field 12 under tag 98.
                        int videoUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                        int videoUrlIndex = this.videoUrl == null ? 0 : this.videoUrl.length;
                        String[] videoUrlArray = new String[videoUrlIndex + videoUrlLength];
                        if (videoUrlIndex != 0) {
                            System.arraycopy(this.videoUrl, 0, videoUrlArray, 0, videoUrlIndex);
                        }
                        while (videoUrlIndex < videoUrlArray.length - 1) {
                            videoUrlArray[videoUrlIndex] = input.readString();
                            input.readTag();
                            videoUrlIndex++;
                        }
                        // Reads the last video string without consuming a tag.
                        videoUrlArray[videoUrlIndex] = input.readString();
                        this.videoUrl = videoUrlArray;
                        continue;
                    case 106:
                        // Counts the run of field-13 option records. With 4 held and a run of 4,
                        // the array grows to 8 and the loop fills slots 4 to 6.
                        int optionsLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                        int optionsIndex = this.options == null ? 0 : this.options.length;
                        OptionStruct[] optionsArray = new OptionStruct[optionsIndex + optionsLength];
                        if (optionsIndex != 0) {
                            System.arraycopy(this.options, 0, optionsArray, 0, optionsIndex);
                        }
                        while (optionsIndex < optionsArray.length - 1) {
                            optionsArray[optionsIndex] = new OptionStruct();
                            input.readMessage(optionsArray[optionsIndex]);
                            input.readTag();
                            optionsIndex++;
                        }
                        // Reads slot 7, the last of the run, without consuming a tag.
                        optionsArray[optionsIndex] = new OptionStruct();
                        input.readMessage(optionsArray[optionsIndex]);
                        this.options = optionsArray;
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static QuestionStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QuestionStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static QuestionStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QuestionStruct().mergeFrom(input);
        }
    }

    /**
     * A team and its members.
     */
    final class TeamInfo extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray.
         */
        private static volatile TeamInfo[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long teamId;
        /**
         * Field 2, a string under tag 18.
         */
        public String teamName;
        /**
         * Field 3, an int32 under tag 24; the code does not check it against the length of member.
         */
        public int totalMemberCount;
        /**
         * Field 4, an int64 under tag 32.
         */
        public long captainId;
        /**
         * Field 5, an int32 under tag 40.
         */
        public int status;
        /**
         * Field 6, an int64 under tag 48.
         */
        public long winMoney;
        /**
         * Field 7, a string under tag 58.
         */
        public String avatarUrl;
        /**
         * Field 8, a string under tag 66.
         */
        public String code;
        /**
         * Repeated UserStruct field 9 under tag 74, one record per member.
         */
        public UserStruct[] member;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static TeamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults through clear.
         */
        public TeamInfo() {
            clear();
        }

        /**
         * Resets scalars and strings, and points member at UserStruct's shared empty array.
         */
        public TeamInfo clear() {
            teamId = 0L;
            teamName = "";
            totalMemberCount = 0;
            captainId = 0L;
            status = 0;
            winMoney = 0L;
            avatarUrl = "";
            code = "";
            member = UserStruct.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 9 in number order, skipping defaults and null members.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.teamId != 0L) {
                output.writeInt64(1, this.teamId);
            }
            if (!this.teamName.equals("")) {
                output.writeString(2, this.teamName);
            }
            if (this.totalMemberCount != 0) {
                output.writeInt32(3, this.totalMemberCount);
            }
            if (this.captainId != 0L) {
                output.writeInt64(4, this.captainId);
            }
            if (this.status != 0) {
                output.writeInt32(5, this.status);
            }
            if (this.winMoney != 0L) {
                output.writeInt64(6, this.winMoney);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(7, this.avatarUrl);
            }
            if (!this.code.equals("")) {
                output.writeString(8, this.code);
            }
            if (this.member != null && this.member.length > 0) {
                for (int i = 0; i < this.member.length; i++) {
                    UserStruct element = this.member[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo so the size a parent TeamItem uses for its length prefix matches these
         * bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.teamId);
            }
            if (!this.teamName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.teamName);
            }
            if (this.totalMemberCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.totalMemberCount);
            }
            if (this.captainId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.captainId);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
            }
            if (this.winMoney != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.winMoney);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.avatarUrl);
            }
            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.code);
            }
            if (this.member != null && this.member.length > 0) {
                for (int i = 0; i < this.member.length; i++) {
                    UserStruct element = this.member[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads until tag 0; members arriving in several runs are appended.
         */
        public TeamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.teamId = input.readInt64();
                        continue;
                    case 18:
                        this.teamName = input.readString();
                        continue;
                    case 24:
                        this.totalMemberCount = input.readInt32();
                        continue;
                    case 32:
                        this.captainId = input.readInt64();
                        continue;
                    case 40:
                        this.status = input.readInt32();
                        continue;
                    case 48:
                        this.winMoney = input.readInt64();
                        continue;
                    case 58:
                        this.avatarUrl = input.readString();
                        continue;
                    case 66:
                        this.code = input.readString();
                        continue;
                    case 74:
                        // Counts the run of field-9 member records. With 0 held and a run of 5,
                        // the loop fills slots 0 to 3 and slot 4 is read afterwards.
                        int memberLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int memberIndex = this.member == null ? 0 : this.member.length;
                        UserStruct[] memberArray = new UserStruct[memberIndex + memberLength];
                        if (memberIndex != 0) {
                            System.arraycopy(this.member, 0, memberArray, 0, memberIndex);
                        }
                        while (memberIndex < memberArray.length - 1) {
                            memberArray[memberIndex] = new UserStruct();
                            input.readMessage(memberArray[memberIndex]);
                            input.readTag();
                            memberIndex++;
                        }
                        // Reads the last member of the run without consuming a tag.
                        memberArray[memberIndex] = new UserStruct();
                        input.readMessage(memberArray[memberIndex]);
                        this.member = memberArray;
                        continue;
                    default:
                        // Skips unknown fields and stops on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static TeamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeamInfo(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static TeamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TeamInfo().mergeFrom(input);
        }
    }

    /**
     * A team in a ranking, with its money.
     */
    final class TeamItem extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, used as CeremonyTeamStruct's default list.
         */
        private static volatile TeamItem[] _emptyArray;
        /**
         * Singular TeamInfo field 1 under tag 10 (1 << 3 | 2); null when absent.
         */
        public TeamInfo team;
        /**
         * Field 2, an int64 under tag 16.
         */
        public long totalMoney;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static TeamItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeamItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts with team null and totalMoney 0.
         */
        public TeamItem() {
            clear();
        }

        /**
         * Sets team to null rather than clearing it, so any old TeamInfo is released.
         */
        public TeamItem clear() {
            team = null;
            totalMoney = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes team whenever it is non-null, then totalMoney if it is non-zero.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.team != null) {
                output.writeMessage(1, this.team);
            }
            if (this.totalMoney != 0L) {
                output.writeInt64(2, this.totalMoney);
            }
            super.writeTo(output);
        }

        /**
         * Sizes team, with all its members, and totalMoney by the same tests as writeTo.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.team != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.team);
            }
            if (this.totalMoney != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.totalMoney);
            }
            return size;
        }

        /**
         * Reads until tag 0; a second team record merges into the held TeamInfo, so its member
         * list grows instead of being replaced.
         */
        public TeamItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.team == null) {
                            this.team = new TeamInfo();
                        }
                        input.readMessage(this.team);
                        continue;
                    case 16:
                        this.totalMoney = input.readInt64();
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static TeamItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeamItem(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static TeamItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TeamItem().mergeFrom(input);
        }
    }

    /**
     * A player.
     */
    final class UserStruct extends MessageNano {
        /**
         * Shared zero-length array behind emptyArray, used as the default for winner and member
         * lists.
         */
        private static volatile UserStruct[] _emptyArray;
        /**
         * Field 1, an int64 under tag 8.
         */
        public long userId;
        /**
         * Field 2, a string under tag 18.
         */
        public String userName;
        /**
         * Field 3, a string under tag 26; the tag matches repeated message fields elsewhere, but
         * here it is a single string.
         */
        public String avatarUrl;
        /**
         * Field 4, an int32 under tag 32.
         */
        public int lifes;
        /**
         * Field 5, an int64 under tag 40.
         */
        public long lastRank;
        /**
         * Field 6, an int64 under tag 48.
         */
        public long prize;
        /**
         * Field 7, an int64 under tag 56.
         */
        public long totalRank;
        /**
         * Field 8, an int32 under tag 64.
         */
        public int appId;
        /**
         * Field 9, a string under tag 74.
         */
        public String inviteCode;
        /**
         * Field 10, an int32 under tag 80.
         */
        public int lifesCanUse;
        /**
         * Field 11, an int64 under tag 88.
         */
        public long teamId;

        /**
         * Creates the shared empty array once under the library lock.
         */
        public static UserStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from defaults: 0 for numbers and "" for strings.
         */
        public UserStruct() {
            clear();
        }

        /**
         * Resets all eleven fields; there are no nested messages or arrays to release.
         */
        public UserStruct clear() {
            userId = 0L;
            userName = "";
            avatarUrl = "";
            lifes = 0;
            lastRank = 0L;
            prize = 0L;
            totalRank = 0L;
            appId = 0;
            inviteCode = "";
            lifesCanUse = 0;
            teamId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the eleven fields in number order, skipping each one that holds 0 or "".
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.userId != 0L) {
                output.writeInt64(1, this.userId);
            }
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(3, this.avatarUrl);
            }
            if (this.lifes != 0) {
                output.writeInt32(4, this.lifes);
            }
            if (this.lastRank != 0L) {
                output.writeInt64(5, this.lastRank);
            }
            if (this.prize != 0L) {
                output.writeInt64(6, this.prize);
            }
            if (this.totalRank != 0L) {
                output.writeInt64(7, this.totalRank);
            }
            if (this.appId != 0) {
                output.writeInt32(8, this.appId);
            }
            if (!this.inviteCode.equals("")) {
                output.writeString(9, this.inviteCode);
            }
            if (this.lifesCanUse != 0) {
                output.writeInt32(10, this.lifesCanUse);
            }
            if (this.teamId != 0L) {
                output.writeInt64(11, this.teamId);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same fields; a string of 4 ASCII characters adds 6 bytes: 1 for the tag, 1 for
         * the length and 4 for the text.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.userId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            if (this.lifes != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.lifes);
            }
            if (this.lastRank != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.lastRank);
            }
            if (this.prize != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.prize);
            }
            if (this.totalRank != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.totalRank);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.appId);
            }
            if (!this.inviteCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.inviteCode);
            }
            if (this.lifesCanUse != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.lifesCanUse);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.teamId);
            }
            return size;
        }

        /**
         * Reads until tag 0, each field keeping the last value read.
         */
        public UserStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.userId = input.readInt64();
                        continue;
                    case 18:
                        this.userName = input.readString();
                        continue;
                    case 26:
                        this.avatarUrl = input.readString();
                        continue;
                    case 32:
                        this.lifes = input.readInt32();
                        continue;
                    case 40:
                        this.lastRank = input.readInt64();
                        continue;
                    case 48:
                        this.prize = input.readInt64();
                        continue;
                    case 56:
                        this.totalRank = input.readInt64();
                        continue;
                    case 64:
                        this.appId = input.readInt32();
                        continue;
                    case 74:
                        this.inviteCode = input.readString();
                        continue;
                    case 80:
                        this.lifesCanUse = input.readInt32();
                        continue;
                    case 88:
                        this.teamId = input.readInt64();
                        continue;
                    default:
                        // Skips unknown fields; an end-group tag ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new object.
         */
        public static UserStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserStruct(), data);
        }

        /**
         * Parses from a positioned stream into a new object.
         */
        public static UserStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UserStruct().mergeFrom(input);
        }
    }
}
