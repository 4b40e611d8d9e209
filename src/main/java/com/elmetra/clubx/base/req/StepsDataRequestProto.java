/*
 * Defines the lite protobuf messages for a step-data request: a top-level StepsDataRequest holding
 * a user string, two int fields and two repeated lists, one of StepItem records and one of
 * SummaryItem records. Each message keeps its fields private and changes them only through private
 * setters, which the matching Builder calls after copyOnWrite so that a message already returned
 * by build keeps its values. writeTo and getSerializedSize emit only fields that differ from zero
 * or empty, in field-number order. Parsing runs through each class's dynamicMethod
 * MERGE_FROM_STREAM branch, and the request reads its nested records with StepItem.parser() and
 * SummaryItem.parser(). Each class owns one static frozen DEFAULT_INSTANCE and one lazily created
 * PARSER, shared by every instance, builder and parse call.
 */
package com.elmetra.clubx.base.req;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Groups the request message, its two nested record messages and their read-only interfaces; it
 * holds no state, and the private constructor below keeps it from being instantiated.
 */
public final class StepsDataRequestProto {
    private StepsDataRequestProto() {
    }

    /**
     * Adds nothing to the given registry; callers can still pass a registry to the parseFrom
     * overloads, which forward it unchanged to the stream merge.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * <pre>
     * 步数提交
     * </pre>
     * <p>
     * Protobuf type {@code StepsDataRequest}
     */
    public static final class StepsDataRequest extends
            GeneratedMessageLite<StepsDataRequest,
                    StepsDataRequest.Builder> implements
            StepsDataRequestOrBuilder {
        /**
         * Only the merge branch of dynamicMethod reads or writes this, by ORing in the other
         * message's bits.
         */
        private int bitField0_;

        /**
         * Every field starts at its proto3 default: userID_ as the empty string and both lists as
         * the shared empty protobuf list. Getters therefore never return null, and the first add
         * goes through mutableCopy instead of writing into that shared list.
         */
        private StepsDataRequest() {
            userID_ = "";
            items_ = emptyProtobufList();
            summaryData_ = emptyProtobufList();
        }

        /**
         * <pre>
         * 步数明细
         * </pre>
         * <p>
         * Protobuf type {@code StepsDataRequest.StepItem}
         */
        public static final class StepItem extends
                GeneratedMessageLite<StepItem,
                        StepItem.Builder> implements
                StepItemOrBuilder {
            /**
             * All five fields are primitives, so a new StepItem starts with every field at zero,
             * which is also the value writeTo treats as absent.
             */
            private StepItem() {
            }

            /**
             * Used as the field number in every tag for minute: the parser's case 8 is (1 << 3) |
             * 0, meaning field 1 with the varint wire type.
             */
            public static final int MINUTE_FIELD_NUMBER = 1;
            /**
             * A uint64 held in a signed long. A value above Long.MAX_VALUE reads back negative,
             * for example 2^63 as Long.MIN_VALUE, while writeUInt64 still sends the same 64 bits,
             * so the bits survive a round trip even though getMinute shows them signed.
             */
            private long minute_;

            /**
             * <pre>
             * 分钟
             * </pre>
             *
             * <code>uint64 minute = 1;</code>
             */
            @Override
            public long getMinute() {
                // Returns the raw field. The message keeps no presence bit here, so 0 means either
                // explicitly set to zero or never set, and the two cannot be told apart.
                return minute_;
            }

            /**
             * <pre>
             * 分钟
             * </pre>
             *
             * <code>uint64 minute = 1;</code>
             */
            private void setMinute(long value) {

                // Private, so it runs only when the Builder calls it after copyOnWrite; a StepItem
                // obtained from build or parse is not changed through here.
                minute_ = value;
            }

            /**
             * <pre>
             * 分钟
             * </pre>
             *
             * <code>uint64 minute = 1;</code>
             */
            private void clearMinute() {

                // Zero is the default, so once cleared, writeTo and getSerializedSize both skip
                // field 1 entirely.
                minute_ = 0L;
            }

            /**
             * The parser matches tag 16, which is (2 << 3) | 0: field 2 with the varint wire type.
             */
            public static final int STEPS_FIELD_NUMBER = 2;
            /**
             * Sent as an int32 varint, so a negative count is sign-extended and takes ten bytes on
             * the wire; see the size sum below.
             */
            private int steps_;

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            @Override
            public int getSteps() {
                // Returns 0 both for an item that carried steps 0 and for one that never carried
                // field 2.
                return steps_;
            }

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            private void setSteps(int value) {

                // Accepts any int, negatives included; only a value equal to 0 is later left out
                // of the output.
                steps_ = value;
            }

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            private void clearSteps() {

                steps_ = 0;
            }

            /**
             * Floats use wire type 5 (fixed 32 bits), so the parser matches tag (3 << 3) | 5 = 29,
             * and a written distance always costs 4 bytes plus a 1-byte tag.
             */
            public static final int DISTANCE_FIELD_NUMBER = 3;
            /**
             * Compared with 0F before writing. In Java -0.0F equals 0F, so a negative zero is
             * dropped and reads back as +0.0, while NaN is never equal to zero and is always
             * written.
             */
            private float distance_;

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            @Override
            public float getDistance() {
                return distance_;
            }

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            private void setDistance(float value) {

                // NaN and infinities are stored as given; nothing here range-checks the value.
                distance_ = value;
            }

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            private void clearDistance() {

                distance_ = 0F;
            }

            /**
             * Fixed 32-bit like distance; the parser matches tag (4 << 3) | 5 = 37.
             */
            public static final int CALORIES_FIELD_NUMBER = 4;
            private float calories_;

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            @Override
            public float getCalories() {
                return calories_;
            }

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            private void setCalories(float value) {

                // Same storage rules as distance: only a value equal to 0F is omitted when
                // writing.
                calories_ = value;
            }

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            private void clearCalories() {

                calories_ = 0F;
            }

            /**
             * Varint field; the parser matches tag (5 << 3) | 0 = 40.
             */
            public static final int HEART_FIELD_NUMBER = 5;
            private int heart_;

            /**
             * <pre>
             * 心率
             * </pre>
             *
             * <code>int32 heart = 5;</code>
             */
            @Override
            public int getHeart() {
                return heart_;
            }

            /**
             * <pre>
             * 心率
             * </pre>
             *
             * <code>int32 heart = 5;</code>
             */
            private void setHeart(int value) {

                // Stored as given, negative values included; a negative heart value would cost
                // eleven bytes when written.
                heart_ = value;
            }

            /**
             * <pre>
             * 心率
             * </pre>
             *
             * <code>int32 heart = 5;</code>
             */
            private void clearHeart() {

                heart_ = 0;
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                // Writes each field only when it differs from its zero default, in ascending
                // field-number order. An all-zero StepItem writes no bytes at all, and reading
                // those zero bytes gives back the same all-zero item.
                if (minute_ != 0L) {
                    // Varint encoding: 300 takes two bytes, so with its one-byte tag this field
                    // costs 3 bytes. getSerializedSize must count exactly the bytes written here.
                    output.writeUInt64(1, minute_);
                }
                if (steps_ != 0) {
                    output.writeInt32(2, steps_);
                }
                if (distance_ != 0F) {
                    output.writeFloat(3, distance_);
                }
                if (calories_ != 0F) {
                    output.writeFloat(4, calories_);
                }
                if (heart_ != 0) {
                    output.writeInt32(5, heart_);
                }
            }

            @Override
            public int getSerializedSize() {
                // memoizedSerializedSize is -1 until the first computation; every later call
                // returns the cached count, so the sum below runs once per instance.
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                // The sum uses the same conditions as writeTo. An enclosing request writes this
                // count as the item's length prefix, so the two must agree. Example: minute 300
                // and steps 10, with the rest zero, gives (1 + 2) + (1 + 1) = 5 bytes.
                size = 0;
                if (minute_ != 0L) {
                    size += CodedOutputStream.computeUInt64Size(1, minute_);
                }
                if (steps_ != 0) {
                    // A negative steps value costs 1 + 10 = 11 bytes, because int32 varints are
                    // sign-extended to 64 bits.
                    size += CodedOutputStream.computeInt32Size(2, steps_);
                }
                if (distance_ != 0F) {
                    // Always one tag byte plus four data bytes, so 5, whatever the float value is.
                    size += CodedOutputStream.computeFloatSize(3, distance_);
                }
                if (calories_ != 0F) {
                    size += CodedOutputStream.computeFloatSize(4, calories_);
                }
                if (heart_ != 0) {
                    size += CodedOutputStream.computeInt32Size(5, heart_);
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static StepItem parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                // Each overload hands DEFAULT_INSTANCE to the library helper, which takes the
                // parser and a fresh mutable instance through dynamicMethod; bytes that do not
                // form a valid message surface as InvalidProtocolBufferException.
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static StepItem parseFrom(ByteString data,
                                             ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Same parse, with the extension registry passed on to the stream-merge branch as
                // arg1.
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static StepItem parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static StepItem parseFrom(byte[] data,
                                             ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static StepItem parseFrom(InputStream input)
                    throws IOException {
                // Reads the stream to its end and takes the whole remainder as one StepItem, so
                // two items written back to back would be merged into one, with the later nonzero
                // fields winning.
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static StepItem parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static StepItem parseDelimitedFrom(InputStream input)
                    throws IOException {
                // Reads a varint length prefix first and parses exactly that many bytes, so
                // several items written with matching delimited writes can be read one after
                // another from the same stream.
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static StepItem parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static StepItem parseFrom(CodedInputStream input)
                    throws IOException {
                // Parses until the stream reports tag 0, which happens at the end of the input or
                // at a limit the caller has pushed.
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static StepItem parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                // toBuilder on the default instance dispatches NEW_BUILDER, giving a Builder over
                // a new mutable StepItem with every field at zero.
                return (Builder) DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(StepItem prototype) {
                // Merges prototype into the fresh builder through the VISIT branch with the merge
                // visitor. The builder starts all zero, so every nonzero field of prototype is
                // copied and its zero fields stay zero, which yields an equal item.
                return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * <pre>
             * 步数明细
             * </pre>
             * <p>
             * Protobuf type {@code StepsDataRequest.StepItem}
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                            StepItem, Builder> implements
                    StepItemOrBuilder {
                // Construct using StepsDataRequestProto.StepsDataRequest.StepItem.newBuilder()
                private Builder() {
                    // The library creates the builder's working instance from this default, and
                    // the private constructor limits creation to newBuilder and toBuilder.
                    super(DEFAULT_INSTANCE);
                }


                /**
                 * <pre>
                 * 分钟
                 * </pre>
                 *
                 * <code>uint64 minute = 1;</code>
                 */
                @Override
                public long getMinute() {
                    // Reads straight from the working instance, so it reflects every set and clear
                    // made on this builder so far.
                    return instance.getMinute();
                }

                /**
                 * <pre>
                 * 分钟
                 * </pre>
                 *
                 * <code>uint64 minute = 1;</code>
                 */
                public Builder setMinute(long value) {
                    // copyOnWrite runs before each mutation. If build() already returned the
                    // current instance, the builder switches to a copy first, so the built item
                    // keeps its values. Example: b.setMinute(5).build() followed by b.setMinute(6)
                    // leaves the built item at 5.
                    copyOnWrite();
                    instance.setMinute(value);
                    return this;
                }

                /**
                 * <pre>
                 * 分钟
                 * </pre>
                 *
                 * <code>uint64 minute = 1;</code>
                 */
                public Builder clearMinute() {
                    // Takes the same copyOnWrite path as the setters; clearing has the same effect
                    // as setting 0.
                    copyOnWrite();
                    instance.clearMinute();
                    return this;
                }


                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                @Override
                public int getSteps() {
                    return instance.getSteps();
                }

                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                public Builder setSteps(int value) {
                    // Returns this so calls can be chained, for example
                    // newBuilder().setMinute(m).setSteps(s).build().
                    copyOnWrite();
                    instance.setSteps(value);
                    return this;
                }

                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                public Builder clearSteps() {
                    copyOnWrite();
                    instance.clearSteps();
                    return this;
                }


                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                @Override
                public float getDistance() {
                    return instance.getDistance();
                }

                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                public Builder setDistance(float value) {
                    // The value is stored as given after copyOnWrite; a distance equal to 0F later
                    // looks the same as one never set.
                    copyOnWrite();
                    instance.setDistance(value);
                    return this;
                }

                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                public Builder clearDistance() {
                    copyOnWrite();
                    instance.clearDistance();
                    return this;
                }


                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                @Override
                public float getCalories() {
                    return instance.getCalories();
                }

                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                public Builder setCalories(float value) {
                    // Like setDistance: copies first if the instance was already built, then
                    // stores the float unchanged.
                    copyOnWrite();
                    instance.setCalories(value);
                    return this;
                }

                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                public Builder clearCalories() {
                    copyOnWrite();
                    instance.clearCalories();
                    return this;
                }


                /**
                 * <pre>
                 * 心率
                 * </pre>
                 *
                 * <code>int32 heart = 5;</code>
                 */
                @Override
                public int getHeart() {
                    return instance.getHeart();
                }

                /**
                 * <pre>
                 * 心率
                 * </pre>
                 *
                 * <code>int32 heart = 5;</code>
                 */
                public Builder setHeart(int value) {
                    // Negative values are accepted and stored; they are only visible in the
                    // encoded size.
                    copyOnWrite();
                    instance.setHeart(value);
                    return this;
                }

                /**
                 * <pre>
                 * 心率
                 * </pre>
                 *
                 * <code>int32 heart = 5;</code>
                 */
                public Builder clearHeart() {
                    copyOnWrite();
                    instance.clearHeart();
                    return this;
                }

                // @@protoc_insertion_point(builder_scope:StepsDataRequest.StepItem)
            }

            /**
             * The single dispatch point the library calls for every generic operation on StepItem.
             * Each MethodToInvoke value selects one branch, and any value not listed reaches the
             * UnsupportedOperationException at the end.
             */
            @Override
            @SuppressWarnings({"unchecked", "fallthrough"})
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        // Used when building or parsing: a new all-zero StepItem that the caller
                        // then fills.
                        return new StepItem();
                    }
                    case IS_INITIALIZED: {
                        // Checks no fields: the branch returns the default instance for every
                        // StepItem, whatever its values.
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        // Nothing to freeze, because StepItem holds only primitive fields.
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    case VISIT: {
                        // With the merge visitor, each field takes the other item's value when
                        // that value is nonzero and keeps its own otherwise. Example: this steps
                        // 5, other steps 0 calls visitInt(true, 5, false, 0) and keeps 5; if the
                        // other's steps were 7, the result would be 7. A zero in the other item
                        // can therefore never overwrite a value.
                        Visitor visitor = (Visitor) arg0;
                        StepItem other = (StepItem) arg1;
                        minute_ = visitor.visitLong(minute_ != 0L, minute_, other.minute_ != 0L, other.minute_);
                        steps_ = visitor.visitInt(steps_ != 0, steps_, other.steps_ != 0, other.steps_);
                        distance_ = visitor.visitFloat(distance_ != 0F, distance_, other.distance_ != 0F, other.distance_);
                        calories_ = visitor.visitFloat(calories_ != 0F, calories_, other.calories_ != 0F, other.calories_);
                        heart_ = visitor.visitInt(heart_ != 0, heart_, other.heart_ != 0, other.heart_);
                        if (visitor == MergeFromVisitor.INSTANCE) {
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        // arg0 is the input and arg1 the registry. The loop merges into this
                        // instance, so fields already set stay unless the stream carries them
                        // again.
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry =
                                (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                // A tag is (fieldNumber << 3) | wireType; readTag returns 0 at the
                                // end of the input, which ends the loop.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    default: {
                                        // Any tag not matched below is skipped and its bytes are
                                        // discarded, including a known field number sent with
                                        // another wire type, such as minute as fixed64 (tag 9).
                                        // skipField returns false on an end-group tag, which also
                                        // stops the loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    case 8: {

                                        // If field 1 appears twice, the later value replaces the
                                        // earlier one; every scalar case here follows the same
                                        // last-one-wins rule.
                                        minute_ = input.readUInt64();
                                        break;
                                    }
                                    case 16: {

                                        steps_ = input.readInt32();
                                        break;
                                    }
                                    // Only the fixed32 form of field 3 is read here; 29 is (3 <<
                                    // 3) | 5.
                                    case 29: {

                                        distance_ = input.readFloat();
                                        break;
                                    }
                                    case 37: {

                                        calories_ = input.readFloat();
                                        break;
                                    }
                                    case 40:
                                        // Heart is read as a varint; a negative value arrives as
                                        // ten bytes and is narrowed back to an int.
                                        heart_ = input.readInt32();
                                        break;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // dynamicMethod declares no checked exceptions, so parse errors
                                // leave wrapped in RuntimeException; the
                                // InvalidProtocolBufferException carries this partly filled item
                                // as its unfinished message.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                // A plain I/O failure is turned into an
                                // InvalidProtocolBufferException with the same message text, so
                                // callers see one exception type with the partial item attached.
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(
                                                e.getMessage()).setUnfinishedMessage(this));
                            } finally {
                            }
                        }
                    }
                    // Reached directly, and also by falling through from MERGE_FROM_STREAM once
                    // its loop ends, which is why fallthrough warnings are suppressed; the merged
                    // data stays in the instance that was merged into.
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        // Double-checked locking: the volatile PARSER is read once without the
                        // lock, and only callers that see null enter the synchronized block, where
                        // the second null test keeps a parser created by another thread from being
                        // replaced.
                        if (PARSER == null) {
                            synchronized (StepItem.class) {
                                if (PARSER == null) {
                                    // The parser builds each result from DEFAULT_INSTANCE, calling
                                    // back into dynamicMethod for NEW_MUTABLE_INSTANCE and
                                    // MERGE_FROM_STREAM.
                                    PARSER = new DefaultInstanceBasedParser(
                                            DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                }
                // Any MethodToInvoke value without a branch above ends here.
                throw new UnsupportedOperationException();
            }


            // @@protoc_insertion_point(class_scope:StepsDataRequest.StepItem)
            private static final StepItem DEFAULT_INSTANCE;

            static {
                // Created once when the class loads, then frozen; newBuilder, parsing and
                // getDefaultInstance all start from this one shared item.
                DEFAULT_INSTANCE = new StepItem();
                DEFAULT_INSTANCE.makeImmutable();
            }

            /**
             * Returns the shared all-zero item; because it is frozen, one object can serve every
             * caller.
             */
            public static StepItem getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Null until the first GET_PARSER call. It is volatile so that the double-checked
             * locking in dynamicMethod publishes a fully built parser to other threads.
             */
            private static volatile Parser<StepItem> PARSER;

            public static Parser<StepItem> parser() {
                // Dispatches GET_PARSER on the default instance; the request's stream merge uses
                // this to read each element of field 4.
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        /**
         * Read-only view implemented by both StepItem and its Builder, so code that only reads the
         * five values can accept either.
         */
        public interface StepItemOrBuilder extends
                MessageLiteOrBuilder {

            /**
             * <pre>
             * 分钟
             * </pre>
             *
             * <code>uint64 minute = 1;</code>
             */
            long getMinute();

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            int getSteps();

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            float getDistance();

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            float getCalories();


            /**
             * <pre>
             * 心率
             * </pre>
             *
             * <code>int32 heart = 5;</code>
             */
            int getHeart();
        }

        /**
         * <pre>
         * 汇总数据
         * </pre>
         * <p>
         * Protobuf type {@code StepsDataRequest.SummaryItem}
         */
        public static final class SummaryItem extends
                GeneratedMessageLite<SummaryItem,
                        SummaryItem.Builder> implements
                SummaryItemOrBuilder {
            /**
             * day_ starts as the empty string rather than null, so writeTo, getSerializedSize and
             * VISIT can call isEmpty without a null check; the three numeric fields start at zero.
             */
            private SummaryItem() {
                day_ = "";
            }

            /**
             * Field 1 is a string, so it is length-delimited: the parser matches (1 << 3) | 2 =
             * 10.
             */
            public static final int DAY_FIELD_NUMBER = 1;
            /**
             * Held as a Java String; UTF-8 bytes are produced on demand by getDayBytes and by the
             * writer.
             */
            private String day_;

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            @Override
            public String getDay() {
                // Returns the empty string, never null, when day was not set or was cleared.
                return day_;
            }

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            @Override
            public ByteString
            getDayBytes() {
                // Encodes day_ as UTF-8 on each call and returns a new ByteString. A 3-character
                // ASCII day gives 3 bytes; non-ASCII characters take 2 to 4 bytes each.
                return ByteString.copyFromUtf8(day_);
            }

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            private void setDay(
                    String value) {
                // Null is rejected with NullPointerException; clearDay is the way to reset the
                // field to its empty default.
                if (value == null) {
                    throw new NullPointerException();
                }

                day_ = value;
            }

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            private void clearDay() {

                // Copies the default instance's value, which its constructor set to the empty
                // string, so writeTo omits field 1 afterwards.
                day_ = getDefaultInstance().getDay();
            }

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            private void setDayBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that are not valid UTF-8 before decoding them, so day_ only
                // receives text decoded from well-formed input.
                checkByteStringIsUtf8(value);

                day_ = value.toStringUtf8();
            }

            /**
             * Same field number, type and parser tag (16) as steps in StepItem, so the two records
             * encode steps identically.
             */
            public static final int STEPS_FIELD_NUMBER = 2;
            private int steps_;

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            @Override
            public int getSteps() {
                return steps_;
            }

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            private void setSteps(int value) {

                steps_ = value;
            }

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            private void clearSteps() {

                steps_ = 0;
            }

            /**
             * Fixed 32-bit float; the parser matches tag 29, as for StepItem's distance.
             */
            public static final int DISTANCE_FIELD_NUMBER = 3;
            private float distance_;

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            @Override
            public float getDistance() {
                return distance_;
            }

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            private void setDistance(float value) {

                distance_ = value;
            }

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            private void clearDistance() {

                distance_ = 0F;
            }

            /**
             * Fixed 32-bit float; the parser matches tag 37.
             */
            public static final int CALORIES_FIELD_NUMBER = 4;
            private float calories_;

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            @Override
            public float getCalories() {
                return calories_;
            }

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            private void setCalories(float value) {

                calories_ = value;
            }

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            private void clearCalories() {

                calories_ = 0F;
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                // day is written first and only when it is non-empty, so an empty day and an unset
                // day look the same on the wire.
                if (!day_.isEmpty()) {
                    // Encoded as the tag, then a varint byte length, then the UTF-8 bytes.
                    output.writeString(1, getDay());
                }
                if (steps_ != 0) {
                    output.writeInt32(2, steps_);
                }
                if (distance_ != 0F) {
                    output.writeFloat(3, distance_);
                }
                if (calories_ != 0F) {
                    output.writeFloat(4, calories_);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                // Cached after the first call, like StepItem's size; -1 means not yet computed.
                if (size != -1) return size;

                size = 0;
                if (!day_.isEmpty()) {
                    // One tag byte, a length prefix and the UTF-8 length: a 10-character ASCII day
                    // costs 1 + 1 + 10 = 12 bytes.
                    size += CodedOutputStream.computeStringSize(1, getDay());
                }
                if (steps_ != 0) {
                    size += CodedOutputStream.computeInt32Size(2, steps_);
                }
                if (distance_ != 0F) {
                    size += CodedOutputStream.computeFloatSize(3, distance_);
                }
                if (calories_ != 0F) {
                    // Each nonzero float adds 5 bytes. Example: day of 10 ASCII characters, steps
                    // 10 and calories nonzero gives 12 + 2 + 5 = 19.
                    size += CodedOutputStream.computeFloatSize(4, calories_);
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static SummaryItem parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                // Delegates to the library helper with DEFAULT_INSTANCE as the template, and reads
                // the whole ByteString as one SummaryItem.
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static SummaryItem parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static SummaryItem parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static SummaryItem parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static SummaryItem parseFrom(InputStream input)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static SummaryItem parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static SummaryItem parseDelimitedFrom(InputStream input)
                    throws IOException {
                // Reads a varint length prefix and then exactly that many bytes, so consecutive
                // delimited summaries can be read from one stream.
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static SummaryItem parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static SummaryItem parseFrom(CodedInputStream input)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static SummaryItem parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                // Dispatches NEW_BUILDER on the default, giving a builder with an empty day and
                // zero numbers.
                return (Builder) DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(SummaryItem prototype) {
                // Copies every non-empty or nonzero field of prototype through the merge visitor
                // into the fresh builder.
                return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * <pre>
             * 汇总数据
             * </pre>
             * <p>
             * Protobuf type {@code StepsDataRequest.SummaryItem}
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                            SummaryItem, Builder> implements
                    SummaryItemOrBuilder {
                // Construct using StepsDataRequestProto.StepsDataRequest.SummaryItem.newBuilder()
                private Builder() {
                    // The working instance comes from this default through the library; builders
                    // are created only through newBuilder or toBuilder.
                    super(DEFAULT_INSTANCE);
                }


                /**
                 * <pre>
                 * 日期
                 * </pre>
                 *
                 * <code>string day = 1;</code>
                 */
                @Override
                public String getDay() {
                    // Reads from the working instance, reflecting all edits made through this
                    // builder.
                    return instance.getDay();
                }

                /**
                 * <pre>
                 * 日期
                 * </pre>
                 *
                 * <code>string day = 1;</code>
                 */
                @Override
                public ByteString
                getDayBytes() {
                    // Encodes the current day each time it is called, just as the message does.
                    return instance.getDayBytes();
                }

                /**
                 * <pre>
                 * 日期
                 * </pre>
                 *
                 * <code>string day = 1;</code>
                 */
                public Builder setDay(
                        String value) {
                    copyOnWrite();
                    // A null value throws only after copyOnWrite has run, so the builder may
                    // already hold a fresh copy, but its field values are unchanged.
                    instance.setDay(value);
                    return this;
                }

                /**
                 * <pre>
                 * 日期
                 * </pre>
                 *
                 * <code>string day = 1;</code>
                 */
                public Builder clearDay() {
                    copyOnWrite();
                    // After copyOnWrite, restores the empty default, so the built summary omits
                    // field 1.
                    instance.clearDay();
                    return this;
                }

                /**
                 * <pre>
                 * 日期
                 * </pre>
                 *
                 * <code>string day = 1;</code>
                 */
                public Builder setDayBytes(
                        ByteString value) {
                    copyOnWrite();
                    // Bytes that are not valid UTF-8 are rejected by the message's setter, and the
                    // day keeps its previous value.
                    instance.setDayBytes(value);
                    return this;
                }


                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                @Override
                public int getSteps() {
                    return instance.getSteps();
                }

                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                public Builder setSteps(int value) {
                    copyOnWrite();
                    // Stores any int, negatives included; the value is omitted from the output
                    // only when it is zero.
                    instance.setSteps(value);
                    return this;
                }

                /**
                 * <pre>
                 * 步数
                 * </pre>
                 *
                 * <code>int32 steps = 2;</code>
                 */
                public Builder clearSteps() {
                    copyOnWrite();
                    instance.clearSteps();
                    return this;
                }


                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                @Override
                public float getDistance() {
                    return instance.getDistance();
                }

                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                public Builder setDistance(float value) {
                    copyOnWrite();
                    // Copies first when the instance was already built, then stores the float as
                    // given.
                    instance.setDistance(value);
                    return this;
                }

                /**
                 * <pre>
                 * 距离
                 * </pre>
                 *
                 * <code>float distance = 3;</code>
                 */
                public Builder clearDistance() {
                    copyOnWrite();
                    instance.clearDistance();
                    return this;
                }


                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                @Override
                public float getCalories() {
                    return instance.getCalories();
                }

                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                public Builder setCalories(float value) {
                    copyOnWrite();
                    // Same copy-then-store order as the other setters; each call returns this for
                    // chaining.
                    instance.setCalories(value);
                    return this;
                }

                /**
                 * <pre>
                 * 卡路里
                 * </pre>
                 *
                 * <code>float calories = 4;</code>
                 */
                public Builder clearCalories() {
                    copyOnWrite();
                    instance.clearCalories();
                    return this;
                }

                // @@protoc_insertion_point(builder_scope:StepsDataRequest.SummaryItem)
            }

            /**
             * Dispatch point for SummaryItem's generic operations; same branch layout as
             * StepItem's, with one string field added.
             */
            @Override
            @SuppressWarnings({"unchecked", "fallthrough"})
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        // A fresh SummaryItem whose constructor has already set day_ to the empty
                        // string.
                        return new SummaryItem();
                    }
                    case IS_INITIALIZED: {
                        // Checks no fields and returns the default instance for every SummaryItem.
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        // Nothing to freeze, since SummaryItem has no list fields.
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        SummaryItem other = (SummaryItem) arg1;
                        // For strings, presence means non-empty: merging a SummaryItem whose day
                        // is empty keeps the current day, and a non-empty day in the other summary
                        // replaces it.
                        day_ = visitor.visitString(!day_.isEmpty(), day_, !other.day_.isEmpty(), other.day_);
                        steps_ = visitor.visitInt(steps_ != 0, steps_, other.steps_ != 0, other.steps_);
                        distance_ = visitor.visitFloat(distance_ != 0F, distance_, other.distance_ != 0F, other.distance_);
                        calories_ = visitor.visitFloat(calories_ != 0F, calories_, other.calories_ != 0F, other.calories_);
                        if (visitor == MergeFromVisitor.INSTANCE) {
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry =
                                (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                // Reads tags until 0, the end of this record's bytes; within a
                                // request, readMessage has limited the stream to the record's
                                // length.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    default: {
                                        // Unknown tags, and known fields sent with another wire
                                        // type, are skipped and discarded; an end-group tag stops
                                        // the loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    case 10: {
                                        // Fails the parse with InvalidProtocolBufferException when
                                        // the bytes are not valid UTF-8, the same rule setDayBytes
                                        // applies.
                                        String s = input.readStringRequireUtf8();

                                        day_ = s;
                                        break;
                                    }
                                    case 16: {

                                        steps_ = input.readInt32();
                                        break;
                                    }
                                    case 29: {

                                        distance_ = input.readFloat();
                                        break;
                                    }
                                    case 37: {

                                        calories_ = input.readFloat();
                                        break;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Wrapped because dynamicMethod declares no checked exceptions;
                                // the partly merged summary rides along as the unfinished message.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(
                                                e.getMessage()).setUnfinishedMessage(this));
                            } finally {
                            }
                        }
                    }
                    // Also reached by falling through once MERGE_FROM_STREAM's loop ends; the
                    // parsed values stay in the instance being merged into.
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        // Double-checked locking on the volatile PARSER creates one parser per
                        // class, the first time any thread asks.
                        if (PARSER == null) {
                            synchronized (SummaryItem.class) {
                                if (PARSER == null) {
                                    PARSER = new DefaultInstanceBasedParser(
                                            DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                }
                throw new UnsupportedOperationException();
            }


            // @@protoc_insertion_point(class_scope:StepsDataRequest.SummaryItem)
            private static final SummaryItem DEFAULT_INSTANCE;

            static {
                // Built and frozen once at class load, then shared by builders, parsers and
                // getDefaultInstance.
                DEFAULT_INSTANCE = new SummaryItem();
                DEFAULT_INSTANCE.makeImmutable();
            }

            public static SummaryItem getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static volatile Parser<SummaryItem> PARSER;

            public static Parser<SummaryItem> parser() {
                // Gives the parser the request's stream merge uses for every element of field 5.
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        /**
         * Read-only view shared by SummaryItem and its Builder.
         */
        public interface SummaryItemOrBuilder extends
                MessageLiteOrBuilder {

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            String getDay();

            /**
             * <pre>
             * 日期
             * </pre>
             *
             * <code>string day = 1;</code>
             */
            ByteString
            getDayBytes();

            /**
             * <pre>
             * 步数
             * </pre>
             *
             * <code>int32 steps = 2;</code>
             */
            int getSteps();

            /**
             * <pre>
             * 距离
             * </pre>
             *
             * <code>float distance = 3;</code>
             */
            float getDistance();

            /**
             * <pre>
             * 卡路里
             * </pre>
             *
             * <code>float calories = 4;</code>
             */
            float getCalories();
        }

        /**
         * Length-delimited string field: the parser matches (1 << 3) | 2 = 10.
         */
        public static final int USERID_FIELD_NUMBER = 1;
        /**
         * Never null: the constructor sets it to the empty string, setUserID rejects null, and the
         * parser assigns only decoded strings.
         */
        private String userID_;

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        @Override
        public String getUserID() {
            // Returns the empty string when the request carried no userID, or an empty one.
            return userID_;
        }

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        @Override
        public ByteString
        getUserIDBytes() {
            // A new UTF-8 ByteString on each call; its length is the byte count that
            // computeStringSize adds to the tag and length prefix.
            return ByteString.copyFromUtf8(userID_);
        }

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        private void setUserID(
                String value) {
            // Null throws NullPointerException; clearUserID resets the field to empty instead.
            if (value == null) {
                throw new NullPointerException();
            }

            userID_ = value;
        }

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        private void clearUserID() {

            // Restores the default instance's empty string, so field 1 is left out when writing.
            userID_ = getDefaultInstance().getUserID();
        }

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        private void setUserIDBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 before decoding, matching the
            // readStringRequireUtf8 check used while parsing.
            checkByteStringIsUtf8(value);

            userID_ = value.toStringUtf8();
        }

        /**
         * Varint field; the parser matches tag (2 << 3) | 0 = 16.
         */
        public static final int TIMEINTERVAL_FIELD_NUMBER = 2;
        private int timeInterval_;

        /**
         * <pre>
         * 时间间隔
         * </pre>
         *
         * <code>int32 timeInterval = 2;</code>
         */
        @Override
        public int getTimeInterval() {
            // Zero means either sent as 0 or not sent; the request keeps no presence bit.
            return timeInterval_;
        }

        /**
         * <pre>
         * 时间间隔
         * </pre>
         *
         * <code>int32 timeInterval = 2;</code>
         */
        private void setTimeInterval(int value) {

            // Any int is accepted; a negative value costs ten varint bytes plus the tag.
            timeInterval_ = value;
        }

        /**
         * <pre>
         * 时间间隔
         * </pre>
         *
         * <code>int32 timeInterval = 2;</code>
         */
        private void clearTimeInterval() {

            timeInterval_ = 0;
        }

        /**
         * Varint field; the parser matches tag (3 << 3) | 0 = 24.
         */
        public static final int DATASOURCE_FIELD_NUMBER = 3;
        private int dataSource_;

        /**
         * <pre>
         * 数据来源
         * </pre>
         *
         * <code>int32 dataSource = 3;</code>
         */
        @Override
        public int getDataSource() {
            // Returns 0 when field 3 was absent from the parsed bytes.
            return dataSource_;
        }

        /**
         * <pre>
         * 数据来源
         * </pre>
         *
         * <code>int32 dataSource = 3;</code>
         */
        private void setDataSource(int value) {

            // Stored as given; only 0 is omitted from the output.
            dataSource_ = value;
        }

        /**
         * <pre>
         * 数据来源
         * </pre>
         *
         * <code>int32 dataSource = 3;</code>
         */
        private void clearDataSource() {

            dataSource_ = 0;
        }

        /**
         * Repeated message field: each element is its own length-delimited record with tag (4 <<
         * 3) | 2 = 34.
         */
        public static final int ITEMS_FIELD_NUMBER = 4;
        /**
         * Starts as the shared empty list and is frozen by MAKE_IMMUTABLE; every mutation path
         * swaps in a modifiable copy first.
         */
        private Internal.ProtobufList<StepItem> items_;

        @Override
        public List<StepItem> getItemsList() {
            // Returns the internal list itself, not a copy; on a frozen request the list rejects
            // edits.
            return items_;
        }

        public List<? extends StepItemOrBuilder>
        getItemsOrBuilderList() {
            // The same list object as getItemsList, typed as the read-only interface.
            return items_;
        }

        @Override
        public int getItemsCount() {
            return items_.size();
        }

        @Override
        public StepItem getItems(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
            return items_.get(index);
        }

        public StepItemOrBuilder getItemsOrBuilder(
                int index) {
            return items_.get(index);
        }

        /**
         * Replaces a frozen or shared list with a modifiable copy holding the same elements. Every
         * change calls this first, so neither the shared empty list nor a list frozen in a built
         * request is ever written to. Once copied, later calls find the list modifiable and copy
         * nothing.
         */
        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ =
                        GeneratedMessageLite.mutableCopy(items_);
            }
        }

        private void setItems(
                int index, StepItem value) {
            // Null elements are rejected before the list is copied or changed.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Replaces the element in place; the index must already exist, since set does not grow
            // the list.
            items_.set(index, value);
        }

        private void setItems(
                int index, StepItem.Builder builderForValue) {
            ensureItemsIsMutable();
            // builderForValue.build() takes the item as it is now; later changes to that builder
            // go to a copy and do not reach the stored element.
            items_.set(index, builderForValue.build());
        }

        private void addItems(StepItem value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Appends at the end; writeTo emits elements in list order, so wire order follows call
            // order.
            items_.add(value);
        }

        private void addItems(
                int index, StepItem value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Inserts and shifts later elements up by one; index may equal the count, which
            // appends.
            items_.add(index, value);
        }

        private void addItems(
                StepItem.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(builderForValue.build());
        }

        private void addItems(
                int index, StepItem.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(index, builderForValue.build());
        }

        private void addAllItems(
                Iterable<? extends StepItem> values) {
            ensureItemsIsMutable();
            // Appends every value in the iterable's order after the existing items.
            AbstractMessageLite.addAll(
                    values, items_);
        }

        private void clearItems() {
            // Swaps in the shared empty list instead of clearing in place, because the current
            // list may be frozen.
            items_ = emptyProtobufList();
        }

        private void removeItems(int index) {
            ensureItemsIsMutable();
            // Removes one element and shifts later ones down; an index out of range throws
            // IndexOutOfBoundsException.
            items_.remove(index);
        }

        /**
         * Repeated message field with tag (5 << 3) | 2 = 42.
         */
        public static final int SUMMARYDATA_FIELD_NUMBER = 5;
        /**
         * Same lifecycle as items_: shared empty list at first, copied before any change, frozen
         * by MAKE_IMMUTABLE.
         */
        private Internal.ProtobufList<SummaryItem> summaryData_;

        @Override
        public List<SummaryItem> getSummaryDataList() {
            return summaryData_;
        }

        public List<? extends SummaryItemOrBuilder>
        getSummaryDataOrBuilderList() {
            // The internal list under the read-only interface type, not a copy.
            return summaryData_;
        }

        @Override
        public int getSummaryDataCount() {
            return summaryData_.size();
        }

        @Override
        public SummaryItem getSummaryData(int index) {
            return summaryData_.get(index);
        }

        public SummaryItemOrBuilder getSummaryDataOrBuilder(
                int index) {
            return summaryData_.get(index);
        }

        /**
         * Copies the list only when it is not modifiable, so consecutive adds on one working
         * instance copy at most once.
         */
        private void ensureSummaryDataIsMutable() {
            if (!summaryData_.isModifiable()) {
                summaryData_ =
                        GeneratedMessageLite.mutableCopy(summaryData_);
            }
        }

        private void setSummaryData(
                int index, SummaryItem value) {
            // Rejects a null summary before touching the list.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSummaryDataIsMutable();
            summaryData_.set(index, value);
        }

        private void setSummaryData(
                int index, SummaryItem.Builder builderForValue) {
            ensureSummaryDataIsMutable();
            // Stores the builder's current result; later edits to that builder do not change the
            // stored summary.
            summaryData_.set(index, builderForValue.build());
        }

        private void addSummaryData(SummaryItem value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSummaryDataIsMutable();
            // Appends, keeping insertion order on the wire.
            summaryData_.add(value);
        }

        private void addSummaryData(
                int index, SummaryItem value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSummaryDataIsMutable();
            summaryData_.add(index, value);
        }

        private void addSummaryData(
                SummaryItem.Builder builderForValue) {
            ensureSummaryDataIsMutable();
            summaryData_.add(builderForValue.build());
        }

        private void addSummaryData(
                int index, SummaryItem.Builder builderForValue) {
            ensureSummaryDataIsMutable();
            summaryData_.add(index, builderForValue.build());
        }

        private void addAllSummaryData(
                Iterable<? extends SummaryItem> values) {
            ensureSummaryDataIsMutable();
            // Appends all values in iteration order after the current summaries.
            AbstractMessageLite.addAll(
                    values, summaryData_);
        }

        private void clearSummaryData() {
            // Replaces rather than clears, since the current list may be frozen.
            summaryData_ = emptyProtobufList();
        }

        private void removeSummaryData(int index) {
            ensureSummaryDataIsMutable();
            // Shifts later summaries down by one.
            summaryData_.remove(index);
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Scalars are written first in field order, then every item as field 4, then every
            // summary as field 5. Each nested record is written with a length prefix taken from
            // its own getSerializedSize, so the memoized sizes must match what the records write.
            if (!userID_.isEmpty()) {
                output.writeString(1, getUserID());
            }
            if (timeInterval_ != 0) {
                output.writeInt32(2, timeInterval_);
            }
            if (dataSource_ != 0) {
                output.writeInt32(3, dataSource_);
            }
            // An empty list writes nothing, which a reader turns back into an empty list.
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(4, items_.get(i));
            }
            for (int i = 0; i < summaryData_.size(); i++) {
                output.writeMessage(5, summaryData_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first computation, like the nested records' sizes.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: userID "u1" (1 + 1 + 2 = 4), timeInterval 60 (1 + 1 = 2) and one item of 5
            // bytes (1 + 1 + 5 = 7) give 13 bytes in all.
            size = 0;
            if (!userID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getUserID());
            }
            if (timeInterval_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, timeInterval_);
            }
            if (dataSource_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, dataSource_);
            }
            for (int i = 0; i < items_.size(); i++) {
                // One tag byte, a varint of the item's size, then the item itself; an item with
                // minute 300 and steps 10 is 5 bytes, so it adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(4, items_.get(i));
            }
            for (int i = 0; i < summaryData_.size(); i++) {
                // Each summary adds its own size plus a tag byte and a length varint; the length
                // takes two bytes once a summary reaches 128 bytes.
                size += CodedOutputStream.computeMessageSize(5, summaryData_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static StepsDataRequest parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Reads the whole ByteString as one request, with nested records parsed through their
            // own parsers.
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StepsDataRequest parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StepsDataRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StepsDataRequest parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StepsDataRequest parseFrom(InputStream input)
                throws IOException {
            // Reads to the end of the stream; requests written back to back merge into one, with
            // their items and summaries appended.
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StepsDataRequest parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StepsDataRequest parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads a varint length prefix and exactly that many bytes, so consecutive delimited
            // requests stay separate.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static StepsDataRequest parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StepsDataRequest parseFrom(CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StepsDataRequest parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // A builder over a fresh request with an empty userID, zero ints and both lists empty.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(StepsDataRequest prototype) {
            // Merges prototype in through the merge visitor: non-empty or nonzero scalars are
            // copied, and both lists are appended in order, which on a fresh builder reproduces
            // prototype's lists.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         * 步数提交
         * </pre>
         * <p>
         * Protobuf type {@code StepsDataRequest}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        StepsDataRequest, Builder> implements
                StepsDataRequestOrBuilder {
            // Construct using StepsDataRequestProto.StepsDataRequest.newBuilder()
            private Builder() {
                // Working instance obtained through the library from this default; the constructor
                // is private, so builders come only from newBuilder or toBuilder.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 用户ID
             * </pre>
             *
             * <code>string userID = 1;</code>
             */
            @Override
            public String getUserID() {
                // Reads the working instance directly, including edits not yet built.
                return instance.getUserID();
            }

            /**
             * <pre>
             * 用户ID
             * </pre>
             *
             * <code>string userID = 1;</code>
             */
            @Override
            public ByteString
            getUserIDBytes() {
                return instance.getUserIDBytes();
            }

            /**
             * <pre>
             * 用户ID
             * </pre>
             *
             * <code>string userID = 1;</code>
             */
            public Builder setUserID(
                    String value) {
                copyOnWrite();
                // A null value throws after copyOnWrite, leaving the builder's values unchanged.
                instance.setUserID(value);
                return this;
            }

            /**
             * <pre>
             * 用户ID
             * </pre>
             *
             * <code>string userID = 1;</code>
             */
            public Builder clearUserID() {
                copyOnWrite();
                instance.clearUserID();
                return this;
            }

            /**
             * <pre>
             * 用户ID
             * </pre>
             *
             * <code>string userID = 1;</code>
             */
            public Builder setUserIDBytes(
                    ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 is rejected by the message's setter; userID keeps its previous
                // value.
                instance.setUserIDBytes(value);
                return this;
            }


            /**
             * <pre>
             * 时间间隔
             * </pre>
             *
             * <code>int32 timeInterval = 2;</code>
             */
            @Override
            public int getTimeInterval() {
                return instance.getTimeInterval();
            }

            /**
             * <pre>
             * 时间间隔
             * </pre>
             *
             * <code>int32 timeInterval = 2;</code>
             */
            public Builder setTimeInterval(int value) {
                copyOnWrite();
                // Copies first if the instance was already built, then stores the int as given.
                instance.setTimeInterval(value);
                return this;
            }

            /**
             * <pre>
             * 时间间隔
             * </pre>
             *
             * <code>int32 timeInterval = 2;</code>
             */
            public Builder clearTimeInterval() {
                copyOnWrite();
                instance.clearTimeInterval();
                return this;
            }


            /**
             * <pre>
             * 数据来源
             * </pre>
             *
             * <code>int32 dataSource = 3;</code>
             */
            @Override
            public int getDataSource() {
                return instance.getDataSource();
            }

            /**
             * <pre>
             * 数据来源
             * </pre>
             *
             * <code>int32 dataSource = 3;</code>
             */
            public Builder setDataSource(int value) {
                copyOnWrite();
                // Copies first if the instance was already built; 0 means field 3 will be omitted.
                instance.setDataSource(value);
                return this;
            }

            /**
             * <pre>
             * 数据来源
             * </pre>
             *
             * <code>int32 dataSource = 3;</code>
             */
            public Builder clearDataSource() {
                copyOnWrite();
                instance.clearDataSource();
                return this;
            }


            @Override
            public List<StepItem> getItemsList() {
                // Wrapped in an unmodifiable view so callers cannot bypass copyOnWrite. The view
                // wraps the list held at call time, and later edits may swap in another list, so
                // fetch the list again after changing the builder.
                return java.util.Collections.unmodifiableList(
                        instance.getItemsList());
            }

            @Override
            public int getItemsCount() {
                // Counts the working instance's list, including items added since the last build.
                return instance.getItemsCount();
            }

            @Override
            public StepItem getItems(int index) {
                return instance.getItems(index);
            }

            public Builder setItems(
                    int index, StepItem value) {
                copyOnWrite();
                // Runs copyOnWrite before the message's setItems, so a request already built keeps
                // its frozen list.
                instance.setItems(index, value);
                return this;
            }

            public Builder setItems(
                    int index, StepItem.Builder builderForValue) {
                copyOnWrite();
                instance.setItems(index, builderForValue);
                return this;
            }

            public Builder addItems(StepItem value) {
                copyOnWrite();
                // Appends after copyOnWrite; the message's addItems copies the list if it is
                // frozen, so a prior build is unaffected.
                instance.addItems(value);
                return this;
            }

            public Builder addItems(
                    int index, StepItem value) {
                copyOnWrite();
                instance.addItems(index, value);
                return this;
            }

            public Builder addItems(
                    StepItem.Builder builderForValue) {
                copyOnWrite();
                // The builder argument is built at this moment; the item added reflects its fields
                // as they are now.
                instance.addItems(builderForValue);
                return this;
            }

            public Builder addItems(
                    int index, StepItem.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(index, builderForValue);
                return this;
            }

            public Builder addAllItems(
                    Iterable<? extends StepItem> values) {
                copyOnWrite();
                // Appends the values in iteration order.
                instance.addAllItems(values);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                // Resets to the shared empty list; a later add copies it before writing.
                instance.clearItems();
                return this;
            }

            public Builder removeItems(int index) {
                copyOnWrite();
                // Removes one item from the working copy only; earlier built requests keep theirs.
                instance.removeItems(index);
                return this;
            }


            @Override
            public List<SummaryItem> getSummaryDataList() {
                // Unmodifiable view over the list at call time; the same refetch advice as
                // getItemsList applies.
                return java.util.Collections.unmodifiableList(
                        instance.getSummaryDataList());
            }

            @Override
            public int getSummaryDataCount() {
                return instance.getSummaryDataCount();
            }

            @Override
            public SummaryItem getSummaryData(int index) {
                return instance.getSummaryData(index);
            }

            public Builder setSummaryData(
                    int index, SummaryItem value) {
                copyOnWrite();
                // copyOnWrite first, then replacement at an existing index.
                instance.setSummaryData(index, value);
                return this;
            }

            public Builder setSummaryData(
                    int index, SummaryItem.Builder builderForValue) {
                copyOnWrite();
                instance.setSummaryData(index, builderForValue);
                return this;
            }

            public Builder addSummaryData(SummaryItem value) {
                copyOnWrite();
                // Appends after copyOnWrite; a null value throws NullPointerException from the
                // message's method.
                instance.addSummaryData(value);
                return this;
            }

            public Builder addSummaryData(
                    int index, SummaryItem value) {
                copyOnWrite();
                instance.addSummaryData(index, value);
                return this;
            }

            public Builder addSummaryData(
                    SummaryItem.Builder builderForValue) {
                copyOnWrite();
                // Builds the passed builder now and appends the result.
                instance.addSummaryData(builderForValue);
                return this;
            }

            public Builder addSummaryData(
                    int index, SummaryItem.Builder builderForValue) {
                copyOnWrite();
                instance.addSummaryData(index, builderForValue);
                return this;
            }

            public Builder addAllSummaryData(
                    Iterable<? extends SummaryItem> values) {
                copyOnWrite();
                // Appends all values in order after the existing summaries.
                instance.addAllSummaryData(values);
                return this;
            }

            public Builder clearSummaryData() {
                copyOnWrite();
                // Resets to the shared empty list.
                instance.clearSummaryData();
                return this;
            }

            public Builder removeSummaryData(int index) {
                copyOnWrite();
                // Removes from the working copy after copyOnWrite.
                instance.removeSummaryData(index);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:StepsDataRequest)
        }

        /**
         * Dispatch point for the request's generic operations. Unlike the nested records, it has
         * list fields to freeze and nested parsers to call.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh request with an empty userID and both lists set to the shared empty
                    // list.
                    return new StepsDataRequest();
                }
                case IS_INITIALIZED: {
                    // Checks no fields or list elements; every request gets the default instance
                    // back.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes both lists, so a built request, and the default instance itself,
                    // reject later list edits.
                    items_.makeImmutable();
                    summaryData_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    StepsDataRequest other = (StepsDataRequest) arg1;
                    // Scalars merge as in the records: a non-empty or nonzero value in the other
                    // request replaces this one's, and an empty or zero value never does.
                    userID_ = visitor.visitString(!userID_.isEmpty(), userID_, !other.userID_.isEmpty(), other.userID_);
                    timeInterval_ = visitor.visitInt(timeInterval_ != 0, timeInterval_, other.timeInterval_ != 0, other.timeInterval_);
                    dataSource_ = visitor.visitInt(dataSource_ != 0, dataSource_, other.dataSource_ != 0, other.dataSource_);
                    // With the merge visitor, the other request's elements are appended after this
                    // one's: 2 items here and 3 there give 5, in that order.
                    items_ = visitor.visitList(items_, other.items_);
                    summaryData_ = visitor.visitList(summaryData_, other.summaryData_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        // Combines the other request's bits with this one's during a merge.
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input and arg1 the registry, which is passed on to each nested
                    // readMessage. Fields merge into this instance, so list elements accumulate
                    // across repeated occurrences.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag packs the field number and wire type; 0 marks the end of
                            // the input and stops the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unmatched tags are skipped and their bytes discarded; an
                                    // end-group tag ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // Fails with InvalidProtocolBufferException on bytes that are
                                    // not valid UTF-8; a repeated field 1 leaves the last value.
                                    String s = input.readStringRequireUtf8();

                                    userID_ = s;
                                    break;
                                }
                                case 16: {

                                    // A later occurrence of field 2 replaces the earlier one.
                                    timeInterval_ = input.readInt32();
                                    break;
                                }
                                case 24: {

                                    // Read as an int32 varint; last occurrence wins.
                                    dataSource_ = input.readInt32();
                                    break;
                                }
                                case 34: {
                                    // Same copy-before-write as ensureItemsIsMutable: the list may
                                    // still be the shared empty one, or frozen.
                                    if (!items_.isModifiable()) {
                                        items_ =
                                                GeneratedMessageLite.mutableCopy(items_);
                                    }
                                    // readMessage reads the length prefix and parses exactly that
                                    // many bytes as a StepItem with the nested parser. Each
                                    // occurrence of tag 34 adds one element, so items keep their
                                    // wire order.
                                    items_.add(
                                            input.readMessage(StepItem.parser(), extensionRegistry));
                                    break;
                                }
                                case 42: {
                                    // Copies the list if it is not yet modifiable before the first
                                    // summary is appended.
                                    if (!summaryData_.isModifiable()) {
                                        summaryData_ =
                                                GeneratedMessageLite.mutableCopy(summaryData_);
                                    }
                                    // Parses one length-delimited SummaryItem per tag 42 and
                                    // appends it in wire order.
                                    summaryData_.add(
                                            input.readMessage(SummaryItem.parser(), extensionRegistry));
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped because dynamicMethod declares no checked exceptions; the
                            // partly parsed request, with the items read so far, is attached as
                            // the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures become InvalidProtocolBufferException with the same
                            // message, carrying the partial request.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // Also reached by falling through when the stream loop ends; the parsed data stays
                // in the instance being merged into.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy double-checked creation of the single request parser, guarded by the
                    // class lock and the volatile PARSER field.
                    if (PARSER == null) {
                        synchronized (StepsDataRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:StepsDataRequest)
        private static final StepsDataRequest DEFAULT_INSTANCE;

        static {
            // Built and frozen at class load; MAKE_IMMUTABLE freezes its two empty lists, so the
            // shared default can never gain elements.
            DEFAULT_INSTANCE = new StepsDataRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static StepsDataRequest getDefaultInstance() {
            // Returns the shared empty request used as the starting point for builders and
            // parsing.
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<StepsDataRequest> PARSER;

        public static Parser<StepsDataRequest> parser() {
            // Dispatches GET_PARSER on the default instance and returns the one shared parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both StepsDataRequest and its Builder. The list getters return
     * the message's own list from the message, but an unmodifiable view from the builder.
     */
    public interface StepsDataRequestOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        String getUserID();

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * <code>string userID = 1;</code>
         */
        ByteString
        getUserIDBytes();

        /**
         * <pre>
         * 时间间隔
         * </pre>
         *
         * <code>int32 timeInterval = 2;</code>
         */
        int getTimeInterval();

        /**
         * <pre>
         * 数据来源
         * </pre>
         *
         * <code>int32 dataSource = 3;</code>
         */
        int getDataSource();

        /**
         * <code>repeated StepItem items = 4;</code>
         */
        List<StepsDataRequest.StepItem>
        getItemsList();

        /**
         * <code>repeated StepItem items = 4;</code>
         */
        StepsDataRequest.StepItem getItems(int index);

        /**
         * <code>repeated StepItem items = 4;</code>
         */
        int getItemsCount();

        /**
         * <code>repeated SummaryItem summaryData = 5;</code>
         */
        List<StepsDataRequest.SummaryItem>
        getSummaryDataList();

        /**
         * <code>repeated SummaryItem summaryData = 5;</code>
         */
        StepsDataRequest.SummaryItem getSummaryData(int index);

        /**
         * <code>repeated SummaryItem summaryData = 5;</code>
         */
        int getSummaryDataCount();
    }

}
