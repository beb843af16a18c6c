package com.brivatix.xz.base;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import san.content.ContentType;

@RunWith(RobolectricTestRunner.class)
public class ParcelAndCaseTablesTest {
    @Test
    public void parcelRoundTripKeepsBothValues() {
        StringPairParcel original = new StringPairParcel("first", "second");
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, original.describeContents());
        parcel.setDataPosition(0);
        StringPairParcel copy = StringPairParcel.CREATOR.createFromParcel(parcel);
        assertEquals("first", copy.getFirstValue());
        assertEquals("second", copy.getSecondValue());
        assertEquals(2, StringPairParcel.CREATOR.newArray(2).length);
        parcel.recycle();
    }

    @Test
    public void caseTablesNumberAppAndEachStatus() {
        assertEquals(1, XzRecord.CONTENT_TYPE_CASES[ContentType.APP.ordinal()]);
        int[] status = XzRecord.STATUS_CASES;
        assertEquals(1, status[XzRecord.Status.USER_PAUSE.ordinal()]);
        assertEquals(5, status[XzRecord.Status.COMPLETED.ordinal()]);
        assertEquals(8, status[XzRecord.Status.PROCESSING.ordinal()]);
    }
}
