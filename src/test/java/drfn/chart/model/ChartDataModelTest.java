/*
 * Checks how ChartDataModel merges real-time records into day and week bars, and how it puts older
 * rows in front of the existing series. A shared helper builds a two-row day chart that each test
 * then extends or changes.
 */
package drfn.chart.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chart's data model takes a TR reply's series and real-time records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartDataModelTest {

    /**
     * Date type 1 is the day chart that the first test extends. Each series is stored under its
     * column name, with the dates as strings and the prices and volume as doubles.
     */
    private static ChartDataModel dayChart() {
        ChartDataModel cdm = new ChartDataModel();
        cdm.setDateType(1);
        cdm.setData_data("자료일자", new String[]{"20261210", "20261211"});
        cdm.setData_data("시가", new double[]{100, 105});
        cdm.setData_data("고가", new double[]{110, 112});
        cdm.setData_data("저가", new double[]{95, 101});
        cdm.setData_data("종가", new double[]{105, 108});
        cdm.setData_data("기본거래량", new double[]{1000, 1200});
        return cdm;
    }

    @Test
    public void realTimeRecordUpdatesTheDayAndStartsTheNext() {
        ChartDataModel cdm = dayChart();
        // A record for the last date updates that row in place. The open stays 105, the high
        // becomes max(112, 115) = 115, the low stays 101 because the record's 0 is not taken, the
        // close becomes 115 and the volume becomes 1500.
        cdm.addData(new String[]{"20261211", "105", "0", "0", "115", "1500"}, 0, 4);
        assertEquals(2, cdm.getCount());
        assertArrayEquals(new String[]{"20261211", "105", "115", "101", "115", "1500"}, cdm.getDatas(1));

        // A record with a later date appends a new row, so the count grows to 3.
        cdm.addData(new String[]{"20261214", "116", "118", "114", "117", "300"}, 0, 4);
        assertEquals(3, cdm.getCount());
        assertEquals("117", cdm.getData("종가", 2));
    }

    @Test
    public void weekBarTakesTheRecordsOfItsWholeWeekAcrossTheNewYear() {
        ChartDataModel cdm = dayChart();
        // With date type 2 each row is a week. The record dated after the last row falls in that
        // row's week, so the record merges into that row and no new row is added.
        cdm.setDateType(2);
        cdm.setData_data("자료일자", new String[]{"20261221", "20261228"});
        cdm.addData(new String[]{"20270101", "105", "0", "0", "115", "1500"}, 0, 4);
        assertEquals(2, cdm.getCount());
        assertEquals("115", cdm.getData("종가", 1));
    }

    @Test
    public void olderRowsGoInFront() {
        ChartDataModel cdm = dayChart();
        // The one-row block set after initAppendData is joined in front once resetCnt runs. This
        // gives three rows, with the close 99 at index 0 and 108 moved from index 1 to index 2.
        cdm.initAppendData(1);
        cdm.setData_data("자료일자", new String[]{"20261209"});
        cdm.setData_data("종가", new double[]{99});
        cdm.resetCnt();
        assertEquals(3, cdm.getCount());
        assertEquals("20261209", cdm.getData("자료일자", 0));
        assertEquals(99, cdm.getSubPacketData("종가")[0], 0);
        assertEquals(108, cdm.getSubPacketData("종가")[2], 0);
    }
}
