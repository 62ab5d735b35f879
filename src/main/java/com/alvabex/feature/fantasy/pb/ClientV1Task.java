/*
 * Defines nano protobuf messages for a task protocol: a refresh request and response, a finish
 * request and response, and a list response. Each class keeps its fields public, resets them in
 * clear(), writes the non-default ones in writeTo, measures the same ones in
 * computeSerializedSize, and reads them back in mergeFrom's tag loop. parseFrom builds a fresh
 * instance and merges into it. The response types nest TaskInfo, PopUpInfo and UserFullTaskStruct
 * messages from ResurrectionTask, and the two with repeated fields append to their arrays when
 * merging.
 */
package com.alvabex.feature.fantasy.pb;

public interface ClientV1Task {

  /**
   * Carries appId as field 1 (int32 varint) and deviceId as field 2 (int64 varint).
   */
  public static final class client_v1_task_refresh_request extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared zero-length array, so callers needing an empty array of this type don't each allocate
     * one.
     */
    private static volatile ClientV1Task.client_v1_task_refresh_request[] _emptyArray;
    public static ClientV1Task.client_v1_task_refresh_request[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking: the volatile read outside lets later calls skip the lock, and
        // the second check inside stops two racing threads from each installing their own array.
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientV1Task.client_v1_task_refresh_request[0];
          }
        }
      }
      return _emptyArray;
    }
    public int appId;
    public long deviceId;
    public client_v1_task_refresh_request() {
      // Running clear() here gives a new instance the same defaults as a cleared one.
      clear();
    }

    public ClientV1Task.client_v1_task_refresh_request clear() {
      appId = 0;
      deviceId = 0L;
      // -1 marks the cached size as stale, so the next size query recomputes it instead of reusing
      // a value from before the reset.
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Zero is omitted, and a reader then leaves appId at its cleared default of 0, so an
      // explicit 0 and an absent field read back the same.
      if (this.appId != 0) {
        // A negative appId is sign-extended and takes 10 varint bytes plus the tag byte, as
        // protobuf int32 encoding requires.
        output.writeInt32(1, this.appId);
      }
      if (this.deviceId != 0L) {
        output.writeInt64(2, this.deviceId);
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      // These conditions must match writeTo exactly, since serialization sizes its output from
      // this value. Example: appId 150 gives 1 tag byte plus 2 varint bytes, and deviceId 1 gives
      // 1 plus 1, for 5 bytes in all.
      int size = super.computeSerializedSize();
      if (this.appId != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.appId);
      }
      if (this.deviceId != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(2, this.deviceId);
      }
      return size;
    }

    @java.lang.Override
    public ClientV1Task.client_v1_task_refresh_request mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // A tag is the field number shifted left by 3, ORed with the wire type, so 8 is field 1 as
        // a varint and 16 is field 2 as a varint.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 signals the end of the input, so the message is complete.
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped over. A false return, as for an end-group tag, stops
            // parsing and leaves the fields read so far.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.appId = input.readInt32();
            break;
          }
          case 16: {
            this.deviceId = input.readInt64();
            break;
          }
        }
      }
    }

    public static ClientV1Task.client_v1_task_refresh_request parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // Wraps the bytes and merges them into a new instance; malformed input ends in
      // InvalidProtocolBufferNanoException.
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientV1Task.client_v1_task_refresh_request(), data);
    }

    public static ClientV1Task.client_v1_task_refresh_request parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // A fresh instance means no values from an earlier message can carry over into the result.
      return new ClientV1Task.client_v1_task_refresh_request().mergeFrom(input);
    }
  }

  /**
   * Carries errNo (field 1), errTips (field 2), an optional nested taskInfo (field 3), lifeNum
   * (field 4) and repeated popUpInfo messages (field 5).
   */
  public static final class client_v1_task_refresh_response extends
      com.google.protobuf.nano.MessageNano {

    private static volatile ClientV1Task.client_v1_task_refresh_response[] _emptyArray;
    public static ClientV1Task.client_v1_task_refresh_response[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientV1Task.client_v1_task_refresh_response[0];
          }
        }
      }
      return _emptyArray;
    }
    public int errNo;
    public java.lang.String errTips;
    /**
     * Null means the field is absent, and writeTo and computeSerializedSize both skip it.
     */
    public ResurrectionTask.TaskInfo taskInfo;
    public int lifeNum;
    public ResurrectionTask.PopUpInfo[] popUpInfo;
    public client_v1_task_refresh_response() {
      clear();
    }

    public ClientV1Task.client_v1_task_refresh_response clear() {
      errNo = 0;
      errTips = "";
      taskInfo = null;
      lifeNum = 0;
      // After clear() the array is the shared empty array, not null, so a merge appends to an
      // empty list.
      popUpInfo = ResurrectionTask.PopUpInfo.emptyArray();
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.errNo != 0) {
        output.writeInt32(1, this.errNo);
      }
      // errTips must be non-null when serializing or sizing, because equals is called on it
      // directly.
      if (!this.errTips.equals("")) {
        output.writeString(2, this.errTips);
      }
      if (this.taskInfo != null) {
        output.writeMessage(3, this.taskInfo);
      }
      if (this.lifeNum != 0) {
        output.writeInt32(4, this.lifeNum);
      }
      // Each non-null element is written as its own field-5 entry, so n elements produce n tagged
      // entries and null slots are dropped.
      if (this.popUpInfo != null && this.popUpInfo.length > 0) {
        for (int i = 0; i < this.popUpInfo.length; i++) {
          ResurrectionTask.PopUpInfo element = this.popUpInfo[i];
          if (element != null) {
            output.writeMessage(5, element);
          }
        }
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.errNo != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.errNo);
      }
      if (!this.errTips.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.errTips);
      }
      // A nested message costs its tag, a varint length prefix and the nested message's own
      // serialized size.
      if (this.taskInfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, this.taskInfo);
      }
      if (this.lifeNum != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.lifeNum);
      }
      if (this.popUpInfo != null && this.popUpInfo.length > 0) {
        for (int i = 0; i < this.popUpInfo.length; i++) {
          ResurrectionTask.PopUpInfo element = this.popUpInfo[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(5, element);
          }
        }
      }
      return size;
    }

    @java.lang.Override
    public ClientV1Task.client_v1_task_refresh_response mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.errNo = input.readInt32();
            break;
          }
          // 18 is field 2 with wire type 2, a length-delimited string.
          case 18: {
            this.errTips = input.readString();
            break;
          }
          case 26: {
            // The existing taskInfo is reused, so a second field-3 entry merges into the first
            // instead of replacing it.
            if (this.taskInfo == null) {
              this.taskInfo = new ResurrectionTask.TaskInfo();
            }
            input.readMessage(this.taskInfo);
            break;
          }
          case 32: {
            this.lifeNum = input.readInt32();
            break;
          }
          // 42 is field 5 as a length-delimited message, the only tag that adds elements to
          // popUpInfo.
          case 42: {
            // Counts how many field-5 entries follow back to back, then rewinds the input, so one
            // array of the right size can be built.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 42);
            // Existing elements are kept and new ones appended. Example: with 2 already present
            // and 3 consecutive entries on the wire, the new array has 5 slots, slots 0–1 are
            // copied and 2–4 are read.
            int i = this.popUpInfo == null ? 0 : this.popUpInfo.length;
            ResurrectionTask.PopUpInfo[] newArray =
                new ResurrectionTask.PopUpInfo[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.popUpInfo, 0, newArray, 0, i);
            }
            // Between consecutive entries the next tag is known to be 42, so readTag only consumes
            // it before the next element is read.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ResurrectionTask.PopUpInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ResurrectionTask.PopUpInfo();
            input.readMessage(newArray[i]);
            this.popUpInfo = newArray;
            break;
          }
        }
      }
    }

    public static ClientV1Task.client_v1_task_refresh_response parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientV1Task.client_v1_task_refresh_response(), data);
    }

    public static ClientV1Task.client_v1_task_refresh_response parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ClientV1Task.client_v1_task_refresh_response().mergeFrom(input);
    }
  }

  /**
   * Carries taskId (field 1, int32) and two strings, label (field 2) and subLabel (field 3).
   */
  public static final class client_v1_task_finish_request extends
      com.google.protobuf.nano.MessageNano {

    private static volatile ClientV1Task.client_v1_task_finish_request[] _emptyArray;
    public static ClientV1Task.client_v1_task_finish_request[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientV1Task.client_v1_task_finish_request[0];
          }
        }
      }
      return _emptyArray;
    }
    public int taskId;
    public java.lang.String label;
    public java.lang.String subLabel;
    public client_v1_task_finish_request() {
      clear();
    }

    public ClientV1Task.client_v1_task_finish_request clear() {
      taskId = 0;
      label = "";
      subLabel = "";
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.taskId != 0) {
        output.writeInt32(1, this.taskId);
      }
      // label and subLabel must be non-null when writing, and an empty string is not written.
      if (!this.label.equals("")) {
        output.writeString(2, this.label);
      }
      if (!this.subLabel.equals("")) {
        output.writeString(3, this.subLabel);
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.taskId != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.taskId);
      }
      if (!this.label.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.label);
      }
      // A string costs tag, length varint and UTF-8 bytes. Example: subLabel "abc" gives 1 + 1 + 3
      // = 5 bytes.
      if (!this.subLabel.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.subLabel);
      }
      return size;
    }

    @java.lang.Override
    public ClientV1Task.client_v1_task_finish_request mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.taskId = input.readInt32();
            break;
          }
          case 18: {
            this.label = input.readString();
            break;
          }
          // 26 is field 3 as a length-delimited string, so a repeated entry overwrites subLabel.
          case 26: {
            this.subLabel = input.readString();
            break;
          }
        }
      }
    }

    public static ClientV1Task.client_v1_task_finish_request parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientV1Task.client_v1_task_finish_request(), data);
    }

    public static ClientV1Task.client_v1_task_finish_request parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ClientV1Task.client_v1_task_finish_request().mergeFrom(input);
    }
  }

  /**
   * Carries errNo (field 1), errTips (field 2) and lifeNum, which here is field 3 rather than the
   * field 4 it is in the refresh response.
   */
  public static final class client_v1_task_finish_response extends
      com.google.protobuf.nano.MessageNano {

    private static volatile ClientV1Task.client_v1_task_finish_response[] _emptyArray;
    public static ClientV1Task.client_v1_task_finish_response[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientV1Task.client_v1_task_finish_response[0];
          }
        }
      }
      return _emptyArray;
    }
    public int errNo;
    public java.lang.String errTips;
    public int lifeNum;
    public client_v1_task_finish_response() {
      clear();
    }

    public ClientV1Task.client_v1_task_finish_response clear() {
      errNo = 0;
      errTips = "";
      lifeNum = 0;
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.errNo != 0) {
        output.writeInt32(1, this.errNo);
      }
      if (!this.errTips.equals("")) {
        output.writeString(2, this.errTips);
      }
      if (this.lifeNum != 0) {
        // Field 3 as a varint, matching the tag 24 case in mergeFrom.
        output.writeInt32(3, this.lifeNum);
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.errNo != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.errNo);
      }
      if (!this.errTips.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.errTips);
      }
      if (this.lifeNum != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.lifeNum);
      }
      return size;
    }

    @java.lang.Override
    public ClientV1Task.client_v1_task_finish_response mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Reading into a local first does the same as assigning directly, as the other
            // messages do.
            int value = input.readInt32();
            this.errNo = value;
            break;
          }
          case 18: {
            this.errTips = input.readString();
            break;
          }
          // 24 is field 3 as a varint, which is lifeNum.
          case 24: {
            this.lifeNum = input.readInt32();
            break;
          }
        }
      }
    }

    public static ClientV1Task.client_v1_task_finish_response parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientV1Task.client_v1_task_finish_response(), data);
    }

    public static ClientV1Task.client_v1_task_finish_response parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ClientV1Task.client_v1_task_finish_response().mergeFrom(input);
    }
  }

  /**
   * Carries errNo (field 1), errTips (field 2) and repeated UserFullTaskStruct tasks (field 3).
   */
  public static final class client_v1_task_list_response extends
      com.google.protobuf.nano.MessageNano {

    private static volatile ClientV1Task.client_v1_task_list_response[] _emptyArray;
    public static ClientV1Task.client_v1_task_list_response[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientV1Task.client_v1_task_list_response[0];
          }
        }
      }
      return _emptyArray;
    }
    public int errNo;
    public java.lang.String errTips;
    public ResurrectionTask.UserFullTaskStruct[] tasks;
    public client_v1_task_list_response() {
      clear();
    }

    public ClientV1Task.client_v1_task_list_response clear() {
      errNo = 0;
      errTips = "";
      tasks = ResurrectionTask.UserFullTaskStruct.emptyArray();
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.errNo != 0) {
        output.writeInt32(1, this.errNo);
      }
      if (!this.errTips.equals("")) {
        output.writeString(2, this.errTips);
      }
      // A null tasks array is accepted and writes nothing, the same as an empty one.
      if (this.tasks != null && this.tasks.length > 0) {
        for (int i = 0; i < this.tasks.length; i++) {
          ResurrectionTask.UserFullTaskStruct element = this.tasks[i];
          if (element != null) {
            // Each non-null task is written as its own field-3 entry.
            output.writeMessage(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.errNo != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.errNo);
      }
      if (!this.errTips.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.errTips);
      }
      if (this.tasks != null && this.tasks.length > 0) {
        for (int i = 0; i < this.tasks.length; i++) {
          ResurrectionTask.UserFullTaskStruct element = this.tasks[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @java.lang.Override
    public ClientV1Task.client_v1_task_list_response mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.errNo = input.readInt32();
            break;
          }
          case 18: {
            this.errTips = input.readString();
            break;
          }
          // Here tag 26 is a repeated message field, unlike the single nested message it denotes
          // in the refresh response.
          case 26: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 26);
            // A null array counts as empty, so parsing starts filling at slot 0.
            int i = this.tasks == null ? 0 : this.tasks.length;
            ResurrectionTask.UserFullTaskStruct[] newArray =
                new ResurrectionTask.UserFullTaskStruct[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.tasks, 0, newArray, 0, i);
            }
            // Example: with no earlier tasks and a single entry on the wire, the array has 1 slot,
            // this loop does not run, and the lone element is read below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ResurrectionTask.UserFullTaskStruct();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ResurrectionTask.UserFullTaskStruct();
            input.readMessage(newArray[i]);
            this.tasks = newArray;
            break;
          }
        }
      }
    }

    public static ClientV1Task.client_v1_task_list_response parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // Malformed or truncated bytes end in InvalidProtocolBufferNanoException instead of a partly
      // filled result.
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientV1Task.client_v1_task_list_response(), data);
    }

    public static ClientV1Task.client_v1_task_list_response parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Parsing into a new instance means no tasks from an earlier message are prepended, as
      // mergeFrom on an existing instance would do.
      return new ClientV1Task.client_v1_task_list_response().mergeFrom(input);
    }
  }
}
