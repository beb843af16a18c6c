package com.brivatix.xz.base;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import san.content.ContentType;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordParcelTest {
    @Test
    public void parcelRoundTripKeepsBothValues() {
        IncentiveDownloadUtils original = new IncentiveDownloadUtils("first", "second");
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, original.describeContents());
        parcel.setDataPosition(0);
        IncentiveDownloadUtils copy = IncentiveDownloadUtils.CREATOR.createFromParcel(parcel);
        assertEquals("first", copy.getFirstValue());
        assertEquals("second", copy.getSecondValue());
        assertEquals(2, IncentiveDownloadUtils.CREATOR.newArray(2).length);
        parcel.recycle();
    }

    @Test
    public void switchMapsNumberAppAndEachStatus() {
        assertEquals(1, XzRecord$IncentiveDownloadUtils.$SwitchMap$san$co$ContentType[ContentType.APP.ordinal()]);
        int[] status = XzRecord$IncentiveDownloadUtils.$SwitchMap$com$san$xz$base$XzRecord$Status;
        assertEquals(1, status[XzRecord.Status.USER_PAUSE.ordinal()]);
        assertEquals(5, status[XzRecord.Status.COMPLETED.ordinal()]);
        assertEquals(8, status[XzRecord.Status.PROCESSING.ordinal()]);
    }
}
