package com.brivatix.xz.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Parcels two strings and a map. writeToParcel and the private constructor must keep the same
 * field order.
 */
public class StringPairParcel implements Parcelable {
    private String firstValue;
    private String secondValue;
    /**
     * Starts empty so that readMap has a map to fill. Nothing in this class adds entries any other
     * way.
     */
    private HashMap<Object, String> extras = new HashMap<>();

    /**
     * createFromParcel reaches the private constructor through readFromParcel, and newArray allocates
     * through arrayOf.
     */
    public static final Parcelable.Creator<StringPairParcel> CREATOR =
            new Parcelable.Creator<StringPairParcel>() {
        public StringPairParcel[] arrayOf(int size) {
            int i11 = creatorSequence;
            int i12 = i11 + 76 - 1;
            creatorNext = i12 % 128;
            int i13 = i12 % 2;
            // A negative length throws NegativeArraySizeException.
            StringPairParcel[] a10 = new StringPairParcel[size];
            int i14 = i11 + 117;
            creatorNext = i14 % 128;
            if (i14 % 2 == 0) {
                int i15 = 88 / 0;
            }
            return a10;
        }

        public StringPairParcel readFromParcel(Parcel parcel) {
            StringPairParcel pair = new StringPairParcel(parcel);
            int i10 = creatorNext;
            int i11 = (i10 ^ 0x77) - ~-(-((i10 & 0x77) << 1)) - 1;
            creatorSequence = i11 % 128;
            if (i11 % 2 == 0) {
                return pair;
            }
            throw null;
        }

        // Each counter holds a remainder of 128, so it stays within -127..127.
        private static int creatorNext = 1;
        private static int creatorSequence;

        @Override
        public StringPairParcel createFromParcel(Parcel parcel) {
            int i10 = creatorNext;
            // This sum equals creatorNext + 0x63. With creatorNext 1, 1 ^ 0x63 is 98, and the
            // carry term adds 2, giving 100.
            int i11 = (i10 ^ 0x63) + ((i10 & 0x63) << 1);
            creatorSequence = i11 % 128;
            int i12 = i11 % 2;
            StringPairParcel a10 = readFromParcel(parcel);
            int i13 = creatorSequence + 1;
            creatorNext = i13 % 128;
            if (i13 % 2 != 0) {
                return a10;
            }
            int i14 = 54 / 0;
            return a10;
        }

        @Override
        public StringPairParcel[] newArray(int size) {
            int i11 = creatorSequence;
            int i12 = i11 & 0x79;
            int i13 = i12 - ~(i11 ^ 0x79 | i12) - 1;
            creatorNext = i13 % 128;
            if (i13 % 2 != 0) {
                return arrayOf(size);
            }
            arrayOf(size);
            throw null;
        }
    };

    /**
     * Reads in write order: firstValue, secondValue, then extras. A mismatch with writeToParcel
     * shifts every later read.
     */
    private StringPairParcel(Parcel parcel) {
        this.firstValue = parcel.readString();
        this.secondValue = parcel.readString();
        // Entries go into the existing map, and values are resolved with HashMap's class loader.
        parcel.readMap(this.extras, HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        int i10 = lastSequence;
        int i11 = i10 + 14 - 1;
        sequence = i11 % 128;
        int i12 = i11 % 2;
        int i13 = (i10 ^ 0x45) + ((i10 & 0x45) << 1);
        sequence = i13 % 128;
        int i14 = i13 % 2;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int i11 = sequence;
        int i12 = i11 & ~7 | ~i11 & 7;
        int i13 = -(-((i11 & 7) << 1));
        int i14 = (i12 & i13) + (i13 | i12);
        lastSequence = i14 % 128;
        if (i14 % 2 != 0) {
            parcel.writeString(this.firstValue);
            parcel.writeString(this.secondValue);
            parcel.writeMap(this.extras);
            int i15 = 59 / 0;
            return;
        }
        // Same field order that the private constructor reads back.
        parcel.writeString(this.firstValue);
        parcel.writeString(this.secondValue);
        parcel.writeMap(this.extras);
    }

    /**
     * extras stays empty here, so a parcel written from this instance carries an empty map.
     */
    public StringPairParcel(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public String getSecondValue() {
        int i10 = sequence;
        int i11 = ((i10 | 0x7c) << 1) - (i10 ^ 0x7c);
        int i12 = ((i11 | 0xffffffff) << 1) - ~i11;
        lastSequence = i12 % 128;
        int i13 = i12 % 2;
        String value = this.secondValue;
        int i14 = i10 & 0x35;
        int i15 = i10 ^ 0x35 | i14;
        int i16 = (i14 & i15) + (i15 | i14);
        lastSequence = i16 % 128;
        int i17 = i16 % 2;
        return value;
    }

    public String getFirstValue() {
        int i10 = lastSequence;
        int i11 = ((i10 ^ 0x63 | i10 & 0x63) << 1) - (0x63 & ~i10 | i10 & ~0x63);
        sequence = i11 % 128;
        if (i11 % 2 != 0) {
            String value = this.firstValue;
            i10 += 40;
            int i12 = i10 - 1;
            sequence = i12 % 128;
            int i13 = i12 % 2;
            return value;
        }
        throw null;
    }

    /**
     * These counters are static, so every instance shares them and they are never written to the
     * parcel.
     */
    private static int sequence = 1;
    private static int lastSequence;

    static {
        int i10 = sequence;
        int i11 = ((i10 | 0x1b) << 1) - (i10 ^ 0x1b);
        lastSequence = i11 % 128;
        int i12 = i11 % 2;
    }
}
